package com.bridevik.amazonS3.services.amazonS3;

import com.bridevik.amazonS3.services.AWSConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Part of the stand-in for the program's S3 wrappers: the object requests (PUT, GET, list) sent to
 * the S3 stand-in, one URL per object: <endpoint>/s3/<bucket>/<key>.
 */
class S3Request {
	static URL objectURL(String bucket, String key) throws IOException {
		StringBuilder path = new StringBuilder();
		for (String part : key.split("/"))
			path.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
		return new URL(AWSConstants.getEndpoint() + "/s3/" + URLEncoder.encode(bucket, "UTF-8") + path);
	}

	static HttpURLConnection open(URL url, String method) throws IOException {
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestMethod(method);
		c.setConnectTimeout(15000);
		c.setReadTimeout(60000);
		return c;
	}

	static void check(HttpURLConnection c) throws IOException {
		int code = c.getResponseCode();
		if (code / 100 != 2) throw new IOException("S3 " + c.getRequestMethod() + " " + c.getURL() + ": " + code + " " + c.getResponseMessage());
	}

	static void put(String bucket, String key, InputStream in) throws IOException {
		HttpURLConnection c = open(objectURL(bucket, key), "PUT");
		c.setDoOutput(true);
		c.setChunkedStreamingMode(64 * 1024);
		OutputStream out = c.getOutputStream();
		byte[] buf = new byte[64 * 1024];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		out.close();
		check(c);
		c.getInputStream().close();
	}
}
