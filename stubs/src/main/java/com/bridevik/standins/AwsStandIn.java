package com.bridevik.standins;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Amazon S3 and SQS as the gallery uploader service reaches them through the AWS SDK
 * (/aws/; signatures are not checked). S3, path-style /aws/s3/<bucket>/<key>: an object is the file
 * <standins>/s3/<bucket>/<key>; PUT stores it, GET reads it (ETag: its MD5), GET /aws/s3/<bucket>
 * ?list-type=2&prefix= lists the keys (ListObjectsV2, folder keys included, in one page). SQS, the
 * JSON protocol at /aws/sqs/.../<queue>: a queue is a folder <standins>/sqs/<queue> of message files;
 * SendMessage stores one, ReceiveMessage answers the oldest ones (each stays until DeleteMessage),
 * with the MD5 sums of body and attributes that the SDK checks.
 */
public class AwsStandIn implements HttpHandler {
	private final File s3;
	private final File sqs;
	private final ObjectMapper json = new ObjectMapper();
	private long lastId = 0;

	public AwsStandIn(File root) {
		s3 = new File(root, "s3");
		sqs = new File(root, "sqs");
		s3.mkdirs();
		sqs.mkdirs();
	}

	public static void register(HttpServer server) {
		server.createContext("/aws/", new AwsStandIn(FileServers.getRoot()));
	}

	public void handle(HttpExchange exchange) throws IOException {
		List<String> parts = new ArrayList<String>();
		for (String p : exchange.getRequestURI().getRawPath().substring("/aws/".length()).split("/"))
			if (!p.isEmpty()) parts.add(URLDecoder.decode(p, "UTF-8"));
		String method = exchange.getRequestMethod().toUpperCase();
		try {
			if (parts.size() >= 2 && parts.get(0).equals("s3")) {
				s3(exchange, method, parts.get(1), String.join("/", parts.subList(2, parts.size())));
			} else if (parts.size() >= 2 && parts.get(0).equals("sqs") && method.equals("POST")) {
				sqs(exchange, parts.get(parts.size() - 1));
			} else {
				StandInServers.reply(exchange, 404, "text/plain", "unknown service".getBytes("UTF-8"));
			}
		} catch (SecurityException e) {
			StandInServers.reply(exchange, 403, "text/plain", e.getMessage().getBytes("UTF-8"));
		}
	}

	private static File inside(File base, String relative) throws IOException {
		File f = new File(base, relative).getCanonicalFile();
		if (!f.getPath().startsWith(base.getCanonicalPath())) throw new SecurityException("outside the store");
		return f;
	}

	private void s3(HttpExchange exchange, String method, String bucket, String key) throws IOException {
		File bucketDir = inside(s3, bucket);
		if (key.isEmpty() && method.equals("GET")) {
			Map<String, String> params = StandInServers.getParameters(exchange);
			boolean url = "url".equals(params.get("encoding-type"));
			String prefix = params.get("prefix") == null ? "" : params.get("prefix");
			List<String> keys = new ArrayList<String>();
			// Each directory becomes a key ending in /, which S3 lists only when such an object
			// was put. A missing bucket lists as empty, where S3 answers NoSuchBucket.
			list(bucketDir, "", keys);
			StringBuilder contents = new StringBuilder();
			int count = 0;
			// S3 pages ListObjectsV2 at max-keys (1000 at most) with continuation tokens and
			// groups by delimiter. Here every matching key comes in one answer with IsTruncated
			// false, and max-keys, delimiter and continuation-token are ignored.
			for (String k : keys)
				if (k.startsWith(prefix)) {
					contents.append("<Contents><Key>").append(encode(k, url)).append("</Key><Size>").append(new File(bucketDir, k).length()).append("</Size></Contents>");
					count++;
				}
			xml(exchange, 200, "<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Name>" + encode(bucket, false) + "</Name><Prefix>"
					+ encode(prefix, url) + "</Prefix><KeyCount>" + count + "</KeyCount><MaxKeys>1000</MaxKeys><IsTruncated>false</IsTruncated>" + contents + "</ListBucketResult>");
			return;
		}
		File object = inside(bucketDir, key);
		if (method.equals("PUT")) {
			byte[] data = StandInServers.readAll(exchange.getRequestBody());
			object.getParentFile().mkdirs();
			Files.write(object.toPath(), data);
			exchange.getResponseHeaders().set("ETag", "\"" + DigestUtils.md5Hex(data) + "\"");
			StandInServers.reply(exchange, 200, "text/plain", new byte[0]);
		} else if (method.equals("GET") && object.isFile()) {
			byte[] data = Files.readAllBytes(object.toPath());
			exchange.getResponseHeaders().set("ETag", "\"" + DigestUtils.md5Hex(data) + "\"");
			StandInServers.reply(exchange, 200, "application/octet-stream", data);
		} else if (method.equals("GET")) {
			xml(exchange, 404, "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message><Key>" + encode(key, false) + "</Key></Error>");
		} else {
			// DELETE also gets 405 here, where S3 would delete the object.
			StandInServers.reply(exchange, 405, "text/plain", method.getBytes("UTF-8"));
		}
	}

