package com.bridevik.amazonS3.services.AmazonSQS;

import com.bridevik.amazonS3.services.AWSConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the program's SQS queue wrapper: sends messages to, receives them from and deletes
 * them in the queue of that name (the last part of the queue URL) of the SQS stand-in. A message
 * travels as properties: type, sent (milliseconds), id and its values as "v.<name>".
 */
public class AmazonQueue {
	private final String name;

	public AmazonQueue(String queueUrl) {
		this.name = queueUrl.substring(queueUrl.lastIndexOf('/') + 1);
	}

	private URL url(String suffix) throws Exception {
		return new URL(AWSConstants.getEndpoint() + "/sqs/" + URLEncoder.encode(name, "UTF-8") + suffix);
	}

	private static HttpURLConnection open(URL url, String method) throws Exception {
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestMethod(method);
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		return c;
	}

	public void sendMessage(SQSMessage message) throws Exception {
		Properties p = new Properties();
		p.setProperty("type", message.getType());
		p.setProperty("sent", String.valueOf(message.getTimeSent()));
		for (Map.Entry<String, String> e : message.getValues().entrySet())
			p.setProperty("v." + e.getKey(), e.getValue() == null ? "" : e.getValue());
		HttpURLConnection c = open(url(""), "POST");
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		p.store(out, null);
		out.close();
		if (c.getResponseCode() / 100 != 2) throw new Exception("SQS send to " + name + ": " + c.getResponseCode());
		c.getInputStream().close();
	}

	/** Up to max waiting messages; each stays in the queue until consumed. */
	public ArrayList<SQSMessage> getMessage(int max) {
		ArrayList<SQSMessage> result = new ArrayList<SQSMessage>();
		try {
			HttpURLConnection c = open(url("?max=" + max), "GET");
			if (c.getResponseCode() / 100 != 2) return result;
			InputStream in = c.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0)
				buf.write(b, 0, n);
			in.close();
			// messages are separated by a line holding only "--"
			for (String text : new String(buf.toByteArray(), "ISO-8859-1").split("\n--\n")) {
				if (text.trim().isEmpty()) continue;
				Properties p = new Properties();
				p.load(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
				SQSMessage m = new SQSMessage(p.getProperty("type"), null, null);
				for (String key : p.stringPropertyNames())
					if (key.startsWith("v.")) m.put(key.substring(2), p.getProperty(key));
				m.queue = this;
				m.id = p.getProperty("id");
				m.timeSent = Long.parseLong(p.getProperty("sent", "0"));
				result.add(m);
			}
		} catch (Exception e) {
			System.err.println("SQS receive from " + name + ": " + e);
		}
		return result;
	}

	void delete(String id) throws Exception {
		HttpURLConnection c = open(url("/" + URLEncoder.encode(id, "UTF-8")), "DELETE");
		if (c.getResponseCode() / 100 != 2) throw new Exception("SQS delete in " + name + ": " + c.getResponseCode());
	}
}
