package com.bridevik.standins;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Amazon S3 and SQS as the gallery uploader service uses them (/aws/): S3 objects are
 * files under <standins>/s3/<bucket>/<key> (PUT stores, GET reads, GET <bucket>?list=1&prefix= lists
 * the keys, folder keys included); an SQS queue is a folder <standins>/sqs/<queue> of message files
 * (POST sends, GET ?max= receives the oldest waiting ones, DELETE <queue>/<id> consumes one).
 */
public class AwsStandIn implements HttpHandler {
	private final File s3;
	private final File sqs;
	private long lastId = 0;

	public AwsStandIn(File root) {
		s3 = new File(root, "s3");
		sqs = new File(root, "sqs");
		s3.mkdirs();
		sqs.mkdirs();
	}

	public static void register(HttpServer server) {
		server.createContext("/aws/", new AwsStandIn(FileServers.getRoot()));
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath().substring("/aws/".length());
		List<String> parts = new ArrayList<String>();
		for (String p : path.split("/"))
			if (!p.isEmpty()) parts.add(URLDecoder.decode(p, "UTF-8"));
		Map<String, String> params = new java.util.HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String method = exchange.getRequestMethod().toUpperCase();
		try {
			if (parts.size() >= 2 && parts.get(0).equals("s3")) {
				s3(exchange, method, parts.get(1), String.join("/", parts.subList(2, parts.size())), params);
			} else if (parts.size() >= 2 && parts.get(0).equals("sqs")) {
				sqs(exchange, method, parts.get(1), parts.size() > 2 ? parts.get(2) : null, params);
			} else {
				reply(exchange, 404, "unknown service");
			}
		} catch (SecurityException e) {
			reply(exchange, 403, e.getMessage());
		}
	}

	private static File inside(File base, String relative) throws IOException {
		File f = new File(base, relative).getCanonicalFile();
		if (!f.getPath().startsWith(base.getCanonicalPath())) throw new SecurityException("outside the store");
		return f;
	}

	private void s3(HttpExchange exchange, String method, String bucket, String key, Map<String, String> params) throws IOException {
		File bucketDir = inside(s3, bucket);
		if (key.isEmpty() && method.equals("GET") && params.containsKey("list")) {
			String prefix = params.get("prefix") == null ? "" : params.get("prefix");
			List<String> keys = new ArrayList<String>();
			list(bucketDir, "", keys);
			StringBuilder sb = new StringBuilder();
			for (String k : keys)
				if (k.startsWith(prefix)) sb.append(k).append('\n');
			reply(exchange, 200, sb.toString());
			return;
		}
		File object = inside(bucketDir, key);
		if (method.equals("PUT")) {
			object.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(object);
			try {
				copy(exchange.getRequestBody(), out);
			} finally {
				out.close();
			}
			reply(exchange, 200, "");
		} else if (method.equals("GET")) {
			if (!object.isFile()) {
				reply(exchange, 404, "NoSuchKey " + key);
				return;
			}
			exchange.sendResponseHeaders(200, object.length());
			OutputStream out = exchange.getResponseBody();
			InputStream in = new FileInputStream(object);
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
		} else if (method.equals("DELETE")) {
			object.delete();
			reply(exchange, 200, "");
		} else {
			reply(exchange, 405, method);
		}
	}

	private static void list(File dir, String prefix, List<String> keys) {
		String[] names = dir.list();
		if (names == null) return;
		Arrays.sort(names);
		for (String name : names) {
			File f = new File(dir, name);
			if (f.isDirectory()) {
				keys.add(prefix + name + "/");
				list(f, prefix + name + "/", keys);
			} else {
				keys.add(prefix + name);
			}
		}
	}

	private synchronized void sqs(HttpExchange exchange, String method, String queue, String id, Map<String, String> params) throws IOException {
		File queueDir = inside(sqs, queue);
		queueDir.mkdirs();
		if (method.equals("POST")) {
			Properties p = new Properties();
			p.load(new ByteArrayInputStream(StandInServers.readAll(exchange.getRequestBody())));
			long next = Math.max(System.currentTimeMillis() * 1000, lastId + 1);
			lastId = next;
			p.setProperty("id", String.valueOf(next));
			OutputStream out = new FileOutputStream(new File(queueDir, next + ".properties"));
			try {
				p.store(out, queue);
			} finally {
				out.close();
			}
			reply(exchange, 200, String.valueOf(next));
		} else if (method.equals("GET")) {
			int max = Integer.parseInt(params.get("max") == null ? "10" : params.get("max"));
			List<String> names = new ArrayList<String>(Arrays.asList(queueDir.list()));
			Collections.sort(names);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < names.size() && i < max; i++) {
				out.write(Files.readAllBytes(new File(queueDir, names.get(i)).toPath()));
				out.write("\n--\n".getBytes("ISO-8859-1"));
			}
			byte[] body = out.toByteArray();
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.getResponseBody().close();
		} else if (method.equals("DELETE") && id != null) {
			boolean deleted = inside(queueDir, id + ".properties").delete();
			reply(exchange, deleted ? 200 : 404, "");
		} else {
			reply(exchange, 405, method);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[64 * 1024];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}

	private static void reply(HttpExchange exchange, int code, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) exchange.getResponseBody().write(body);
		exchange.getResponseBody().close();
	}
}
