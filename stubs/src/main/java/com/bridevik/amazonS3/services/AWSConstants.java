package com.bridevik.amazonS3.services;

/**
 * Stand-in for the program's Amazon Web Services wrappers (com.bridevik.amazonS3.services), which
 * are not part of the sources: the region the program names and the address of the S3/SQS service.
 * Here the service is the S3/SQS stand-in of the stand-in HTTP server; the system property
 * aws.endpoint overrides its address.
 */
public class AWSConstants {
	public static final String kAWSDefaultRegion = "us-west-2";

	public static String getEndpoint() {
		return System.getProperty("aws.endpoint", "http://localhost:18080/aws");
	}
}
