/**
 * This invokes the main display screen for data
 * 
 *
 */


public class Rate_consumer {
	 /****************************************************************/
	 /*                                                              */
	 /* MAIN                                                         */
	 /*                                                              */
	 /****************************************************************/

	
	public static void main(String[] args) {
		// Passing "Receiving application" makes the Rate_tool constructor choose the
		// MessageConsumer worker and queue WLM.OUT1; run then builds the window and returns only
		// once it is closed.
		Rate_tool instance=new Rate_tool("Receiving application");
		instance.run();
	}
}
