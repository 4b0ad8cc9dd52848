package com.bridevik.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the book sharing site. BookShareCreateID.php hands out a new book id and makes its
 * upload folder <id % 100>/<id>/ under the FTP stand-in's root (where the program then uploads the
 * page images and config.xml); BookShareGetHash.php gives the hash that names the shared book;
 * BookShareSetText.php?book_hash= is the page that shows the uploaded book, its pages in the order
 * of config.xml, each served by BookShareFile.php. Ids and hashes are kept in sharing/books.properties.
 */
public class SharingStandIn implements HttpHandler {
	private final File ftpRoot;
	private final File booksFile;
	private final Properties books = new Properties();

	public SharingStandIn(File root) throws IOException {
		ftpRoot = new File(root, "ftp");
		File folder = new File(root, "sharing");
		folder.mkdirs();
		booksFile = new File(folder, "books.properties");
		if (booksFile.exists()) {
			InputStream in = new FileInputStream(booksFile);
			books.load(in);
			in.close();
		}
	}

	public static void register(HttpServer server) throws IOException {
		SharingStandIn handler = new SharingStandIn(FileServers.getRoot());
		String[] scripts = { "BookShareCreateID.php", "BookShareGetHash.php", "BookShareSetText.php", "BookShareFile.php" };
		for (String script : scripts)
			server.createContext("/transaction/" + script, handler);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String script = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> params = StandInServers.getParameters(exchange);
		try {
			if (script.equals("BookShareCreateID.php")) {
				StandInServers.replyText(exchange, "RESULT=" + createBook());
			} else if (script.equals("BookShareGetHash.php")) {
				String hash = books.getProperty("hash." + params.get("book_id"));
				StandInServers.replyText(exchange, hash != null ? "RESULT=" + hash : "RESULT=ERROR unknown book");
			} else if (script.equals("BookShareSetText.php")) {
				String id = books.getProperty("book." + params.get("book_hash"));
				if (id == null)
					StandInServers.reply(exchange, 404, "text/html; charset=UTF-8", "<html><body>No such shared book.</body></html>".getBytes("UTF-8"));
				else
					StandInServers.reply(exchange, 200, "text/html; charset=UTF-8", page(params.get("book_hash"), id).getBytes("UTF-8"));
			} else {
				String id = books.getProperty("book." + params.get("book_hash"));
				String name = params.get("file");
				File file = id == null || name == null || name.contains("/") || name.contains("\\") ? null : new File(bookFolder(id), name);
				if (file == null || !file.isFile())
					StandInServers.reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				else
					StandInServers.reply(exchange, 200, name.endsWith(".xml") ? "text/xml" : "image/jpeg", StandInServers.readAll(new FileInputStream(file)));
			}
		} catch (Exception e) {
			StandInServers.replyText(exchange, "RESULT=ERROR " + e);
		}
	}

	private File bookFolder(String id) {
		int n = Integer.parseInt(id);
		return new File(new File(ftpRoot, String.valueOf(n % 100)), id);
	}

	private synchronized String createBook() throws Exception {
		int id = Integer.parseInt(books.getProperty("lastID", "1000")) + 1;
		String hash = hex(MessageDigest.getInstance("SHA-1").digest((id + ":" + System.nanoTime()).getBytes("UTF-8"))).substring(0, 16);
		books.setProperty("lastID", String.valueOf(id));
		books.setProperty("hash." + id, hash);
		books.setProperty("book." + hash, String.valueOf(id));
		OutputStream out = new FileOutputStream(booksFile);
		books.store(out, "shared books");
		out.close();
		bookFolder(String.valueOf(id)).mkdirs();
		return String.valueOf(id);
	}

	/**
	 * The pages listed in the uploaded config.xml, as images.
	 */
	private String page(String hash, String id) throws IOException {
		StringBuilder html = new StringBuilder("<html><head><title>Shared photo book</title></head><body><h1>Shared photo book " + id + "</h1>\n");
		File config = new File(bookFolder(id), "config.xml");
		if (!config.isFile()) {
			html.append("<p>The book is not uploaded yet.</p>");
		} else {
			Matcher m = Pattern.compile("<page>([^<]*)</page>").matcher(new String(StandInServers.readAll(new FileInputStream(config)), "UTF-8"));
			while (m.find()) {
				String name = m.group(1).substring(m.group(1).lastIndexOf('/') + 1);
				html.append("<img alt=\"" + name + "\" src=\"BookShareFile.php?book_hash=" + hash + "&amp;file=" + name + "\"/>\n");
			}
		}
		return html.append("</body></html>").toString();
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
