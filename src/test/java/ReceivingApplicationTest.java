/*
 * Runs the tool on prefilled queues, retypes its queue name between intervals, and checks the
 * charted rates and that both queues were emptied.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ReceivingApplicationTest {
	@Test
	void chartsTheRateOfItsQueueThenOfTheTypedQueue() throws Exception {
		TestQueues.drain("WLM.OUT1");
		TestQueues.drain("WLM.TYPED");
		TestQueues.put("WLM.OUT1", 10);
		TestQueues.put("WLM.TYPED", 6);
		Rate_tool tool = new Rate_tool("Receiving application");
		// the first interval ends 4 s after the start, the second 6 s after it
		Rate_tool.display.timerExec(5000, () -> tool.queueNameText.setText("WLM.TYPED"));
		Rate_tool.display.timerExec(7000, Rate_tool.shell::close);
		tool.run();

		// Ten messages over 2 s chart as 5.
		assertEquals(5, tool.ySeries[0]);
		assertEquals(3, tool.ySeries[1]);
		assertEquals(0, TestQueues.drain("WLM.OUT1"));
		assertEquals(0, TestQueues.drain("WLM.TYPED"));
	}
}
