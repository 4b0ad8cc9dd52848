package com.bridevik.standins;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the web gallery site's transaction scripts (/Transaction/*.asp), which the program
 * calls to create, activate, look up and finish galleries. Galleries are kept as one properties
 * file each under <standins>/galleries; their files are what the program uploaded to the FTP
 * stand-in (ftp/ProofBookWebSite/ProofBook/<event id>/), and GalleryUnzip really unpacks the
 * uploaded project.zip there.
 */
public class GalleryStandIn implements HttpHandler {
	static final String[] kScripts = { "GetNewGalleryHost", "CreateGallery", "getusergalleries", "GalleryDBEntryExists",
			"DeactivateEventID", "FastWebsiteActivation", "ResolveEventToHost", "GetGalleryID", "UpdateGalleryInfo",
			"setgalleryversion", "Galleryloaded", "setcoverimagedata", "GalleryUnzip", "GalleryUnzipped" };

	private final File folder;
	private final File ftpRoot;
	private int httpPort = StandInServers.kHTTPPort;
	private final Map<String, Thread> unzips = new HashMap<String, Thread>();
	private int nextRequest = 1;

	public GalleryStandIn(File root) {
		folder = new File(root, "galleries");
		folder.mkdirs();
		ftpRoot = new File(root, "ftp");
		// the gallery host's web folder, under which each event gets its folder
		new File(ftpRoot, "ProofBookWebSite/ProofBook").mkdirs();
	}

	/** Registers a context for each gallery script on the stand-in HTTP server. */
	public static void register(HttpServer server) {
		GalleryStandIn handler = new GalleryStandIn(FileServers.getRoot());
		handler.httpPort = server.getAddress().getPort();
		for (String script : kScripts) {
			// the transaction base is /Transaction/; CreateGallery is asked for on /transaction/
			server.createContext("/Transaction/" + script + ".asp", handler);
			server.createContext("/transaction/" + script + ".asp", handler);
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String script = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
		Map<String, String> params = params(exchange);
		String reply;
		try {
			reply = answer(script, params);
		} catch (Exception e) {
			reply = "EXCEPTION: " + e.getMessage();
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The query and the form body, names in lower case. */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, String> e : StandInServers.getParameters(exchange).entrySet())
			result.put(e.getKey().toLowerCase(), e.getValue());
		return result;
	}

	private File eventFile(String event) {
		return new File(folder, event.replaceAll("[^A-Za-z0-9_.-]", "_") + ".properties");
	}

	private Properties load(String event) throws IOException {
		Properties p = new Properties();
		File f = eventFile(event);
		if (f.exists()) {
			InputStream in = new FileInputStream(f);
			try {
				p.load(in);
			} finally {
				in.close();
			}
		}
		return p;
	}

	private void save(String event, Properties p) throws IOException {
		OutputStream out = new FileOutputStream(eventFile(event));
		try {
			p.store(out, "gallery " + event);
		} finally {
			out.close();
		}
	}

	private String event(Map<String, String> params) {
		for (String name : new String[] { "event_id", "eventid", "folder", "gallerycode", "webid", "id" })
			if (params.get(name) != null && !params.get(name).isEmpty()) return params.get(name);
		throw new IllegalArgumentException("no gallery given");
	}

	synchronized String answer(String script, Map<String, String> params) throws Exception {
		String host = "localhost:" + httpPort;
		switch (script) {
		case "GetNewGalleryHost":
			return host;
		case "CreateGallery": {
			String event = event(params);
			Properties p = load(event);
			if (p.getProperty("account") != null && !p.getProperty("account").equals(params.get("account_id")))
				return "EXCEPTION: event id is taken";
			p.setProperty("account", params.get("account_id"));
			p.setProperty("period_days", String.valueOf(params.get("period_days")));
			p.setProperty("version", String.valueOf(params.get("version")));
			p.setProperty("projectid", String.valueOf(params.get("projectid")));
			p.setProperty("projectfile", String.valueOf(params.get("projectfile")));
			p.setProperty("created", String.valueOf(System.currentTimeMillis()));
			if (p.getProperty("gid") == null) p.setProperty("gid", String.valueOf(folder.list().length + 1000));
			save(event, p);
			return "OKAY";
		}
		case "getusergalleries": {
			StringBuilder sb = new StringBuilder();
			for (String name : new TreeSet<String>(java.util.Arrays.asList(folder.list()))) {
				if (!name.endsWith(".properties")) continue;
				String event = name.substring(0, name.length() - 11);
				if (String.valueOf(params.get("userid")).equals(load(event).getProperty("account"))) sb.append(event).append("\n");
			}
			return sb.toString();
		}
		case "GalleryDBEntryExists":
			return eventFile(event(params)).exists() ? "RESULT=EXISTS" : "RESULT=DOES NOT EXIST";
		case "DeactivateEventID": {
			String event = event(params);
			Properties p = load(event);
			p.setProperty("active", "false");
			save(event, p);
			return "RESULT=";
		}
		case "FastWebsiteActivation": {
			String event = event(params);
			Properties p = load(event);
			p.setProperty("active", "true");
			for (String key : new String[] { "email", "validfor", "makeprivate", "description", "cover_image" })
				if (params.get(key) != null) p.setProperty(key, params.get(key));
			if (p.getProperty("gid") == null) p.setProperty("gid", String.valueOf(folder.list().length + 1000));
			save(event, p);
			return "YES";
		}
		case "ResolveEventToHost":
			return eventFile(event(params)).exists() ? "RESULT=localhost:" + FileServers.ftpPort : "RESULT=";
		case "GetGalleryID":
			return "RESULT=" + load(event(params)).getProperty("gid", "");
		case "GalleryUnzip": {
			final String event = event(params);
			final File dir = new File(ftpRoot, "ProofBookWebSite/ProofBook/" + event);
			final File zip = new File(dir, params.get("zipfile"));
			if (!zip.isFile()) return "NO";
			final String request = String.valueOf(nextRequest++);
			Thread t = new Thread(new Runnable() {
				public void run() {
					unzip(zip, dir);
				}
			}, "gallery unzip " + event);
			unzips.put(event + "/" + request, t);
			t.start();
			return "YES" + request;
		}
		case "GalleryUnzipped": {
			Thread t = unzips.get(event(params) + "/" + params.get("requestid"));
			return (t != null && !t.isAlive()) ? "YESYES" : "YESNO";
		}
		default: {
			// UpdateGalleryInfo, setgalleryversion, Galleryloaded, setcoverimagedata: recorded
			String event = event(params);
			Properties p = load(event);
			for (Map.Entry<String, String> e : params.entrySet())
				p.setProperty(script + "." + e.getKey(), e.getValue());
			save(event, p);
			return "YES";
		}
		}
	}

	static void unzip(File zip, File dir) {
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			try {
				for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
					File f = new File(dir, e.getName()).getCanonicalFile();
					if (!f.getPath().startsWith(dir.getCanonicalPath())) continue;
					if (e.isDirectory()) {
						f.mkdirs();
						continue;
					}
					f.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(f);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) > 0)
							out.write(buf, 0, n);
					} finally {
						out.close();
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			System.err.println("gallery unzip failed: " + e);
		}
	}
}
