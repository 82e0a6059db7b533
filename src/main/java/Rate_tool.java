/*
 * Runs one of two message-rate demos, chosen by a type string: the sending side puts batches of
 * messages on a queue every 2 seconds, and the receiving side counts what it can get from a queue
 * in each 2 second window. The constructor picks the worker Runnable and default queue; run builds
 * a queue name field and a 20-bar chart, starts the worker thread, then runs the SWT event loop.
 * The worker writes per-second rates into the shared ySeries and series and wakes the display.
 * Editing the queue name closes the cached queues so the getters reopen them under the new name.
 */
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.swtchart.Chart;
import org.swtchart.IAxis;
import org.swtchart.IAxisSet;
import org.swtchart.IBarSeries;
import org.swtchart.ISeries;
import org.swtchart.ISeriesSet;
import org.swtchart.ITitle;
import org.swtchart.Range;

public class Rate_tool  extends SelectionAdapter{
	 /****************************************************************/
	 /*                                                              */
	 /* VARIABLES                                                    */
	 /*                                                              */
	 /****************************************************************/
	 Chart chart = null;
	 /**
	  * Twenty rate samples, one bar each, paired with xSeries positions 2 to 40 in steps of 2,
	  * which fill the x axis range set in run.
	  */
	 double[] ySeries = new double[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	 double[] xSeries = new double[] { 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40 };
     IAxisSet axisSet = null;
     ISeries series = null;
	 Thread producerThread = null;
	 /**
	  * Checked once per worker pass; only run's failure handler clears it.
	  */
	 boolean keepRunning = true;

	/**
	 * Measures the receive rate: each pass gets as many messages as it can for 2 seconds, counts
	 * them and adds the per-second rate to the chart.
	 */
	public class MessageConsumer implements Runnable {
		int xaxesi=0;
		
		int extra=10;
		int timer=0;
		Random random = new Random();
	
		 public void run(){
			 long toc=System.currentTimeMillis();
			 // With tic 2000 ms ahead of toc the first pass sleeps 2 seconds; on later passes toc
			 // is already past tic, so the sleep is skipped.
			 long tic=System.currentTimeMillis()+2000;
				
			 while(keepRunning)
		     {
		    	 try{
				        try {
							if((tic-toc)>0){
								Thread.sleep(tic-toc);
							}
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
				        
				        tic=System.currentTimeMillis()+2000;
				        int nextNumber=0;
				        // Runs until the 2 second window has elapsed; toc is refreshed after each
				        // get attempt.
				        while((tic-toc)>0){
				        	//process the messages
				        	try{
								MQMessage   queueMsg       = new MQMessage(); // Message descriptor for input message
								MQGetMessageOptions gmo = new MQGetMessageOptions(); 	// get message options
								gmo.options=MQC.MQGMO_WAIT;
								// Each get waits only for what is left of the window, so a quiet
								// queue still ends the window on time.
								gmo.waitInterval=(int)(tic-toc);       // Max message wait time
								getTransferQueueForGet().get(queueMsg,gmo);
					            nextNumber++;						
			        		} catch (MQException x) {
			        			// No message before the wait ends, or any other MQ failure, lands
			        			// here; the short sleep keeps a failing connection from spinning
			        			// the loop.
			        			x.printStackTrace();
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
						    	}
			        		toc=System.currentTimeMillis();
				        }
				        // Converts a count over 2000 ms to messages per second, e.g. 300 messages
				        // gives 300*1000/2000 = 150.
				        nextNumber=nextNumber*1000/2000;
	
			            // Bars fill left to right until index 19; after that each sample shifts
			            // the older values left by one, dropping the oldest, and goes in at index
			            // 19. For example, after 19 samples slots 0 to 18 are filled, and the 20th
			            // sample drops sample 1 and lands in slot 19.
			            if(xaxesi>=19){
				            xaxesi=19;
				            double[] newYSeries=new double[20];
			            	System.arraycopy(ySeries, 1, newYSeries, 0, 19);
			            	newYSeries[xaxesi]=nextNumber;
				            ySeries=newYSeries;
			            }else{
				            ySeries[xaxesi]=nextNumber;
			            	xaxesi++;
			            }
			            timer++;
				        // The series takes the new arrays, and display.wake rouses the UI thread
				        // from display.sleep so its loop reaches the redraw.
				        series.setYSeries(ySeries);
			            series.setXSeries(xSeries);
				        toc=System.currentTimeMillis();
				        display.wake();
		        }catch(Throwable t){
		        	
		        }
		     }
		 }
	}

	/**
	 * Generates load: each pass picks a target rate, puts twice that many messages for the 2
	 * second window, and plots the target rate.
	 */
	public class MessageProducer implements Runnable {
		int xaxesi=0;
		int extra=10;
		int timer=0;
		Random random = new Random();
		
		 public void run(){
			 long toc=System.currentTimeMillis();
			 long tic=System.currentTimeMillis()+2000;
			  		
		     while(keepRunning)
		     {
		        try {
					if((tic-toc)>0){
						// tic marks the end of the previous window and toc the time after its
						// puts, so this sleep paces one batch per 2 seconds; the first pass sleeps
						// the full 2 seconds.
						Thread.sleep(tic-toc);
					}
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
		        tic=System.currentTimeMillis()+2000;
		        
		        // nextInt() % 100 lies between -99 and 99, so the absolute value is 0 to 99.
		        int nextNumber=Math.abs(random.nextInt()%100);
		        // Two passes in every ten add 100 (timer 0, 1, 10, 11 and so on), giving bursts of
		        // 100 to 199 that stay inside the 0 to 200 y axis.
		        if(timer%10 < 2)nextNumber+=100;
		        // Rate times the 2 second window: a rate of 75 means 75*2000/1000 = 150 messages
		        // in this batch.
		        int putNumber=nextNumber*2000/1000;
		        try{
		        	for(int i=0;i<putNumber;i++){
		        	MQMessage   queueMsg       = new MQMessage(); // Message descriptor for input message
		        	queueMsg.write("<test>test</test>".getBytes());
		        	// A put failure leaves the loop, so the rest of this batch is not sent, yet
		        	// the chart still shows the full target rate.
		        	getTransferQueueForPut().put(queueMsg);
		        	}
		        	
		        }catch(MQException e1){
		        	e1.printStackTrace();
		        } catch (IOException e) {
					e.printStackTrace();
				}
		        
	            // Same sliding window as the consumer, but the value plotted is the target rate,
	            // not a measured one.
	            if(xaxesi>=19){
		            xaxesi=19;
		            double[] newYSeries=new double[20];
	            	System.arraycopy(ySeries, 1, newYSeries, 0, 19);
	            	newYSeries[xaxesi]=nextNumber;
		            ySeries=newYSeries;
	            }else{
		            ySeries[xaxesi]=nextNumber;
	            	xaxesi++;
	            }
	            timer++;
		        series.setYSeries(ySeries);
	            series.setXSeries(xSeries);
		        toc=System.currentTimeMillis();
		        display.wake();
		     }
		 }
	}
	static int pageNum = 0;
	static Composite pageComposite;
	static Hashtable<String,Text> table = new Hashtable<String,Text>();
	static Display display = new Display();
	static final Shell shell = new Shell(display);
	static String newData;
	static Text textBox;
	/**
	 * Default only; the constructor overwrites it for each type, and QueueNameListener on every
	 * edit of the field.
	 */
	static String queueName = "WLM.IN1";
	static String hostname = "localhost";
	static int port = 2414;
	static String qmgrName = "IB9QMGR";


	static Rate_tool instance=null;
	
	String type;
	Text queueNameText;
	Text esqlToDeploy;
	Label status;
	MQQueueManager qmgr=null;
	MQQueue transferQueueForPut=null;
	MQQueue transferQueueForGet=null;
	Canvas canvas;
	Color red=new Color(Display.getCurrent(),255,0,0);
	Color green=new Color(Display.getCurrent(),0,255,0);
	Color blue=new Color(Display.getCurrent(),0,0,255);
	 
	/**
	 * Applies an edited queue name: the stored name changes and both cached queues are closed, so
	 * the next put or get reopens under the new name.
	 */
	public class QueueNameListener implements ModifyListener {

		public void modifyText(ModifyEvent arg0) {
			queueName = queueNameText.getText();
			
			try{
				// A queue never opened is still null; the resulting NullPointerException is caught
				// and ignored, as for the direction this side never uses.
				transferQueueForPut.close();
				transferQueueForPut=null;
			} catch (Exception e) {
				// do nothing
			}
			try{
				transferQueueForGet.close();
				transferQueueForGet=null;
			} catch (Exception e) {
				// do nothing
			}
			System.out.println(queueName);
		}
	}


	/**
	 * Method main
	 */
	public static void main(String[] args) {
		// Running this class directly starts the sending side.
		instance=new Rate_tool("Sending application");
		instance.run();
	}


	/****************************************************************/
	/*                                                              */
	/* CONSTRUCTOR                                                  */
	/*                                                              */
	/****************************************************************/
	public Rate_tool(String type) {
		// Only these two strings, compared ignoring case, set driverThread, which run starts, so
		// the type must be one of them.
		if(type.equalsIgnoreCase("Sending application")){
			//definitly needs to be threaded
			driverThread=new Thread(new MessageProducer());
			// Each side has its own default queue: the receiver reads WLM.OUT1, not WLM.IN1, which
			// the sender writes to.
			queueName="WLM.IN1";
		}else if(type.equalsIgnoreCase("Receiving application")){
			driverThread=new Thread(new MessageConsumer());
			queueName = "WLM.OUT1";
		}
		
		this.type=type;
	}

	Thread driverThread;
	/**
	 * Builds the window, starts the worker and runs the event loop until the window closes; any
	 * Throwable from setup or the loop stops the worker through keepRunning and waits for it.
	 */
	void run(){
		try {
			// Set up layout for main window
			shell.setLayout(new GridLayout());
			
			////////////////////////////////////////////////////////////////////////////////////////////
			//
			// Header area with the queue name and the rate chart
			//
			////////////////////////////////////////////////////////////////////////////////////////////
			pageComposite = new Composite(shell, SWT.NONE);
			pageComposite.setLayout(new GridLayout());
			pageComposite.setLayoutData(new GridData());
			
			//   a single label is displayed
			Label label = new Label(pageComposite, SWT.NONE);
			label.setLayoutData(new GridData());
			label.setText("Queue name");
			
			//   A queue name is entered here
			queueNameText = new Text(pageComposite, SWT.BORDER);
			queueNameText.setLayoutData(new GridData(250,20));
			// Set before the listener is added, so filling in the default does not trigger
			// QueueNameListener.
			queueNameText.setText(queueName);
			queueNameText.addModifyListener(new QueueNameListener());		
			
			// create the chart
			      chart = new Chart(pageComposite, SWT.NONE);
			      // set titles
			      ITitle graphTitle = chart.getTitle();
			      graphTitle.setText("Message rate (messages per second)");
			      // set size
			      chart.setSize(400, 400);
			      
			      // create a series
			      ISeriesSet seriesSet = chart.getSeriesSet();
			      series = seriesSet.createSeries(ISeries.SeriesType.BAR, "a");
			      series.setVisibleInLegend(false);
			      series.setYSeries(ySeries);
			      
			      series.setXSeries(xSeries);
				  axisSet = chart.getAxisSet();
			      ((IBarSeries) series ).setBarPadding(10);
			      ((IBarSeries) series).setBarColor(blue);
			      
			      // adjust the axis range
			      IAxis xAxis = axisSet.getXAxis(0);
			      // Matches xSeries, whose 20 positions run from 2 to 40.
			      xAxis.setRange(new Range(0, 40));
			      IAxis yAxis = axisSet.getYAxis(0);
			      // Fixed scale; producer rates reach at most 199 per second.
			      yAxis.setRange(new Range(0, 200));
			      ITitle xAxisTitle = xAxis.getTitle();
			      xAxisTitle.setText("");
			      ITitle yAxisTitle = yAxis.getTitle();
			      yAxisTitle.setText("");
				 
			      chart.setLayoutData(new GridData(400, 400));
			
			// Started only after series exists, because the worker calls series.setYSeries at the
			// end of its first window.
			driverThread.start();
		
		shell.layout(true);
		shell.pack();
		shell.setText(type);
		shell.open();
		MQException.logExclude(MQException.MQRC_NO_MSG_AVAILABLE);

	/////////////////////////////////////////////////////	
	//   Main loop
        while(!shell.isDisposed()) {
               // display.sleep blocks until an event arrives or the worker calls display.wake
               // after a new sample.
               if(!display.readAndDispatch())display.sleep();
			try {
				// After the pause, redraw and update make the chart repaint at once with the
				// latest series data.
				Thread.sleep(50);
				chart.redraw();
				chart.update();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
         }
      	display.dispose();
		} catch (Throwable t) {
			try {
				if(driverThread!=null){
					keepRunning=false;
					// The worker checks keepRunning only between passes, so join waits for its
					// current pass to finish.
					driverThread.join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/********************************************************************************************/
	/* Get a queue Manager.                                                                     */
	/********************************************************************************************/
	protected MQQueueManager getQmgr() throws MQException{
		// Made on first use and then shared by both queue opens.
		if(qmgr==null){
			qmgr=new MQQueueManager(qmgrName);
		}
		return qmgr;		
	}

	/********************************************************************************************/
	/* Get a queue for input                                                                     */
	/********************************************************************************************/
	public MQQueue getTransferQueueForPut() throws MQException{
		// Opened for output under whatever queueName holds at that moment, and reopened when the
		// cached queue is missing or closed.
		if(transferQueueForPut==null || transferQueueForPut.isOpen()==false){
			transferQueueForPut = getQmgr().accessQueue(queueName, MQC.MQOO_OUTPUT);
		}
		return transferQueueForPut;
	}
	
	
	/********************************************************************************************/
	/* Get a queue for output.                                                                  */
	/********************************************************************************************/
	public MQQueue getTransferQueueForGet() throws MQException{
		if(transferQueueForGet==null || transferQueueForGet.isOpen()==false){
			// Shared input lets other readers open the same queue; like the put side, it picks up
			// the current queueName when reopened.
			transferQueueForGet = getQmgr().accessQueue(queueName, MQC.MQOO_INPUT_SHARED);
		}
		return transferQueueForGet;
	}
	

}
