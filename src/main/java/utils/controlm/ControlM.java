/*
 * Drives one Control-M job through the Monitoring page object. The constructor reads folder, job,
 * depend and timeOut from a JSON object, plus optional release and actions. searchJob opens a
 * viewpoint filtered by folder and job, selects it and records its status. executeJob starts a
 * RunControlM thread that clicks the actions. While it runs, this thread renews the session, and
 * afterwards it reads the final status and output. searchJob must run before executeJob, because
 * the worker receives the status that search recorded. Screenshots are added to the test case at
 * each stage.
 */
package utils.controlm;

import modelo.BaseExecution;
import modelo.TestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sikuli.script.FindFailed;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.JsonUtil;
import utils.controlm.pageObject.Monitoring;
import utils.selenium.SeleniumUtil;

public class ControlM {

	private SeleniumUtil u;
	private TestCase testCase;
	private Monitoring dashboard;
	private String folder;
	private String jobName;
	private Integer timeOut;
	private Boolean depend = false;
	private Boolean release = false;
	private String currentStatus;
	private String newStatus;
	private String output;
	private JSONArray actionsList = null;
	protected static final Logger logger = LoggerFactory.getLogger(BaseExecution.class);
	
	
	public ControlM(SeleniumUtil u, TestCase testCase, JSONObject Jobs) {
		this.u = u;
		this.testCase = testCase;
		parseJson(Jobs);
		dashboard = new Monitoring(u);
	}
	
	public void parseJson(JSONObject Jobs) {
		this.folder = JsonUtil.getJsonElement(Jobs, "folder");
		this.jobName = JsonUtil.getJsonElement(Jobs, "job");
		this.depend = JsonUtil.getJsonBElement(Jobs, "depend"); 
		// Seconds; the loops here and in JobManagement multiply it by 1000 to compare with elapsed
		// milliseconds.
		this.timeOut = JsonUtil.getJsonNElement(Jobs, "timeOut");
		// Without these keys release stays false and actionsList stays null, which sends
		// RunControlM down its single release-or-execute path.
		if (JsonUtil.hasJsonElement(Jobs, "release"))
			this.release = JsonUtil.getJsonBElement(Jobs, "release");
		if (JsonUtil.hasJsonElement(Jobs, "actions"))
		{
			this.actionsList = JsonUtil.getJsonAElement(Jobs, "actions");
			System.out.println("Lista de acciones para el job: "+actionsList);
		}
	}
	
	public boolean searchJob() throws FindFailed {
		dashboard.clickAboutExpire();
		dashboard.clickMonitoring();
		dashboard.addViewpoint();
		dashboard.userTypesJobfolder(this.folder);
		dashboard.userTypesJobname(this.jobName);
		testCase.addScreenShotCurrentStep(u, "Criterios de busqueda");
		dashboard.userClicksOpenBtn();
		dashboard.waitForCanvasLoad();
		testCase.addScreenShotCurrentStep(u, "Resultado de la busqueda");
		// The status is read only when the job was selected, so currentStatus stays null for a job
		// not found.
		boolean jobFound = dashboard.userSelectsJob(this.jobName);
		
		if (jobFound)
			setActualStatus();
		
		return jobFound;
	}
	
	public String executeJob () throws InterruptedException {

		RunControlM run = new RunControlM(dashboard, this.currentStatus, this.release, this.actionsList);
		Thread threadRunJob = new Thread(run);
		// A failure of the thread, such as an action that could not be clicked, is kept for the caller.
		Throwable[] fallo = new Throwable[1];
		// Without this handler an AssertionError from the worker would only end that thread and be
		// lost to the caller.
		threadRunJob.setUncaughtExceptionHandler((hilo, e) -> fallo[0] = e);
		threadRunJob.start();
		int tiempo = 0;
		
		// Checks every 2 seconds; with timeOut 60 the loop may run for tiempo 0 through 60000,
		// which is 31 sleeps or about 62 seconds, renewing the session on each pass.
		while (threadRunJob.isAlive() && tiempo <= this.timeOut*1000) {
			try {
				Thread.sleep(2000);
				tiempo = tiempo + 2000;
				System.out.println("El job"+this.jobName+" esta en ejecucion ...");
				dashboard.clickRenewSession();
			} catch (InterruptedException e) {
				logger.error(String.valueOf(e));
				e.printStackTrace();
			}
		}
		
		// stopping only raises a flag, so join then waits, with no limit, until the worker reaches
		// its next check.
		if (threadRunJob.isAlive())
			run.stopping();
		// The thread ends its current poll or click before this one reads the same page.
		threadRunJob.join();
		if (fallo[0] != null)
			throw new AssertionError("El job " + this.jobName + " fallo en su ejecucion: " + fallo[0], fallo[0]);
		
		testCase.addScreenShotCurrentStep(u, "Job finalizado");
		// Read only after the worker has finished, so this thread and the worker never use the
		// page at once.
		this.newStatus = dashboard.getJobStatusValue();

		dashboard.clickOutput();
		u.hardWait(5);
		this.output = dashboard.getOutputValue();
		testCase.addScreenShotCurrentStep(u, "Job Output");
		System.out.println("CtrlM says El job"+this.jobName+" termino su ejecucion con Status: "+this.newStatus);
		return this.newStatus;
	}


	public void closeViewpoint () {
		dashboard.userClosesViewpoint();
	}
	
	public String getCurrentJobStatus() {
		return dashboard.getJobStatusValue();
	}
	
	public String getFolder() {
		return this.folder;
	}

	public String getJob() {
		return this.jobName;
	}

	public String getNewStatus() {
		return this.newStatus;
	}

	public String getCurrentStatus () {
		return this.currentStatus;
	}
	
	public Boolean getDepend() {
		return this.depend;
	}

	public Integer getTimeOut() {
		return this.timeOut;
	}
	
	public String getOutput() {
		return this.output;
	}
	
	/**
	 * Called by searchJob and again by JobManagement to refresh currentStatus from the page.
	 */
	public void setActualStatus() {
		this.currentStatus = dashboard.getJobStatusValue();
	}

}
