/*
 * Page object that drives a monitoring web page through SeleniumUtil. It dismisses pop-ups, opens
 * the monitoring tab and adds a viewpoint filtered by folder and job name. It then opens the
 * viewpoint, picks a job in list view and acts on it through the Actions menu, reads the job's
 * status and output text, and closes the viewpoint. Every method works through the one
 * SeleniumUtil in field u and the locators below. Release, Run Now and Rerun are entries of a
 * dropdown menu that userClicksActions opens, so that call comes before them.
 */
package utils.controlm.pageObject;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

import utils.selenium.SeleniumUtil;

public class Monitoring {

	SeleniumUtil u;
	
	public Monitoring(SeleniumUtil u) {
		this.u = u;
	}
	
	By pwdExpire = By.xpath("/html/body/div[1]/div/div/div/div[3]/button[1]");
	By monitoring = By.xpath("//*[@id=\"SelfServiceDomainTabHeader\"]/div/a");
	By viewpoints = By.xpath("//*[@id='viewpointTabDiv']/a/div/span");
	By services = By.xpath("//div[@class='containerTab']//span[normalize-space()='Services']");
	By addView = By.xpath("//span[normalize-space()='Add Viewpoint']");
	By closeTips = By.xpath("//a[@class='d-icon-left-cross close-button']");
	By folderName = By.xpath("//*[@id='filter_FULL_TABLE_NAME']/div/div/viewpoint-editor-tag-input/ng-select/div/div/div[2]/input");
	By anyPlace = By.xpath("/html/body/modal-container/div/div/viewpoint-editor/div/div[1]/h3"); 
	By canvas = By.xpath("//div[@id='diagramElement']");
	By jobNameField = By.xpath("//*[@id=\"filter_JOB_NAME\"]/div/div/input");
	By openButton = By.xpath("//*[@id=\"btnViewpointEditorOpen\"]");
	By actions = By.xpath("//*[@id=\"single-button\"]");
	By jobStatusValue = By.xpath("//*[@id=\"slsDomainTabset\"]/div/div[4]/tab-content/service-viewpoint/div/div[2]/div[3]/job-details/scrollable-tabset/div/div[1]/div/div/div[1]/job-details-general/div/table/tbody[2]/tr[2]/td[2]/span[2]");
	By releaseOption = By.xpath("//ul[@class='dropdown-menu dropdown-menu-right']//a[normalize-space()='Release']");
	By runNow= By.xpath("//ul[@class='dropdown-menu dropdown-menu-right']//a[normalize-space()='Run Now']");
	By rerunOption = By.xpath("//ul[@class='dropdown-menu dropdown-menu-right']//a[normalize-space()='Rerun']");
	By hold = By.xpath(" //*[@id=\"slsDomainTabset\"]/div/div[4]/tab-content/service-viewpoint/div/div[1]/div[1]/div[3]/ul/li[1]/a/span[2]");
	By closeViewpoint = By.xpath("//button[@class='d-icon-cross ng-scope']");
	By closeViewpointConfirm = By.xpath("//button[normalize-space()='Close Viewpoint']");
	By listView = By.xpath("//*[contains(@class,'active')]//service-viewpoint//button[@ng-click='vm.switchToListView()']");
	/**
	 * Has no value until userSelectsJob builds it from a job name.
	 */
	By jobOnList;
	By output = By.xpath("//*[@id=\"slsDomainTabset\"]/div/div[4]/tab-content/service-viewpoint/div/div[2]/div[3]/job-details/scrollable-tabset/div/div[1]/div/ul/li[4]/a/uib-tab-heading");
	By jobOutputValue = By.xpath("//*[@id=\"slsDomainTabset\"]/div/div[4]/tab-content/service-viewpoint/div/div[2]/div[3]/job-details/scrollable-tabset/div/div[1]/div/div/div[4]/job-output/div/div[2]/find/div[2]");
	By renewSessionButton =  By.xpath("/html/body/div[1]/div/div/div/div[3]/button[1]");
	
	/**
	 * Clicks only when findElements returns a match, so an absent dialog raises no exception.
	 */
	public void clickRenewSession() {
		if (!u.getDriver().findElements(renewSessionButton).isEmpty()) {
			u.click(renewSessionButton);	
			System.out.println("SesiÃ³n renovada");
			}

	}

	public void clickMonitoring() {
		u.highLight(monitoring);
		u.click(monitoring);
		u.waitForLoadPage();
	}
	/**
	 * Waits a fixed 5 seconds for the dialog to appear, then clicks only if listElements finds at
	 * least one match.
	 */
	public void clickAboutExpire() {
		u.hardWait(5);
		List<WebElement> pwd = u.listElements(pwdExpire);
		if (pwd.size() != 0) {
			u.click(pwdExpire);
		}
	}
	/**
	 * Closes the tips panel if it is present, then goes through Services, Viewpoints and Add
	 * Viewpoint. The fixed 3-second wait comes before the Add Viewpoint button is used.
	 */
	public void addViewpoint() {
		u.hardWait(5);
		List<WebElement> closeTipsVisible = u.listElements(closeTips);
		if (closeTipsVisible.size() != 0) {
			u.click(closeTips);
		}
		u.click(services);
		u.click(viewpoints);
		u.hardWait(3);
		u.highLight(addView);
		u.click(addView);
	}
	
