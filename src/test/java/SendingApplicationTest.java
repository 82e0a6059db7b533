import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SendingApplicationTest {
	@Test
	void putsOnWlmIn1TwiceTheRatesItCharts() throws Exception {
		TestQueues.drain("WLM.IN1");
		Rate_tool tool = new Rate_tool("Sending application");
		Rate_tool.display.timerExec(5000, Rate_tool.shell::close);
		tool.run();

		double charted = Arrays.stream(tool.ySeries).sum();
		assertTrue(charted > 0);
		assertEquals(2 * charted, TestQueues.drain("WLM.IN1"));
	}
}
