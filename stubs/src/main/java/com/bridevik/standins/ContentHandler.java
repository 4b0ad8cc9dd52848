package com.bridevik.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import com.dordefen.shared.storage.MySettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the content update server: under /software/<partner>/allinone/[stage/]content/data/
 * it serves the files of a folder, and as contenttoc.xml a TOC of them made on each request (a
 * settings file whose "data" map mirrors the folders; each file maps to its last change time,
 * its version).
 */
public class ContentHandler implements HttpHandler
{
	private static final String kTOCName = "contenttoc.xml";
	private final File folder;

	public ContentHandler(File folder)
	{
		this.folder = folder;
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		int index = path.indexOf("/content/data/");
		String name = index < 0 ? null : path.substring(index + "/content/data/".length());
		if (name == null || name.contains(".."))
		{
			StandInServers.reply(exchange, 404, "text/plain", new byte[0]);
		}
		else if (name.equals(kTOCName))
		{
			StandInServers.reply(exchange, 200, "text/xml; charset=UTF-8", makeTOC());
		}
		else
		{
			File file = new File(folder, name);
			if (file.isFile())
				StandInServers.reply(exchange, 200, "application/octet-stream", StandInServers.readAll(new FileInputStream(file)));
			else
				StandInServers.reply(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private byte[] makeTOC() throws IOException
	{
		MySettings toc = MySettings.factoryMethod();
		toc.put("data", list(folder));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			toc.save(out);
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
		return out.toByteArray();
	}

	private static Map<String, Object> list(File dir)
	{
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (files[i].isHidden())
				continue;
			result.put(files[i].getName(), files[i].isDirectory() ? list(files[i]) : Long.valueOf(files[i].lastModified()));
		}
		return result;
	}
}
