package com.ibm.mq;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

/**
 * Stand-in for IBM MQ's topic (IBM MQ cannot be had here; see README.md).
 * A publication put on it is copied to the queue of every subscription whose topic string matches,
 * level by level: '+' matches one level, '#' any number of levels.
 */
public class MQTopic {
	private final MQQueueManager qmgr;
	private final String topicString;
	private final MQSubscription subscription;

	MQTopic(MQQueueManager qmgr, String topicString, MQSubscription subscription) {
		this.qmgr = qmgr;
		this.topicString = topicString;
		this.subscription = subscription;
	}

	public MQSubscription getSubscriptionReference() {
		return subscription;
	}

	public void put(MQMessage message) throws MQException {
		if (!Files.isDirectory(qmgr.subscriptions)) {
			return;
		}
		try (Stream<Path> files = Files.list(qmgr.subscriptions)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				if (file.getFileName().toString().startsWith(".")) {
					continue;
				}
				List<String> lines;
				try {
					lines = Files.readAllLines(file);
				} catch (IOException e) {
					continue; // removed meanwhile
				}
				if (matches(lines.get(0).split("/", -1), 0, topicString.split("/", -1), 0)) {
					new MQQueue(Paths.get(lines.get(1))).put(message);
				}
			}
		} catch (IOException e) {
			throw new MQException(MQException.MQRC_UNEXPECTED_ERROR);
		}
	}

	/**
	 * Does nothing, so put still works after close; MQ fails calls on a closed handle.
	 */
	public void close() throws MQException {
	}

	private static boolean matches(String[] filter, int f, String[] topic, int t) {
		if (f == filter.length) {
			return t == topic.length;
		}
		if (filter[f].equals("#")) {
			for (int rest = t; rest <= topic.length; rest++) {
				if (matches(filter, f + 1, topic, rest)) {
					return true;
				}
			}
			return false;
		}
		return t < topic.length && (filter[f].equals("+") || filter[f].equals(topic[t])) && matches(filter, f + 1, topic, t + 1);
	}
}
