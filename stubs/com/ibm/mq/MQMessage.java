package com.ibm.mq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for IBM MQ's message (IBM MQ cannot be had here; see README.md): its bytes only.
 */
public class MQMessage {
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public void write(byte[] bytes) throws IOException {
		data.write(bytes);
	}

	byte[] bytes() {
		return data.toByteArray();
	}

	void setBytes(byte[] bytes) {
		data.reset();
		data.write(bytes, 0, bytes.length);
	}
}
