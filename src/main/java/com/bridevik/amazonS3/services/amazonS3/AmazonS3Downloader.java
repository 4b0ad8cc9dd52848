package com.bridevik.amazonS3.services.amazonS3;

import com.amazonaws.services.s3.model.GetObjectRequest;
import com.bridevik.amazonS3.services.AWSConstants;

import java.io.File;
import java.io.InputStream;

/**
 * Reads an S3 object as a stream, or saves it in a folder under the last segment of its key.
 */
public class AmazonS3Downloader {

	public InputStream getFileStream(String region, String bucket, String key) throws Exception {
		return AWSConstants.getS3(region).getObject(bucket, key).getObjectContent();
	}

	public File downloadFileToFolder(String region, String bucket, String key, File folder) throws Exception {
		File result = new File(folder, key.substring(key.lastIndexOf('/') + 1));
		AWSConstants.getS3(region).getObject(new GetObjectRequest(bucket, key), result);
		return result;
	}
}
