package com.bridevik.amazonS3.services.amazonS3;

import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.bridevik.amazonS3.services.AWSConstants;

import java.util.ArrayList;

/**
 * Lists the full keys of an S3 bucket that start with a prefix, folder keys (ending in "/") among them.
 */
public class AmazonS3Copier {

	public ArrayList<String> getObjectsList(String region, String bucket, String prefix) {
		ArrayList<String> result = new ArrayList<String>();
		ListObjectsV2Request request = new ListObjectsV2Request().withBucketName(bucket).withPrefix(prefix);
		ListObjectsV2Result listing;
		do {
			listing = AWSConstants.getS3(region).listObjectsV2(request);
			for (S3ObjectSummary object : listing.getObjectSummaries())
				result.add(object.getKey());
			request.setContinuationToken(listing.getNextContinuationToken());
		} while (listing.isTruncated());
		return result;
	}
}
