/*
 * Runs a JSON array of Control-M jobs in order, each through a new ControlM. A job is searched,
 * then either executed or, when marked depend, polled every 5 seconds while "Executing", up to its
 * timeOut. It returns a message when a job is not found, or "Failure" at the first failed job.
 * Otherwise it returns the last job's status, or "" for an empty array.
 */
package utils.controlm;

import modelo.BaseExecution;
import modelo.TestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sikuli.script.FindFailed;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.selenium.SeleniumUtil;

public class JobManagement {
	
	SeleniumUtil u;
	TestCase testCase;
	JSONObject obj;
	JSONArray jobsArray;
	protected static final Logger logger = LoggerFactory.getLogger(BaseExecution.class);
	
	
	public JobManagement(SeleniumUtil u, TestCase testCase, JSONArray jobsArray) {
		this.u = u;
		this.testCase = testCase;
		this.jobsArray = jobsArray;
	}
	
	public String jobRunner () throws FindFailed, InterruptedException {
		String resultado = "";

		for (int i=0; i< jobsArray.length(); i++) { 
		
			// Overwritten on every pass; it holds only the current job.
			this.obj = (JSONObject)jobsArray.get(i);
		
			ControlM control = new ControlM(u, testCase, this.obj);
			boolean flag = control.searchJob();
			testCase.addScreenShotCurrentStep(u, control.getJob());
			
			if (!flag) {
				return "EL Job "+control.getJob()+" No fue encontrado";
			}
			
			control.setActualStatus();
			
			if (!control.getDepend()) {
				resultado = control.executeJob();
				logger.info("Job finished with status: "+control.getNewStatus());
				System.out.println(" JobManagement says Job finished with status: "+control.getNewStatus());
			}
			else {
				resultado = control.getCurrentJobStatus();
				int t=0;
			
				// Espera a que termine el job del que depende
				while (resultado.equals("Executing") && t<=control.getTimeOut()*1000) {
					Thread.sleep(5000);
					t = t + 5000;
					resultado = control.getCurrentJobStatus();
				}
				logger.info("Dependent Job Status: "+resultado);
				System.out.println("Dependent Job Status: "+resultado);
			}
			
			// Only an exact "Failure" stops the run; any other status moves on to the next job.
			if (resultado.equals("Failure")) {
				return resultado;
			}
			
			// Closing the viewpoint lets the next job's search open a fresh one.
			Thread.sleep(4000);
			control.closeViewpoint();
			
		}
		return resultado;
	}

}
