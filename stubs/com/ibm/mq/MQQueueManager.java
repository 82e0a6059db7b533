package com.ibm.mq;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for IBM MQ's queue manager (IBM MQ cannot be had here; see README.md).
 * Like MQ's bindings mode it reaches a local queue manager, with no host or port: a folder of that
 * name in the temp directory, shared by every process on this machine, with a folder for its queues
 * and one for its subscriptions. A folder that cannot be made is a queue manager that is not available.
 */
public class MQQueueManager {
	final Path queues;
	final Path subscriptions;

	public MQQueueManager(String name) throws MQException {
		Path directory = Paths.get(System.getProperty("java.io.tmpdir"), "mq", name);
		queues = directory.resolve("queues");
		subscriptions = directory.resolve("subscriptions");
		try {
			Files.createDirectories(directory);
		} catch (IOException e) {
			throw new MQException(MQException.MQRC_Q_MGR_NOT_AVAILABLE);
		}
	}

	/**
	 * Open options are ignored and any nonblank name gets a queue; MQ rejects a queue that is not
	 * defined.
	 */
	public MQQueue accessQueue(String queueName, int openOptions) throws MQException {
		if (queueName == null || queueName.isBlank()) {
			throw new MQException(MQException.MQRC_UNKNOWN_OBJECT_NAME);
		}
		return new MQQueue(queues.resolve(queueName));
	}

	/** Subscribes: publications that match topicString go to destination; a subscription of the same name is replaced. */
	public MQTopic accessTopic(MQQueue destination, String topicString, String topicObject, int openAs, String altUserId, String subscriptionName) throws MQException {
		Path file = subscriptions.resolve(URLEncoder.encode(subscriptionName, StandardCharsets.UTF_8));
		return new MQTopic(this, topicString, new MQSubscription(file, topicString, destination));
	}

	/** Opens a topic to publish on. */
	public MQTopic accessTopic(String topicString, String topicObject, int openAs, int openOptions) throws MQException {
		return new MQTopic(this, topicString, null);
	}

	public void close() throws MQException {
	}
}
