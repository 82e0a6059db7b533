/*
 * Shows an alarm window for one message flow. The user types a flow name, and each edit replaces
 * two MQ topic subscriptions, one for above-threshold and one for below-threshold workload
 * notifications on that flow, which deliver into two local queues. The run loop dispatches SWT
 * events and polls both queues in turn: a message on the above queue turns the canvas red and
 * beeps, and one on the below queue turns it green. The queue manager, queues and topics live in
 * instance fields that the getters open lazily and refreshText tears down.
 */
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.MQTopic;

import java.awt.Toolkit;
import java.util.Hashtable;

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

public class Rate_listener  extends SelectionAdapter{
	
	static int pageNum = 0;
	static Composite pageComposite;
	static Hashtable<String,Text> table = new Hashtable<String,Text>();
	/**
	 * Created during class initialisation on the thread that loads the class, which is why the
	 * Color fields below can reach it through Display.getCurrent().
	 */
	static Display display = new Display();
	static final Shell shell = new Shell(display);
	static String newData;
	static Text textBox;
	/**
	 * Initial text of the flow name field; main replaces it with the first argument when one is
	 * given.
	 */
	static String firstFlowName = "#";
	static String hostname = "localhost";
	static int port = 2414;
	static String qmgrName = "IB9QMGR";


	static Rate_listener instance=null;
	
	Text flowNameText;
	Text esqlToDeploy;
	Label status;
	MQQueueManager qmgr=null;
	MQQueue aboveQueue=null;
	MQTopic aboveTopic=null;
	MQQueue belowQueue=null;
	MQTopic belowTopic=null;
	Canvas canvas;
	Color red=new Color(Display.getCurrent(),255,0,0);
	Color green=new Color(Display.getCurrent(),0,255,0);

	
	/**
	 * Resubscribes for the flow name now in the text field: existing subscriptions are removed and
	 * the queues and connection closed, so the getters then open fresh ones.
	 */
	public void refreshText(){
		String flowName=flowNameText.getText();
		// Each + is a single-level topic wildcard, so flow name X gives
		// $SYS/Broker/+/WorkloadManagement/AboveThreshold/+/X, matching any value in those two
		// levels.
		String aboveTopicString="$SYS/Broker/+/WorkloadManagement/AboveThreshold/+/" + flowName;
		String belowTopicString="$SYS/Broker/+/WorkloadManagement/BelowThreshold/+/" + flowName;

		try {
			// The topic and queue fields are set together below, so a non-null aboveTopic is taken
			// to mean belowTopic is open too.
			if(aboveTopic!=null){
				// Closing with the remove option deletes the subscription itself, so notifications
				// for the old flow name stop arriving on the queues.
				aboveTopic.getSubscriptionReference().setCloseOptions(MQC.MQCO_REMOVE_SUB);
				aboveTopic.getSubscriptionReference().close();
				aboveTopic.close();
				aboveTopic=null;
				belowTopic.getSubscriptionReference().setCloseOptions(MQC.MQCO_REMOVE_SUB);
				belowTopic.getSubscriptionReference().close();
				belowTopic.close();
				belowTopic=null;
				
				// Close failures are ignored so that one failed close does not stop the rest of
				// this teardown.
				try{
					aboveQueue.close();
				} catch (Exception e) {
					// do nothing
				}
				aboveQueue=null;
				try{
					belowQueue.close();
				} catch (Exception e) {
					// do nothing
				}
				belowQueue=null;
				try{
					qmgr.close();
				} catch (Exception e) {
					// do nothing
				}
				qmgr=null;
			}
			// Each subscription is bound to its own queue and given its own name; a failure is
			// printed and not rethrown, leaving no subscription until the next edit.
			aboveTopic=getQmgr().accessTopic(getAboveQueue(),aboveTopicString, "", MQC.MQTOPIC_OPEN_AS_SUBSCRIPTION, "", "WebSphere Message Broker subscription on WLM 1");
			belowTopic=getQmgr().accessTopic(getBelowQueue(),belowTopicString, "", MQC.MQTOPIC_OPEN_AS_SUBSCRIPTION, "", "WebSphere Message Broker subscription on WLM 2");
		} catch (MQException e) {
			e.printStackTrace();
		}

		
		System.out.println(aboveTopicString);
	}
	 
	public class FlowNameListener implements ModifyListener {
		
		/**
		 * Fires on every change to the field, including each keystroke and the setText in the
		 * constructor, so each one reconnects and resubscribes.
		 */
		public void modifyText(ModifyEvent arg0) {
			refreshText();
		}
	}
	
	
	/**
	 * Method main
	 */
	public static void main(String[] args) {

		//	Set up initial parameters
		if (args.length>0) {
			// Arguments are positional: flow name, host name, port, queue manager name; a
			// non-numeric port makes parseInt throw NumberFormatException.
			firstFlowName = args[0];
		}
		if (args.length>1) {
			hostname = args[1];
		}
		if (args.length>2) {
			port = Integer.parseInt(args[2]);
		}
		if (args.length>3) {
			qmgrName = args[3];
		}
		instance=new Rate_listener();
		instance.refreshText();
		instance.run();
	}


