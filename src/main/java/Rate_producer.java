/**
 * This invokes the main display screen for data
 * 
 *
 */


public class Rate_producer {
	 /****************************************************************/
	 /*                                                              */
	 /* MAIN                                                         */
	 /*                                                              */
	 /****************************************************************/

	
	public static void main(String[] args) {
		// Passing "Sending application" makes the Rate_tool constructor choose the MessageProducer
		// worker and queue WLM.IN1; run then builds the window and returns only once it is closed.
		Rate_tool instance=new Rate_tool("Sending application");
		instance.run();
	}
}
