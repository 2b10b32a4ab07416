/*
 * Runnable that clicks a job's actions on the Monitoring page in a worker thread and polls the
 * status until it leaves "Executing" or stopping() raises the exit flag. With an actions list, it
 * opens the actions menu and clicks each named action in order, polling after each. Without one,
 * it clicks release or execute once, by the release flag and the initial status, then polls. The
 * flag is checked between actions and between polls.
 */
package utils.controlm;

import modelo.BaseExecution;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.Assert;

import utils.controlm.pageObject.Monitoring;

public class RunControlM implements Runnable {
	private Monitoring dashboard;
	String actualStatus;
	Boolean release;
	private JSONArray actionsList;
	/**
	 * Set from another thread by stopping(); volatile, so the loops below see it at their next check.
	 */
	private volatile boolean exit;
	protected static final Logger logger = LoggerFactory.getLogger(BaseExecution.class);

	public RunControlM(Monitoring dashboard, String actualStatus, Boolean release, JSONArray actionsList) {
		this.dashboard = dashboard;
		this.actualStatus = actualStatus;
		this.release = release;
		this.actionsList = actionsList;
		this.exit = false;
	}

	@Override
	public void run() {
		 Boolean clickOK = false;
		 dashboard.clickRenewSession();
		 
		 if (this.actionsList != null)
		 {
			// Once exit is set, the remaining actions are skipped.
			for(int i=0; i< actionsList.length() && this.exit == false; i++) {
				String action = this.actionsList.getString(i);
				dashboard.userClicksActions();
				// An unknown action is not clicked and fails the assertion like a failed click.
				switch (action)
				{
				// Names are matched exactly and with case.
				case "Rerun" :
					clickOK = dashboard.clickRerun();
					break;
				case "Hold" :
					clickOK = dashboard.clickHold();
					break;
				case "Release" :
					clickOK = dashboard.clickRelease();
					break;
				case "Run Now" :
					clickOK = dashboard.clickRunNow();
					break;
				default :
					clickOK = false;
				}
				
				// A failed click throws an AssertionError and ends this thread, so the remaining
				// actions are skipped; ControlM hands the error to its caller.
				Assert.assertTrue(clickOK);
				
				// Starting at "Executing" forces at least one poll: the first read comes 3 + 8 =
				// 11 seconds after the click, then every 8 seconds.
				String resultado = "Executing";
				
				try {
					Thread.sleep(3000);
					while (resultado.equals("Executing") && this.exit == false) {
						Thread.sleep(8000);
						resultado = dashboard.getJobStatusValue();
						System.out.println("Job siendo monitoreado");
					}
			
				} catch (InterruptedException exc) {
					logger.error("Ejecuci\u00ef\u00bf\u00bdn del Job interrumpida"+exc);
					System.out.println("Ejecuci\u00ef\u00bf\u00bdn del Job interrumpida"+exc);
				}
				
			}
		 }
		 else {
			 dashboard.userClicksActions();
			 
			 // Unboxed here; ControlM always passes a non-null value, false by default.
			 if(this.release)
				 dashboard.userClicksRelease();
			 else
				 dashboard.userClicksExecute(this.actualStatus);
			 
				String resultado = "Executing";

				try {
					Thread.sleep(3000);
					while (resultado.equals("Executing") && this.exit == false) {
						Thread.sleep(8000);
						resultado = dashboard.getJobStatusValue();
						System.out.println("Job siendo monitoreado");
					}
					
				} catch (InterruptedException exc) {
					logger.error("Ejecuci\u00ef\u00bf\u00bdn del Job interrumpida"+exc);
					System.out.println("Ejecuci\u00ef\u00bf\u00bdn del Job interrumpida"+exc);
				}
				
		}
		
		logger.info("Thread - Ejecuci\u00ef\u00bf\u00bdn del Job finalizada en RunCtrlM");
		System.out.println("Thread - Ejecuci\u00ef\u00bf\u00bdn del Job finalizada en RunCtrlM");
	}
	
	
	/**
	 * Does not interrupt the thread, so a poll already in its 8-second sleep finishes the sleep
	 * and status read before the loop sees the flag.
	 */
	public void stopping() {
		this.exit = true;
		logger.warn("Forzando finalizacion... Thread");
		System.out.println("Forzando finalizacion... Thread");
	}
}
