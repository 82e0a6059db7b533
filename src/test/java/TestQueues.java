import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

/** Puts and drains messages on queue manager IB9QMGR for the tests. */
class TestQueues {
	static void put(String queueName, int count) throws Exception {
		MQQueue queue = new MQQueueManager("IB9QMGR").accessQueue(queueName, MQC.MQOO_OUTPUT);
		for (int i = 0; i < count; i++) {
			MQMessage message = new MQMessage();
			message.write("<test>test</test>".getBytes());
			queue.put(message);
		}
		queue.close();
	}

	/** Gets every message on the queue, without waiting, and tells how many there were. */
	static int drain(String queueName) throws Exception {
		MQQueue queue = new MQQueueManager("IB9QMGR").accessQueue(queueName, MQC.MQOO_INPUT_SHARED);
		int count = 0;
		try {
			while (true) {
				// Default options do not wait, so the first get on an empty queue ends the loop.
				queue.get(new MQMessage(), new MQGetMessageOptions());
				count++;
			}
		} catch (MQException e) {
			// Only an empty queue is the expected end; any other reason code fails the test.
			if (e.reasonCode != MQException.MQRC_NO_MSG_AVAILABLE) {
				throw e;
			}
		}
		queue.close();
		return count;
	}
}
