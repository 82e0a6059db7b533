package com.ibm.mq;

/**
 * Stand-in for IBM MQ's get message options (IBM MQ cannot be had here; see README.md).
 */
public class MQGetMessageOptions {
	public int options;
	public int waitInterval;
}