	/****************************************************************/
	/*                                                              */
	/* CONSTRUCTOR                                                  */
	/*                                                              */
	/****************************************************************/
	public Rate_listener() {

		// Set up layout for main window
		shell.setLayout(new GridLayout());

		////////////////////////////////////////////////////////////////////////////////////////////
		//
		// Header area with the flow name and the alarm
		//
		////////////////////////////////////////////////////////////////////////////////////////////
		pageComposite = new Composite(shell, SWT.NONE);
		pageComposite.setLayout(new GridLayout());
		pageComposite.setLayoutData(new GridData());

		//   a single label is displayed
		Label label = new Label(pageComposite, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText("Message flow name");

		//   A message flow name is entered here
		flowNameText = new Text(pageComposite, SWT.BORDER);
		flowNameText.setLayoutData(new GridData(250,20));
		flowNameText.addModifyListener(new FlowNameListener());		
		// Set after the listener is added, so this already triggers one refreshText during
		// construction.
		flowNameText.setText(firstFlowName);
     
		Label label1 = new Label(pageComposite, SWT.NONE);
		label1.setLayoutData(new GridData());
		label1.setText("Alarm");
 
		canvas = new Canvas(pageComposite,SWT.NONE);
	    canvas.setBackground(green);
		canvas.setSize(250,250);
	    canvas.setLayoutData(new GridData(260,250));

		shell.layout(true);
		shell.pack();
		shell.setText("WLM Alarm");
		shell.open();
		// run polls queues that are usually empty, so MQ's own logging of the no-message reason
		// code is suppressed.
		MQException.logExclude(MQException.MQRC_NO_MSG_AVAILABLE);

	/////////////////////////////////////////////////////	
	}
	
	/////////////////////////////////////////////////////
	//   Main loop
	/////////////////////////////////////////////////////
   void run(){
	    
		// The display is never put to sleep, so the loop keeps cycling between event dispatch and
		// queue polling until the window is closed.
		while(!shell.isDisposed()){
			//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++=
			if (!display.readAndDispatch())
			{
				// the display is not put to sleep so the notification queues keep being polled
			}
			
			MQMessage   queueMsg1       = new MQMessage();    // Message descriptor for input message
			MQGetMessageOptions gmo = new MQGetMessageOptions();	// get message options
			gmo.waitInterval=50;
			// A get with no message waiting throws; the catch then pauses 10 ms before the below
			// queue is tried.
			try{
		        getAboveQueue().get(queueMsg1,gmo);
		        
				// The repaint is dispatched now because the beeping below holds this thread, and
				// nothing else is drawn until it ends.
				canvas.setBackground(red);
				display.readAndDispatch();

		        // Pauses between beeps start at 200 ms and shrink by 20 ms each time, so the alarm
		        // speeds up.
		        for(int i=0;i<20;i++){
		        	Toolkit.getDefaultToolkit().beep();
					Thread.sleep(200-i*20);
		        }

		        		
			} catch (Throwable e) {
				// Any failure, including a lost connection, is handled like an empty queue; the
				// getter reopens a closed queue on the next pass.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			MQMessage   queueMsg2       = new MQMessage();    // Message descriptor for input message
			MQGetMessageOptions gmo2 = new MQGetMessageOptions();	// get message options
			gmo2.waitInterval=50;
			try{
		        getBelowQueue().get(queueMsg2,gmo2);
				// The below queue is read after the above queue, so if both hold a message in one
				// pass the canvas ends that pass green.
				canvas.setBackground(green);
			} catch (Throwable e) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
	       
			//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++=
	   
		}
        
    
		display.dispose();
	}
	
	
	/********************************************************************************************/
	/* Get a queue Manager.                                                                     */
	/********************************************************************************************/
	protected MQQueueManager getQmgr() throws MQException{
		// One connection serves all queue and topic opens; refreshText nulls it so a new one is
		// made after a flow name change.
		if(qmgr==null){
			qmgr=new MQQueueManager(qmgrName);
		}
		return qmgr;		
	}

	/********************************************************************************************/
	/* Get the queue for above-threshold notifications.                                         */
	/********************************************************************************************/
	public MQQueue getAboveQueue() throws MQException{
		// Reopened whenever missing or closed; shared input lets other programs read the same
		// queue at the same time.
		if(aboveQueue==null || aboveQueue.isOpen()==false){
			aboveQueue = getQmgr().accessQueue("WLM.NOTIFICATION.ABOVE", MQC.MQOO_INPUT_SHARED);
		}
		return aboveQueue;
	}
	
	public MQQueue getBelowQueue() throws MQException{
		// Same reopening rule as getAboveQueue, for the below-threshold queue.
		if(belowQueue==null || belowQueue.isOpen()==false){
			belowQueue = getQmgr().accessQueue("WLM.NOTIFICATION.BELOW", MQC.MQOO_INPUT_SHARED);
		}
		return belowQueue;
	}
	

}
