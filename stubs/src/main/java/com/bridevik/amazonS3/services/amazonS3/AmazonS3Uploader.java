package com.bridevik.amazonS3.services.amazonS3;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Stand-in for the program's S3 upload wrapper: stores an object (a stream or a file) under a key
 * of a bucket of the S3 stand-in, trying again up to the given number of times.
 */
public class AmazonS3Uploader {
	private final int attempts;

	public AmazonS3Uploader(int attempts) {
		this.attempts = Math.max(1, attempts);
	}

	public void uplaodFile(String region, String bucket, InputStream in, String key) throws Exception {
		S3Request.put(bucket, key, in);
	}

	public void uplaodFile(String region, String bucket, File file, String key) throws Exception {
		Exception last = null;
		for (int i = 0; i < attempts; i++) {
			InputStream in = new FileInputStream(file);
			try {
				S3Request.put(bucket, key, in);
				return;
			} catch (Exception e) {
				last = e;
			} finally {
				in.close();
			}
		}
		throw last;
	}
}
