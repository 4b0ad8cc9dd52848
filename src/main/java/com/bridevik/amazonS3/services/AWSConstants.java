package com.bridevik.amazonS3.services;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;
import com.dordefen.shared.storage.MySettings;
import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * The region the gallery services use and their Amazon S3 and SQS clients (AWS SDK). Where Amazon
 * is reached and with which keys comes from the uploader's settings (AutoGaleryCreation):
 * "s3endpoint" and "sqsendpoint", else Amazon's own of the region; "awsaccesskey" and
 * "awssecretkey", else the SDK's own (the aws.accessKeyId and aws.secretKey system properties, the
 * environment, the profile).
 */
public class AWSConstants {
	public static final String kAWSDefaultRegion = "us-west-2";

	private static final Map<String, AmazonS3> s3 = new HashMap<String, AmazonS3>();
	private static AmazonSQS sqs;

	/** The S3 client of the region (null: the default region): buckets path-style, bodies sent whole (not aws-chunked). */
	public static synchronized AmazonS3 getS3(String region) {
		String name = region == null ? kAWSDefaultRegion : region;
		if (!s3.containsKey(name))
			s3.put(name, configure(AmazonS3ClientBuilder.standard().withPathStyleAccessEnabled(true).disableChunkedEncoding(), "s3endpoint", name).build());
		return s3.get(name);
	}

	public static synchronized AmazonSQS getSQS() {
		if (sqs == null) sqs = configure(AmazonSQSClientBuilder.standard(), "sqsendpoint", kAWSDefaultRegion).build();
		return sqs;
	}

	/** A queue's URL as the code names it, moved onto the "sqsendpoint" of the settings when one is set. */
	public static String getQueueUrl(String queueUrl) {
		String endpoint = AutoGaleryCreation.getprefrences().getString("sqsendpoint");
		return endpoint == null ? queueUrl : endpoint + URI.create(queueUrl).getPath();
	}

	private static <B extends AwsClientBuilder<B, ?>> B configure(B builder, String endpointKey, String region) {
		MySettings prefs = AutoGaleryCreation.getprefrences();
		String endpoint = prefs.getString(endpointKey);
		if (endpoint != null) builder.setEndpointConfiguration(new EndpointConfiguration(endpoint, region));
		else builder.setRegion(region);
		if (prefs.getString("awsaccesskey") != null)
			builder.setCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(prefs.getString("awsaccesskey"), prefs.getString("awssecretkey", ""))));
		return builder;
	}
}
