package com.bridevik.amazonS3.services.AmazonSQS;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A typed message of named values. A message received from a queue knows its queue and receipt
 * handle, so consume() deletes it there, and when it was sent.
 */
public class SQSMessage {
	private final String type;
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	AmazonQueue queue;
	String receiptHandle;
	long timeSent = System.currentTimeMillis();

	public SQSMessage(String type, String key, String value) {
		this.type = type;
		if (key != null) values.put(key, value);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}

	public String getType() {
		return type;
	}

	Map<String, String> getValues() {
		return values;
	}

	public long getTimeSent() {
		return timeSent;
	}

	/** Deletes the received message from its queue. */
	public void consume() throws Exception {
		if (queue != null) queue.delete(receiptHandle);
	}
}
