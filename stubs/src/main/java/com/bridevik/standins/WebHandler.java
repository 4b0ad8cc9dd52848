package com.bridevik.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the partner's web site: the pages of a folder under /web/ (news, prices, help),
 * and the shopping cart under /shoppingcart/, which shows the order it is opened for and records
 * that its job's cart was opened (the transaction scripts answer HasShoppingCartOpened from it).
 */
public class WebHandler implements HttpHandler
{
	private final File folder;
	private final TransactionHandler transactions;

	public WebHandler(File folder, TransactionHandler transactions)
	{
		this.folder = folder;
		this.transactions = transactions;
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/shoppingcart/"))
		{
			Map<String, String> parameters = new TreeMap<String, String>(StandInServers.getParameters(exchange));
			String jobID = parameters.containsKey("jobid") ? parameters.get("jobid") : parameters.get("job_id");
			if (jobID != null)
				transactions.cartOpened(jobID);
			StringBuffer page = new StringBuffer("<html><head><title>Shopping cart</title></head><body><h2>Shopping cart</h2>");
			page.append(jobID == null ? "<p>The cart is empty.</p>" : "<p>Order " + jobID + "</p>");
			page.append("<table>");
			for (Map.Entry<String, String> entry : parameters.entrySet())
				page.append("<tr><td>").append(entry.getKey()).append("</td><td>").append(entry.getValue()).append("</td></tr>");
			page.append("</table></body></html>");
			StandInServers.reply(exchange, 200, "text/html; charset=UTF-8", page.toString().getBytes("UTF-8"));
			return;
		}
		File file = path.startsWith("/web/") && !path.contains("..") ? new File(folder, path.substring("/web/".length())) : null;
		if (file != null && file.isFile())
			StandInServers.reply(exchange, 200, path.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream",
					StandInServers.readAll(new FileInputStream(file)));
		else
			StandInServers.reply(exchange, 404, "text/html", "<html><body>Not found</body></html>".getBytes("UTF-8"));
	}
}
