package com.bridevik.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the web servers the program talks to, which in the field are remote hosts: one
 * HTTP server on localhost:18080 with the transaction scripts (/Transaction/*.asp), the licence
 * server (which refuses every key), the content updates (/software/.../content/data/) and the web
 * pages and shopping cart (/web/, /shoppingcart/); main also starts the FTP, SFTP and SMTP
 * stand-ins (FileServers). What they store goes under FileServers.getRoot().
 * System properties: standins.content (the folder served as content, default install/shared),
 * standins.www (the web pages, default stubs/www).
 */
public class StandInServers
{
	public static final int kHTTPPort = 18080;

	public static HttpServer startHTTP(int port, File root, File content, File www) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		TransactionHandler transactions = new TransactionHandler(new File(root, "transactions"), new File(www, "prices.properties"));
		server.createContext("/Transaction/", transactions);
		LicenceHandler licence = new LicenceHandler();
		for (int i = 0; i < LicenceHandler.kScripts.length; i++)
			server.createContext("/Transaction/" + LicenceHandler.kScripts[i], licence);
		server.createContext("/software/", new ContentHandler(content));
		server.createContext("/", new WebHandler(www, transactions));
		// the stand-ins of the galleries, S3/SQS and book sharing
		GalleryStandIn.register(server);
		AwsStandIn.register(server);
		SharingStandIn.register(server);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		File root = FileServers.getRoot();
		File content = new File(System.getProperty("standins.content", "install/shared"));
		File www = new File(System.getProperty("standins.www", "stubs/www"));
		startHTTP(kHTTPPort, root, content, www);
		System.out.println("HTTP stand-in on http://localhost:" + kHTTPPort + "/ (content " + content.getAbsolutePath() + ", data "
				+ root.getAbsolutePath() + ")");
		FileServers.startAll();
	}

	// ----- helpers of the handlers ------------------------------------------------------------

	/**
	 * The parameters of the query string and of a form-encoded body.
	 */
	static Map<String, String> getParameters(HttpExchange exchange) throws IOException
	{
		Map<String, String> result = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), result);
		if ("POST".equalsIgnoreCase(exchange.getRequestMethod()))
			parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), result);
		return result;
	}

	private static void parse(String encoded, Map<String, String> result) throws IOException
	{
		if (encoded == null)
			return;
		String[] pairs = encoded.split("&");
		for (int i = 0; i < pairs.length; i++)
		{
			int index = pairs[i].indexOf('=');
			if (index > 0)
				result.put(URLDecoder.decode(pairs[i].substring(0, index), "UTF-8"), URLDecoder.decode(pairs[i].substring(index + 1), "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer))
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void replyText(HttpExchange exchange, String text) throws IOException
	{
		reply(exchange, 200, "text/plain; charset=UTF-8", text.getBytes("UTF-8"));
	}
}