	private static void list(File dir, String prefix, List<String> keys) {
		String[] names = dir.list();
		if (names == null) return;
		Arrays.sort(names);
		for (String name : names) {
			File f = new File(dir, name);
			if (f.isDirectory()) {
				keys.add(prefix + name + "/");
				list(f, prefix + name + "/", keys);
			} else {
				keys.add(prefix + name);
			}
		}
	}

	private static String encode(String text, boolean url) throws IOException {
		return url ? URLEncoder.encode(text, "UTF-8").replace("+", "%20") : text.replace("&", "&amp;").replace("<", "&lt;");
	}

	private static void xml(HttpExchange exchange, int status, String body) throws IOException {
		StandInServers.reply(exchange, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes("UTF-8"));
	}

	@SuppressWarnings("unchecked")
	private synchronized void sqs(HttpExchange exchange, String queue) throws IOException {
		File queueDir = inside(sqs, queue);
		queueDir.mkdirs();
		String target = String.valueOf(exchange.getRequestHeaders().getFirst("X-Amz-Target"));
		Map<String, Object> request = json.readValue(StandInServers.readAll(exchange.getRequestBody()), Map.class);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (target.endsWith(".SendMessage")) {
			// the message is stored as ReceiveMessage answers it; its receipt handle is its id
			String id = String.valueOf(lastId = Math.max(System.currentTimeMillis() * 1000, lastId + 1));
			Map<String, Object> message = new LinkedHashMap<String, Object>();
			message.put("MessageId", id);
			message.put("ReceiptHandle", id);
			message.put("Body", request.get("MessageBody"));
			message.put("MD5OfBody", DigestUtils.md5Hex(String.valueOf(request.get("MessageBody")).getBytes("UTF-8")));
			message.put("Attributes", Collections.singletonMap("SentTimestamp", String.valueOf(System.currentTimeMillis())));
			Map<String, Map<String, String>> attributes = (Map<String, Map<String, String>>) request.get("MessageAttributes");
			if (attributes != null && !attributes.isEmpty()) {
				message.put("MessageAttributes", attributes);
				message.put("MD5OfMessageAttributes", attributesMd5(attributes));
				answer.put("MD5OfMessageAttributes", message.get("MD5OfMessageAttributes"));
			}
			json.writeValue(new File(queueDir, id + ".json"), message);
			answer.put("MD5OfMessageBody", message.get("MD5OfBody"));
			answer.put("MessageId", id);
		} else if (target.endsWith(".ReceiveMessage")) {
			int max = request.get("MaxNumberOfMessages") == null ? 1 : ((Number) request.get("MaxNumberOfMessages")).intValue();
			List<String> names = new ArrayList<String>(Arrays.asList(queueDir.list()));
			Collections.sort(names);
			List<Object> messages = new ArrayList<Object>();
			// Unlike SQS, received messages are not hidden for a visibility timeout and
			// MaxNumberOfMessages is not capped at 10, so each receive returns the same oldest
			// messages until they are deleted.
			for (int i = 0; i < names.size() && i < max; i++)
				messages.add(json.readValue(new File(queueDir, names.get(i)), Map.class));
			answer.put("Messages", messages);
		} else if (target.endsWith(".DeleteMessage")) {
			inside(queueDir, request.get("ReceiptHandle") + ".json").delete();
		} else {
			answer.put("__type", "InvalidAction");
			answer.put("message", target);
		}
		StandInServers.reply(exchange, answer.containsKey("__type") ? 400 : 200, "application/x-amz-json-1.0", json.writeValueAsBytes(answer));
	}

	/** SQS's MD5 of String message attributes: by name, each length-prefixed name, type, 1, value. */
	private static String attributesMd5(Map<String, Map<String, String>> attributes) throws IOException {
		MessageDigest digest = DigestUtils.getMd5Digest();
		for (Map.Entry<String, Map<String, String>> e : new TreeMap<String, Map<String, String>>(attributes).entrySet()) {
			update(digest, e.getKey());
			update(digest, e.getValue().get("DataType"));
			digest.update((byte) 1);
			update(digest, e.getValue().get("StringValue"));
		}
		return Hex.encodeHexString(digest.digest());
	}

	private static void update(MessageDigest digest, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		digest.update(ByteBuffer.allocate(4).putInt(bytes.length).array());
		digest.update(bytes);
	}
}
