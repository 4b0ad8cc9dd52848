package com.bridevik.amazonS3.services.amazonS3;

import com.bridevik.amazonS3.services.AWSConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Stand-in for the program's S3 listing wrapper: the full keys of a bucket of the S3 stand-in that
 * start with a prefix, folder keys (ending in "/") included.
 */
public class AmazonS3Copier {

	public ArrayList<String> getObjectsList(String region, String bucket, String prefix) {
		try {
			return list(bucket, prefix);
		} catch (Exception e) {
			throw new RuntimeException("S3 listing of " + bucket + "/" + prefix + " failed", e);
		}
	}

	private ArrayList<String> list(String bucket, String prefix) throws Exception {
		URL url = new URL(AWSConstants.getEndpoint() + "/s3/" + URLEncoder.encode(bucket, "UTF-8") + "?list=1&prefix="
				+ URLEncoder.encode(prefix == null ? "" : prefix, "UTF-8"));
		HttpURLConnection c = S3Request.open(url, "GET");
		S3Request.check(c);
		ArrayList<String> result = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine())
				if (line.length() > 0) result.add(line);
		} finally {
			in.close();
		}
		return result;
	}
}
