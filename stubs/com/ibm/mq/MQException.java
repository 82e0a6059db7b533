package com.ibm.mq;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for IBM MQ's MQException (IBM MQ cannot be had here; see README.md).
 * Made with a reason code, it logs one line to standard error unless that reason was excluded.
 */
public class MQException extends Exception {
	public static final int MQRC_HOBJ_ERROR = 2019;
	public static final int MQRC_NO_MSG_AVAILABLE = 2033;
	public static final int MQRC_Q_MGR_NOT_AVAILABLE = 2059;
	public static final int MQRC_UNKNOWN_OBJECT_NAME = 2085;
	public static final int MQRC_UNEXPECTED_ERROR = 2195;

	private static final Set<Integer> excluded = ConcurrentHashMap.newKeySet();

	public final int reasonCode;

	public MQException(int reasonCode) {
		super("MQ reason code " + reasonCode);
		this.reasonCode = reasonCode;
		if (!excluded.contains(reasonCode)) {
			System.err.println("MQException: reason code " + reasonCode);
		}
	}

	public static void logExclude(int reasonCode) {
		excluded.add(reasonCode);
	}
}
