package com.ibm.mq;

/**
 * Stand-in for IBM MQ's option constants (IBM MQ cannot be had here; see README.md).
 * Only the constants that the programs use.
 */
public interface MQC {
	int MQGMO_WAIT = 1;
	int MQOO_INPUT_SHARED = 2;
	int MQOO_OUTPUT = 16;
	int MQCO_REMOVE_SUB = 8;
	int MQTOPIC_OPEN_AS_SUBSCRIPTION = 1;
	int MQTOPIC_OPEN_AS_PUBLICATION = 2;
}
