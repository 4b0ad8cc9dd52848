package com.bridevik.amazonS3.services.AmazonSQS;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.MessageAttributeValue;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.dordefen.shared.util.Debug;
import com.bridevik.amazonS3.services.AWSConstants;

import java.util.ArrayList;
import java.util.Map;

/**
 * An SQS queue of typed messages: a message's body is its type, its named values are String
 * message attributes, and its send time is SQS's SentTimestamp.
 */
public class AmazonQueue {
	private final String queueUrl;

	public AmazonQueue(String queueUrl) {
		this.queueUrl = queueUrl;
	}

	public void sendMessage(SQSMessage message) throws Exception {
		SendMessageRequest request = new SendMessageRequest(AWSConstants.getQueueUrl(queueUrl), message.getType());
		for (Map.Entry<String, String> e : message.getValues().entrySet())
			request.addMessageAttributesEntry(e.getKey(), new MessageAttributeValue().withDataType("String").withStringValue(e.getValue()));
		AWSConstants.getSQS().sendMessage(request);
	}

	/** Up to max waiting messages (none when the queue cannot be read); each stays in the queue until consumed. */
	public ArrayList<SQSMessage> getMessage(int max) {
		ArrayList<SQSMessage> result = new ArrayList<SQSMessage>();
		try {
			ReceiveMessageRequest request = new ReceiveMessageRequest(AWSConstants.getQueueUrl(queueUrl)).withMaxNumberOfMessages(max)
					.withAttributeNames("SentTimestamp").withMessageAttributeNames("All");
			for (Message m : AWSConstants.getSQS().receiveMessage(request).getMessages()) {
				SQSMessage message = new SQSMessage(m.getBody(), null, null);
				for (Map.Entry<String, MessageAttributeValue> e : m.getMessageAttributes().entrySet())
					message.put(e.getKey(), e.getValue().getStringValue());
				message.queue = this;
				message.receiptHandle = m.getReceiptHandle();
				message.timeSent = Long.parseLong(m.getAttributes().get("SentTimestamp"));
				result.add(message);
			}
		} catch (AmazonClientException e) {
			Debug.debug("SQS receive from " + queueUrl, e);
		}
		return result;
	}

	void delete(String receiptHandle) {
		AWSConstants.getSQS().deleteMessage(AWSConstants.getQueueUrl(queueUrl), receiptHandle);
	}
}
