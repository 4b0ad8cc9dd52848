package com.bridevik.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the transaction scripts (/Transaction/<script>.asp). Replies are text lines, the
 * value lines starting with RESULT=. It hands out job IDs, keeps each job's metadata, records
 * usage, answers the update check from updates.properties (version, url), checks reference IDs
 * against referenceids.txt (one ID a line), prices products from the price list
 * (product ID=unit price) and tells whether a job's cart was opened; all kept in its folder.
 */
public class TransactionHandler implements HttpHandler
{
	private final File folder;
	private final File priceList;

	public TransactionHandler(File folder, File priceList)
	{
		this.folder = folder;
		this.priceList = priceList;
		folder.mkdirs();
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String script = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> parameters = StandInServers.getParameters(exchange);
		String reply = answer(script, parameters, exchange.getRemoteAddress().getAddress().getHostAddress());
		if (reply == null)
			StandInServers.reply(exchange, 404, "text/plain", ("No script " + script).getBytes("UTF-8"));
		else
			StandInServers.replyText(exchange, reply + "\n");
	}

	/**
	 * @return the reply to the script, or null for an unknown one
	 */
	synchronized String answer(String script, Map<String, String> parameters, String clientAddress) throws IOException
	{
		if (script.equalsIgnoreCase("CheckConnection.asp"))
			return "YES";
		if (script.equalsIgnoreCase("GetJobID.asp"))
			return "RESULT=" + newJob(parameters);
		if (script.equalsIgnoreCase("JobMetadata.asp") || script.equalsIgnoreCase("ResolveJobToHost.asp"))
		{
			// ResolveJobToHost names the job job_id, JobMetadata names it JobID
			String jobID = parameters.get("job_id") != null ? parameters.get("job_id") : parameters.get("JobID");
			File job = jobFile(jobID);
			if (job == null || !job.exists())
				return "ERROR=unknown job " + jobID;
			if (script.equalsIgnoreCase("ResolveJobToHost.asp"))
				return "RESULT=" + System.getProperty("standins.ftphost", "localhost:" + FileServers.kFTPPort);
			Properties metadata = load(job);
			metadata.putAll(parameters);
			save(metadata, job);
			return "RESULT=OK";
		}
		if (script.equalsIgnoreCase("RegisterUsage.asp") || script.equalsIgnoreCase("UpdateSoftwareID.asp"))
		{
			Writer log = new FileWriter(new File(folder, "usage.log"), true);
			log.write(new Date() + " " + script + " " + parameters + "\n");
			log.close();
			return script.equalsIgnoreCase("RegisterUsage.asp") ? "YES" : "RESULT=OK";
		}
		if (script.equalsIgnoreCase("CheckForUpdates.asp"))
		{
			Properties updates = load(new File(folder, "updates.properties"));
			int latest = Integer.parseInt(updates.getProperty("version", "0"));
			int version = Integer.parseInt(parameters.containsKey("versionNumber") ? parameters.get("versionNumber") : "0");
			return "RESULT=" + (version < latest && updates.getProperty("url") != null ? updates.getProperty("url") : "NONE");
		}
		if (script.equalsIgnoreCase("HasShoppingCartOpened.asp"))
			return load(new File(folder, "carts.properties")).containsKey("" + parameters.get("jobid")) ? "YES" : "NO";
		if (script.equalsIgnoreCase("RequestActualIPAddress.asp"))
			return "RESULT=" + clientAddress;
		if (script.equalsIgnoreCase("GetBookSharingHost.asp"))
			return "RESULT=" + System.getProperty("standins.sharinghost", "localhost:" + StandInServers.kHTTPPort);
		if (script.equalsIgnoreCase("GetProductPrice.asp"))
		{
			String unitPrice = load(priceList).getProperty("" + parameters.get("product_id"));
			int quantity = Integer.parseInt(parameters.containsKey("quantity") ? parameters.get("quantity") : "1");
			return unitPrice == null ? "ERROR=no price" : "RESULT=" + String.format(Locale.US, "$%.2f", quantity * Double.parseDouble(unitPrice));
		}
		if (script.equalsIgnoreCase("VerifyRefrenceID.asp"))
			return "RESULT=" + (isKnownReferenceID(parameters.get("refrence_id")) ? "YES" : "NO");
		return null;
	}

	/**
	 * Remembers that the cart of the job was opened.
	 */
	synchronized void cartOpened(String jobID) throws IOException
	{
		File carts = new File(folder, "carts.properties");
		Properties opened = load(carts);
		opened.setProperty(jobID, new Date().toString());
		save(opened, carts);
	}

	private String newJob(Map<String, String> parameters) throws IOException
	{
		File counterFile = new File(folder, "jobs.properties");
		Properties counter = load(counterFile);
		int id = Integer.parseInt(counter.getProperty("last", "1000")) + 1;
		counter.setProperty("last", "" + id);
		save(counter, counterFile);
		Properties job = new Properties();
		job.putAll(parameters);
		job.setProperty("created", new Date().toString());
		save(job, jobFile("" + id));
		return "" + id;
	}

	private boolean isKnownReferenceID(String id) throws IOException
	{
		File known = new File(folder, "referenceids.txt");
		if (id == null || !known.exists())
			return false;
		String[] lines = new String(StandInServers.readAll(new FileInputStream(known)), "UTF-8").split("\\s+");
		for (int i = 0; i < lines.length; i++)
		{
			if (lines[i].equalsIgnoreCase(id.trim()))
				return true;
		}
		return false;
	}

	private File jobFile(String jobID)
	{
		return jobID == null || !jobID.matches("[0-9]+") ? null : new File(folder, "job_" + jobID + ".properties");
	}

	private static Properties load(File file) throws IOException
	{
		Properties result = new Properties();
		if (file.exists())
		{
			InputStream in = new FileInputStream(file);
			result.load(in);
			in.close();
		}
		return result;
	}

	private static void save(Properties properties, File file) throws IOException
	{
		OutputStream out = new FileOutputStream(file);
		properties.store(out, null);
		out.close();
	}
}
