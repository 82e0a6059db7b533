package com.ibm.mq;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

/**
 * Stand-in for IBM MQ's queue (IBM MQ cannot be had here; see README.md).
 * The queue is a folder and each message a file named by the time it was put, so that every process
 * on this machine sees the same queue; a getter owns a message once it has deleted its file.
 */
public class MQQueue {
	private static final AtomicLong sequence = new AtomicLong();

	final Path directory;
	private final Deque<Path> listed = new ArrayDeque<>();
	private volatile boolean open = true;

	MQQueue(Path directory) throws MQException {
		this.directory = directory;
		try {
			Files.createDirectories(directory);
		} catch (IOException e) {
			throw new MQException(MQException.MQRC_UNEXPECTED_ERROR);
		}
	}

	public boolean isOpen() {
		return open;
	}

	public void close() throws MQException {
		open = false;
	}

	public void put(MQMessage message) throws MQException {
		checkOpen();
		String name = String.format("%015d-%010d-%012d", System.currentTimeMillis(), ProcessHandle.current().pid(), sequence.incrementAndGet());
		try {
			Path part = Files.write(directory.resolve("." + name), message.bytes());
			Files.move(part, directory.resolve(name), StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new MQException(MQException.MQRC_UNEXPECTED_ERROR);
		}
	}

	/** Takes the oldest message; with MQGMO_WAIT waits up to waitInterval ms for one. */
	public void get(MQMessage message, MQGetMessageOptions options) throws MQException {
		long deadline = System.currentTimeMillis() + ((options.options & MQC.MQGMO_WAIT) != 0 ? options.waitInterval : 0);
		while (true) {
			checkOpen();
			if (listed.isEmpty()) {
				list();
			}
			for (Path file = listed.poll(); file != null; file = listed.poll()) {
				try {
					byte[] bytes = Files.readAllBytes(file);
					Files.delete(file);
					message.setBytes(bytes);
					return;
				} catch (IOException e) {
					// another getter took it first
				}
			}
			if (System.currentTimeMillis() >= deadline) {
				throw new MQException(MQException.MQRC_NO_MSG_AVAILABLE);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new MQException(MQException.MQRC_NO_MSG_AVAILABLE);
			}
		}
	}

	private void list() throws MQException {
		try (Stream<Path> files = Files.list(directory)) {
			files.filter(file -> !file.getFileName().toString().startsWith(".")).sorted().forEach(listed::add);
		} catch (IOException e) {
			throw new MQException(MQException.MQRC_UNEXPECTED_ERROR);
		}
	}

	private void checkOpen() throws MQException {
		if (!open) {
			throw new MQException(MQException.MQRC_HOBJ_ERROR);
		}
	}
}
