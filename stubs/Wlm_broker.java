import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.MQTopic;

/**
 * Stand-in for the message broker's WLM flow (WebSphere Message Broker cannot be had here; see README.md).
 * It moves each message from WLM.IN1 to WLM.OUT1, measures the flow's rate over 2-second intervals and
 * publishes a workload-management notification each time the rate crosses the threshold.
 * Start it by hand beside the windows: Wlm_broker [flow]
 */
public class Wlm_broker {
	static final String brokerName = "IB9NODE";
	static final String serverName = "default";
	static final int threshold = 100; // messages per second

	public static void main(String[] args) throws MQException {
		String flowName = args.length > 0 ? args[0] : "WLMFlow";
		MQException.logExclude(MQException.MQRC_NO_MSG_AVAILABLE);
		MQQueueManager qmgr = new MQQueueManager("IB9QMGR");
		MQQueue in = qmgr.accessQueue("WLM.IN1", MQC.MQOO_INPUT_SHARED);
		MQQueue out = qmgr.accessQueue("WLM.OUT1", MQC.MQOO_OUTPUT);
		boolean above = false;
		while (true) {
			long end = System.currentTimeMillis() + 2000;
			int count = 0;
			for (long wait = 2000; wait > 0; wait = end - System.currentTimeMillis()) {
				MQMessage message = new MQMessage();
				MQGetMessageOptions gmo = new MQGetMessageOptions();
				gmo.options = MQC.MQGMO_WAIT;
				gmo.waitInterval = (int) wait;
				try {
					in.get(message, gmo);
				} catch (MQException e) {
					if (e.reasonCode != MQException.MQRC_NO_MSG_AVAILABLE) {
						throw e;
					}
					continue;
				}
				out.put(message);
				count++;
			}
			int rate = count * 1000 / 2000;
			if ((rate > threshold) != above) {
				above = !above;
				String topicString = "$SYS/Broker/" + brokerName + "/WorkloadManagement/" + (above ? "AboveThreshold" : "BelowThreshold") + "/" + serverName + "/" + flowName;
				MQTopic topic = qmgr.accessTopic(topicString, "", MQC.MQTOPIC_OPEN_AS_PUBLICATION, MQC.MQOO_OUTPUT);
				topic.put(new MQMessage());
				topic.close();
				System.out.println(rate + " messages per second: published " + topicString);
			}
		}
	}
}
