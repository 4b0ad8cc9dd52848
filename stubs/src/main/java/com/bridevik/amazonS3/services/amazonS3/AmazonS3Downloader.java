package com.bridevik.amazonS3.services.amazonS3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Stand-in for the program's S3 download wrapper: reads an object of the S3 stand-in as a stream,
 * or saves it in a folder under the last segment of its key.
 */
public class AmazonS3Downloader {

	public InputStream getFileStream(String region, String bucket, String key) throws Exception {
		HttpURLConnection c = S3Request.open(S3Request.objectURL(bucket, key), "GET");
		S3Request.check(c);
		return c.getInputStream();
	}

	public File downloadFileToFolder(String region, String bucket, String key, File folder) throws Exception {
		folder.mkdirs();
		File result = new File(folder, key.substring(key.lastIndexOf('/') + 1));
		InputStream in = getFileStream(region, bucket, key);
		OutputStream out = new FileOutputStream(result);
		try {
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} finally {
			out.close();
			in.close();
		}
		return result;
	}
}
