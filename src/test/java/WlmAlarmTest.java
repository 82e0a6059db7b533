/*
 * Publishes threshold notifications from a second thread while the alarm window's event loop runs
 * on the test thread, and checks the canvas colour after each one. The window is built while the
 * queue manager is unavailable, and refreshText runs once tmpdir is restored. Notifications for a
 * flow other than the typed one must leave the canvas green. Failures on the notifier thread are
 * kept in an AtomicReference and rethrown after join.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.MQTopic;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.graphics.Color;
import org.junit.jupiter.api.Test;

class WlmAlarmTest {
	Rate_listener alarm;

	@Test
	void turnsRedAndGreenOnTheNotificationsOfTheTypedFlow() throws Throwable {
		TestQueues.drain("WLM.NOTIFICATION.ABOVE");
		TestQueues.drain("WLM.NOTIFICATION.BELOW");
		Rate_listener.firstFlowName = "FLOW1";
		// the window opens while the queue manager is not available, and subscribes once it is
		String tmpdir = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", Files.createTempFile("no-mq", "").toString());
		alarm = new Rate_listener();
		System.setProperty("java.io.tmpdir", tmpdir);
		alarm.refreshText();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread notifier = new Thread(() -> {
			try {
				// Another flow's notification must not change the colour; the 1 s sleep gives it
				// time to arrive before the single check.
				notify("AboveThreshold", "OTHER");
				Thread.sleep(1000);
				assertColour(alarm.green, 0);
				notify("AboveThreshold", "FLOW1");
				assertColour(alarm.red, 5000);
				notify("BelowThreshold", "FLOW1");
				assertColour(alarm.green, 5000);

				Rate_listener.display.syncExec(() -> alarm.flowNameText.setText("FLOW2"));
				notify("AboveThreshold", "FLOW1");
				Thread.sleep(1000);
				assertColour(alarm.green, 0);
				notify("AboveThreshold", "FLOW2");
				assertColour(alarm.red, 5000);
			} catch (Throwable t) {
				failure.set(t);
			} finally {
				// Closed in finally so that run ends even when an assertion fails.
				Rate_listener.display.asyncExec(Rate_listener.shell::close);
			}
		});
		notifier.start();
		alarm.run();
		notifier.join();
		if (failure.get() != null) {
			throw failure.get();
		}
	}

	void notify(String threshold, String flow) throws Exception {
		MQTopic topic = new MQQueueManager("IB9QMGR").accessTopic("$SYS/Broker/BROKER/WorkloadManagement/" + threshold + "/default/" + flow, "", MQC.MQTOPIC_OPEN_AS_PUBLICATION, MQC.MQOO_OUTPUT);
		topic.put(new MQMessage());
		topic.close();
	}

	/** Waits up to timeout ms for the alarm to show the colour. */
	void assertColour(Color expected, long timeout) throws InterruptedException {
		AtomicReference<Color> shown = new AtomicReference<>();
		long end = System.currentTimeMillis() + timeout;
		do {
			Thread.sleep(100);
			// Read on the display thread; with timeout 0 the colour is read once, after 100 ms.
			Rate_listener.display.syncExec(() -> shown.set(alarm.canvas.getBackground()));
		} while (!expected.equals(shown.get()) && System.currentTimeMillis() < end);
		assertEquals(expected, shown.get());
	}
}
