package com.ibm.mq;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Stand-in for IBM MQ's subscription (IBM MQ cannot be had here; see README.md).
 * A file that every process on this machine sees: the topic string, then the destination queue's folder.
 */
public class MQSubscription {
	private final Path file;
	private int closeOptions;

	MQSubscription(Path file, String topicString, MQQueue destination) throws MQException {
		this.file = file;
		try {
			Files.createDirectories(file.getParent());
			Path part = Files.write(file.resolveSibling("." + file.getFileName()), List.of(topicString, destination.directory.toAbsolutePath().toString()));
			Files.move(part, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new MQException(MQException.MQRC_UNEXPECTED_ERROR);
		}
	}

	public void setCloseOptions(int closeOptions) {
		this.closeOptions = closeOptions;
	}

	/** Removes the subscription when the close options hold MQCO_REMOVE_SUB; otherwise it stays. */
	public void close() throws MQException {
		if ((closeOptions & MQC.MQCO_REMOVE_SUB) != 0) {
			try {
				Files.deleteIfExists(file);
			} catch (IOException e) {
				throw new MQException(MQException.MQRC_UNEXPECTED_ERROR);
			}
		}
	}
}
