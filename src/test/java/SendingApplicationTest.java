/*
 * Runs the tool while the queue manager is unavailable at first, retypes its queue name later, and
 * checks that the messages put match twice each charted rate.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SendingApplicationTest {
	@Test
	void putsTwiceTheRatesItChartsOnTheQueueTypedOnceTheQueueManagerIsAvailable() throws Exception {
		TestQueues.drain("WLM.IN1");
		TestQueues.drain("WLM.TYPED");
		Rate_tool tool = new Rate_tool("Sending application");
		// the queue manager's folder cannot be made under a file: not available for the first interval, at 2 s
		String tmpdir = System.getProperty("java.io.tmpdir");
		// A file as tmpdir stops the queue manager's folder from being made.
		System.setProperty("java.io.tmpdir", Files.createTempFile("no-mq", "").toString());
		Rate_tool.display.timerExec(3000, () -> System.setProperty("java.io.tmpdir", tmpdir));
		Rate_tool.display.timerExec(5000, () -> tool.queueNameText.setText("WLM.TYPED"));
		Rate_tool.display.timerExec(7000, Rate_tool.shell::close);
		tool.run();

		double charted = Arrays.stream(tool.ySeries).sum();
		assertTrue(charted > 0);
		// The second interval, ending at 4 s, put on WLM.IN1; a charted 50 means 100 messages.
		assertEquals(2 * tool.ySeries[1], TestQueues.drain("WLM.IN1"));
		assertEquals(2 * (charted - tool.ySeries[0] - tool.ySeries[1]), TestQueues.drain("WLM.TYPED"));
	}
}
