/*
 * Stores an object under a key of an S3 bucket. A stream or a file is first read whole into
 * memory, and the bytes are sent with their length set. A failed put is retried on
 * AmazonClientException up to the attempt count given at construction.
 */
package com.bridevik.amazonS3.services.amazonS3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.util.IOUtils;
import com.bridevik.amazonS3.services.AWSConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Stores an object (a stream or a file) under a key of an S3 bucket, trying up to the given number
 * of times.
 */
public class AmazonS3Uploader {
	private final int attempts;

	public AmazonS3Uploader(int attempts) {
		// A count of zero or less still makes one attempt.
		this.attempts = Math.max(1, attempts);
	}

	public void uplaodFile(String region, String bucket, InputStream in, String key) throws Exception {
		upload(region, bucket, IOUtils.toByteArray(in), key);
	}

	public void uplaodFile(String region, String bucket, File file, String key) throws Exception {
		upload(region, bucket, Files.readAllBytes(file.toPath()), key);
	}

	private void upload(String region, String bucket, byte[] data, String key) {
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentLength(data.length);
		// Each try wraps the same bytes in a fresh stream, so a retry never starts from a partly
		// read one. With attempts 3, the third failure is rethrown to the caller.
		for (int i = 1; ; i++) {
			try {
				AWSConstants.getS3(region).putObject(bucket, key, new ByteArrayInputStream(data), metadata);
				return;
			} catch (AmazonClientException e) {
				if (i >= attempts) throw e;
			}
		}
	}
}