	public void userTypesJobfolder(String Folder) {

		u.waitWebElement(folderName, 10, 500);
		u.highLight(folderName);
		u.click(folderName);
		u.sendKeys(folderName, Folder);
		// Clicking the dialog header after typing moves focus off the input field.
		u.click(anyPlace);
	}
	
	public void userTypesJobname(String JobName) {
		u.highLight(jobNameField);
		u.click(jobNameField);
		u.sendKeys(jobNameField, JobName);
		u.click(anyPlace);
	}
	
	public void userClicksOpenBtn() {
		u.click(openButton);
	}
	
	/**
	 * Passes 120 where userTypesJobfolder passes 10 to the same wait helper.
	 */
	public void waitForCanvasLoad() {
		u.waitWebElement(canvas, 120, 500);
	}
	
	/**
	 * Matches the span whose initial-text attribute equals JobName exactly, switches to list view
	 * and clicks the job. Any exception is printed and becomes false, so true means both clicks
	 * completed.
	 */
	public boolean userSelectsJob(String JobName) {
		try {
		jobOnList = By.xpath("//span[@initial-text='"+JobName+"']");
		u.click(listView);
		u.click(jobOnList);
		return true;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Both getters read text from the job details panel, which is shown only after a job has been
	 * selected.
	 */
	public String getJobStatusValue() {
		return u.getText(jobStatusValue);
	
	}
	public String getOutputValue() {
		return u.getText(jobOutputValue);
	
	}
	
	public void userClicksActions() {
		u.highLight(actions);
		u.click(actions);
		
	}
	
	/**
	 * An exact, case-sensitive match on "Wait Condition" clicks Run Now, and any other status
	 * clicks Rerun. A null status throws NullPointerException.
	 */
	public void userClicksExecute(String status) {
		if(status.equals("Wait Condition")) {
			u.highLight(runNow);
			u.click(runNow);
			
		}
		else {
			u.highLight(rerunOption);
			u.click(rerunOption);
		}
	}
	
	/**
	 * If Hold is displayed, it is clicked first. After 5 seconds the Actions menu is opened again
	 * so that Release can be reached. Release is clicked in both cases, and the status text read
	 * afterwards is passed to takeScreenshot.
	 */
	public void userClicksRelease() {
		System.out.println("EL elemento release esta disponible: "+u.isDisplayed(releaseOption));
		if(u.isDisplayed(hold)){
			System.out.println("Ejecuto el hold");
			u.highLight(hold);
			u.click(hold);
			u.hardWait(5);
			u.highLight(actions);
			u.click(actions);
		}
			u.highLight(releaseOption);
			u.click(releaseOption);
			System.out.println("Ejecuto el release");
			u.takeScreenshot(getJobStatusValue());
		
	}
	
	/**
	 * Highlights the Output tab, waits a fixed 10 seconds, then clicks it.
	 */
	public void clickOutput() {
		u.highLight(output);
		u.hardWait(10);
		u.click(output);
	}
	
	/**
	 * Closing asks for confirmation, and the 2-second wait comes before the confirm button is
	 * clicked.
	 */
	public void userClosesViewpoint() {
		u.click(closeViewpoint);
		u.hardWait(2);
		u.click(closeViewpointConfirm);
		
	}
	
	/**
	 * This method and the three after it share one pattern: click only when isDisplayed is true,
	 * and return whether a click happened. Callers can therefore try an entry without an
	 * exception.
	 */
	public Boolean clickHold() {
		Boolean ok=false;
		if(u.isDisplayed(hold)) {
			u.highLight(hold);
			u.click(hold);
			ok=true;
		}
		return ok;
	}
	
	public Boolean clickRelease(){
		Boolean ok=false;
		if(u.isDisplayed(releaseOption)) {
			u.highLight(releaseOption);
			u.click(releaseOption);
			ok=true;
		}
		return ok;
	}
	
	public Boolean clickRerun() {
		Boolean ok=false;
		if(u.isDisplayed(rerunOption)) {
			u.highLight(rerunOption);
			u.click(rerunOption);
			ok=true;
		}
		return ok;
	}
	
	public Boolean clickRunNow() {
		Boolean ok=false;
		if(u.isDisplayed(runNow)) {
			u.highLight(runNow);
			u.click(runNow);
			ok=true;
		}
		return ok;
	}	

	public SeleniumUtil getU() {
		return u;
	}

	public void setU(SeleniumUtil u) {
		this.u = u;
	}
}
