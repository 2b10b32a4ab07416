/*
 * Holds one test run's report data and its ordered list of steps, and gathers the evidence each
 * step collects. Callers open a step with nextStep, which appends a Paso and advances the
 * current-step index. Every validate, fail, screenshot and evidence method then acts on that
 * current step, so at least one nextStep must come first. Failing a step marks it and throws
 * AssertionError to stop the test, and endSteps later derives the overall status from the step
 * statuses. The execution number fixes both the screenshot file names and the spreadsheet row
 * written by saveValueToDataProvider.
 */
package modelo;

import config.Constants;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import modelo.evidencias.CodeEvidence;
import modelo.evidencias.FileEvidence;
import modelo.evidencias.ImageEvidence;
import modelo.evidencias.OldQueryEvidence;
import modelo.evidencias.QueryEvidence;
import modelo.evidencias.TextEvidence;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.ExcelUtil;
import utils.SqlQuery;
import utils.SqlUtil;
import utils.TakesScreenshot;
import utils.sql.SQLResult;

public class TestCase implements Cloneable {
	// Report Metadata
	private String test_Category;
	private String testName;
	private String test_Description;
	private String current_Date;
	private String project_Name;
	private String tester_Project;
	/**
	 * Overall result, set only by endSteps or setStatus; it stays null until one of them runs.
	 */
	private TestCaseStatus status;	

	/**
	 * endSteps picks NOT_COMPLETED when a NO_RUN step comes before any FAILED step.
	 */
	public enum TestCaseStatus {
	    PASSED, FAILED, NO_RUN, NOT_COMPLETED;
	}
	
	private String testClassName;
	private String prerequisites;

	/**
	 * Spreadsheet file that saveValueToDataProvider writes back to; it must be set before that
	 * call.
	 */
	private String dataProviderPath;
	/**
	 * Input values for this execution; the key order decides the column index used when saving a
	 * value back.
	 */
	private Map<String, String> data;
			
	private String evidenceName;
	
	// aditional attach
	private ArrayList<String> attachments;
	
	// TestNG metadata
	private int testNGResultStatus;
	private long startTime;
	private long endTime;
	private long duration;
	/**
	 * These error fields are plain holders; nothing in this class fills them.
	 */
	private String errorType;
	private String errorMessage;
	private String errorDetails;
	
	// Logging
	private final static Logger logger = LoggerFactory.getLogger(TestCase.class);
	
	/**
	 * @return the testIntanceId
	 */
	public String getTestIntanceId() {
		return testIntanceId;
	}

	/**
	 * @param testIntanceId the testIntanceId to set
	 */
	public void setTestIntanceId(String testIntanceId) {
		this.testIntanceId = testIntanceId;
	}
	
	/**
	 * @param evidenceName the evidenceName to set
	 */
	public void setEvidenceName(String evidenceName) {
		this.evidenceName = evidenceName;
	}
	
	/**
	 * @return the evidenceName
	 */
	public String getEvidenceName() {
		return evidenceName;
	}
	
	/**
	 * @return the status
	 */
	public TestCaseStatus getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(TestCaseStatus status) {
		this.status = status;
	}

	private String testIntanceId;
	/**
	 * Index into pasos of the step that evidence and validations go to; it is -1 until the first
	 * nextStep.
	 */
	private int currentStep;	
	/**
	 * Counts every screenshot call, including captures that produced no file, so the numbers in
	 * file names can skip.
	 */
	private int numScreenShot;
	/**
	 * Execution number, fixed at construction; used in screenshot names, in getTestNameExecution
	 * and as the spreadsheet row.
	 */
	private final int numExecution;
	private ArrayList<Paso> pasos;
	
	public TestCase(int numExecution, String testClassName) {
		super();
		this.numExecution = numExecution;
		this.testClassName = testClassName;
		pasos = new ArrayList<Paso>();
		// Starts before the first step so that the first nextStep yields index 0.
		currentStep = -1;		
		attachments = new ArrayList<>();
	}

	// New Steps -----------------------------------------------
	/**
	 * Blank step
	 * @return the index of the new current step
	 */
	public int nextStep(String description) {
		Paso paso = new Paso();
		paso.setDescription(description);
		
		pasos.add(paso);
		// The index stays equal to the last position in pasos only while steps are added through
		// nextStep; addPaso and setCurrentStep do not keep this.
		currentStep++;
		
		return currentStep;
	}

	/**
	 * Step that expects an action result
	 * @param description
	 * @param expected
	 * @return the index of the new current step
	 */
	public int nextStep(String description, String expected) {
		Paso paso = new Paso();
		paso.setDescription(description);
		paso.setExpected(expected);
		
		pasos.add(paso);
		currentStep++;
		
		return currentStep;
	}

	public void validateStep(boolean validation) {
		if (validation) {
			passStep();
		} else {
			failStep();
		}
	}
	
	public void validateStep(boolean validation, String validationStr) {
		if (validation) {
			passStep();
		} else {
			failStep(validationStr);
		}
	}
	
	/**
	 * Replaces the step's description with the failure text, marks it FAILED and throws
	 * AssertionError, so test code after the call does not run.
	 */
	public void failStep(String failValidation) {
		pasos.get(currentStep).setDescription(failValidation);
		pasos.get(currentStep).setStatus(Paso.Status.FAILED);
		throw new AssertionError ("Validation Failed: " + failValidation);
	}
	
	public void failStep() {
		// Keeps the step's description and throws a generic AssertionError after marking the step.
		pasos.get(currentStep).setStatus(Paso.Status.FAILED);
		throw new AssertionError ("Test step has failed.");
	}
	
	public void passStep() {
		pasos.get(currentStep).setStatus(Paso.Status.PASSED);
	}
	
	public String getFullTestName() {
		return testName;
	}

	public void setFullTestName(String testName) {
		this.testName = testName;
	}

	public ArrayList<String> getAditionalAttachment() {
		return attachments;
	}

	public void setAditionalAttachment(String aditionalAttachment) {
		this.attachments.add(aditionalAttachment);
		System.out.println("seteando attach "+aditionalAttachment);
	}
	
	/**
	 * Takes the text before the first space, so "TC01 Login ok" returns "TC01". A
	 * NullPointerException is thrown if the full test name is unset.
	 */
	public String getTestNameId(){
		String[] splitTestName = testName.split(" ");
		String testNameExecution = splitTestName[0];
		return testNameExecution;
	}
	
	/**
	 * Rejoins every word after the first, each with a leading space, so "TC01 Login ok" gives "
	 * Login ok" and a one-word name gives an empty string.
	 */
	public String getTestNameBody() {
		String[] splitTestName = testName.split(" ");
		
		String testNameExecution = "";
		for(int i=1; i < splitTestName.length ; i++){
			testNameExecution = testNameExecution +" "+  splitTestName[i];
		}
		return testNameExecution;
	}
	
	/**
	 * For "TC01 Login ok" and execution 2 this yields "TC01 -2  Login ok", with two spaces because
	 * the body already starts with one.
	 */
	public String getTestNameExecution() {
		return getTestNameId() + " -" + numExecution + " " + getTestNameBody();
	}
	
	public ArrayList<Paso> getPasos() {
		return pasos;
	}

	public void setPasos(ArrayList<Paso> pasos) {
		this.pasos = pasos;
	}

	/**
	 * Appends a step without moving currentStep, so later evidence still goes to the step that was
	 * current before.
	 */
	public void addPaso(String description) {
		Paso paso = new Paso();
		paso.setDescription(description);
		
		pasos.add(paso);
	}
	
	/**
	 * Throws IndexOutOfBoundsException while currentStep is still -1.
	 */
	public Paso getCurrentStep() {
		return pasos.get(currentStep);
	}
	
	public int getCurrentStepNumber() {
		return currentStep;
	}
	
	/**
	 * Scans the steps in order: any non-PASSED step clears pass, and the first FAILED or NO_RUN
	 * step sets FAILED or NOT_COMPLETED and ends the scan. With steps PASSED, NO_RUN, FAILED the
	 * result is NOT_COMPLETED. An empty list, or one where every step passed, gives PASSED; a step
	 * with any other status leaves the previous status as it was.
	 */
	public void endSteps() {
		boolean pass = true;

		for (Paso paso : pasos) {
			if (paso.getStatus() != Paso.Status.PASSED) {
				pass = false;
			}
			
			if (paso.getStatus() == Paso.Status.FAILED) {
				setStatus(TestCaseStatus.FAILED);
				break;
			}
			if (paso.getStatus() == Paso.Status.NO_RUN ) {
				setStatus(TestCaseStatus.NOT_COMPLETED);
				break;
			}
		}
		
		if (pass) { setStatus(TestCaseStatus.PASSED); }
	}
	
	/**
	 * Lets callers point evidence at another step; the value is not range-checked here.
	 */
	public void setCurrentStep(int currentStep) {
		this.currentStep = currentStep;
	}

	/**
	 * Both screenshot overloads build OUTPUT_IMAGES/<testName>/EE-SS-<imageName>.png, zero-padded
	 * to two digits. For execution 3 and the 7th shot the name is "03-07-<imageName>.png".
	 */
	public String addScreenShotCurrentStep(TakesScreenshot util, String imageName) {
		String pathImage;
		File file;
		
		numScreenShot++;
		String numScreenShotString = String.format("%02d", numScreenShot);
		String numExecutionString = String.format("%02d", numExecution);
		pathImage = Constants.OUTPUT_IMAGES + File.separator + testName + File.separator + 
				numExecutionString + "-" + numScreenShotString + "-" + imageName + ".png";

		file = new File(pathImage);
		// Creates the per-test folder before the capture writes into it.
		file.getParentFile().mkdirs();
		
	 	// Capture is left to util, and success is judged only by the file existing afterwards;
	 	// only then is ImageEvidence added to the current step.
	 	util.takeScreenshot(pathImage);
	 	if (file.exists() && !file.isDirectory()) {
			logger.debug("Saving image at: {}", pathImage);
			pasos.get(currentStep).addEvidencia(new ImageEvidence(pathImage));
	 		
	 		return pathImage;
	 	} else {
	 		return null;
	 	}
	}
	
	public String addScreenShotCurrentStep(String imageName) {
		String pathImage;
		File file;
		
		numScreenShot++;
		String numScreenShotString = String.format("%02d", numScreenShot);
		String numExecutionString = String.format("%02d", numExecution);
		pathImage = Constants.OUTPUT_IMAGES + File.separator + testName + File.separator + 
				numExecutionString + "-" + numScreenShotString + "-" + imageName + ".png";

		file = new File(pathImage);
		file.getParentFile().mkdirs();
	
		// Captures the full default screen size with AWT Robot and writes it as a PNG at the built
		// path.
		Rectangle rectangleTam = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());   
		
		Robot robot;
		BufferedImage bufferedImage;
		
		try {
			robot = new Robot();
			bufferedImage = robot.createScreenCapture(rectangleTam);
			try (FileOutputStream out = new FileOutputStream(pathImage)) {
				ImageIO.write(bufferedImage, "png", out);
			}
		} catch (AWTException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

        
	 	if (file.exists() && !file.isDirectory()) {
			logger.debug("Saving image at: {}", pathImage);
			pasos.get(currentStep).addEvidencia(new ImageEvidence(pathImage));
	 		
	 		return pathImage;
	 	} else {
	 		return null;
	 	}
	}
	
	/**
	 * add Screenshot current step
	 * @param imagePath
	 * @return the image path, or null if the file does not exist
	 */
	public String addScreenShotCurrentStep(String imagePath, Boolean sikuli) {
		// Attaches an image already saved at imagePath instead of capturing one; the counter still
		// advances even though no name is built from it.
		String pathImage=imagePath;
		File file;
		
		numScreenShot++;
		System.out.println("Path: "+pathImage);
		file = new File(pathImage);
	 	if (file.exists() && !file.isDirectory()) {
			logger.debug("Saving image at: {}", pathImage);
			pasos.get(currentStep).addEvidencia(new ImageEvidence(pathImage));
	 		
	 		return pathImage;
	 	} else {
	 		return null;
	 	}
	}

	public void addDocumentEvidence(String documentNamePath, String description) {
		pasos.get(currentStep).addEvidencia(new FileEvidence(documentNamePath, description));
	}
	
	public void addQueryEvidenceCurrentStep(SQLResult sqlResult) {
		pasos.get(currentStep).addEvidencia(new QueryEvidence(sqlResult));
	}
	
	/**
	 * pass "true" as a second argument if you want to add the query and the result as
	 * text evidence too. (It is optional, set to "true" if you aren't sure)
	 * @param sqlResult
	 * @param addTextToEvidence true to have the query added as text evidence, false to not.
	 */
	public void addQueryEvidenceCurrentStep(SQLResult sqlResult, boolean addTextToEvidence) {
		pasos.get(currentStep).addEvidencia(new QueryEvidence(sqlResult, addTextToEvidence));
	}

	public void addFileEvidenceCurrentStep(String fileNamePath){
		// Uses the file's own name as the description, such as "report.pdf" for "out/report.pdf".
		pasos.get(currentStep).addEvidencia(new FileEvidence(fileNamePath, new File(fileNamePath).getName()));
	}
	
	/**
	 * Adds the query and the result data currently held by db as evidence,
	 * then clears the result data of db.
	 * @param db
	 * @param query
	 */
	@Deprecated
	public void addQueryEvidenceCurrentStep(SqlUtil db, String query) {
		// Copies db's column names and rows into the query only when db holds result data;
		// otherwise the evidence carries the query alone.
		SqlQuery stepQuery = new SqlQuery(db, query);
		
		if (db.containsResultData()) {
			stepQuery.setResultColumnNames(db.getResultColumnNames());
			stepQuery.setResultData(db.getResultData());
		}
		
		pasos.get(currentStep).addEvidencia(new OldQueryEvidence(stepQuery));
		// Clears db only after the evidence is built, so the stored result is not carried into the
		// next call.
		db.clearResultData();
	}

	public void addCodeEvidenceCurrentStep(String codeStr) {
		pasos.get(currentStep).addEvidencia(new CodeEvidence(codeStr));
	}

	public void addTextEvidenceCurrentStep(String str) {
		pasos.get(currentStep).addEvidencia(new TextEvidence(str));
	}

	public void addBoldTextEvidenceCurrentStep(String str) {
		pasos.get(currentStep).addEvidencia(new TextEvidence(str, true));
	}
	
	public void saveValueToDataProvider(String columnName, String value) {
		// The column index is the key's position in data's iteration order, so that order must
		// match the sheet's columns. For keys user, pass, result, saving "result" on execution 3
		// writes row 3, column 2 of the first sheet.
		int indexOf = -1;
		String[] keys = data.keySet().toArray(new String[0]);

		for (int i = 0; i < keys.length; i++) {
			if (columnName.equals(keys[i])) {
				indexOf = i;
				break;
			}
		}
		
		if (indexOf >= 0){
			try {
				ExcelUtil eu = new ExcelUtil(dataProviderPath);
				eu.open();
				
				ArrayList<String> sheets = eu.getSheetNames();
				logger.debug("Saving value {} to default sheet, row {}, column: {}", new Object[] {value, numExecution, columnName});
				eu.setCell(sheets.get(0), numExecution, indexOf, value);
				
				eu.close();
			} catch (Exception e) {
				// Any spreadsheet failure is rethrown unchecked with the path, while an unknown
				// column only logs a warning.
				throw new RuntimeException("Data was not saved to " + dataProviderPath, e);
			}
		} else {
			logger.warn("Data was not saved; column name not found");
		}
	}
	

	public String getTest_Description() {
		return test_Description;
	}

	public void setTest_Description(String test_Description) {
		this.test_Description = test_Description;
	}

	public String getCurrent_Date() {
		return current_Date;
	}

	public void setCurrent_Date(String current_Date) {
		this.current_Date = current_Date;
	}

	public String getProject_Name() {
		return project_Name;
	}

	public void setProject_Name(String project_Name) {
		this.project_Name = project_Name;
	}

	public String getTester_Project() {
		return tester_Project;
	}

	public void setTester_Project(String tester_Project) {
		this.tester_Project = tester_Project;
	}

	public String getTestClassName() {
		return testClassName;
	}

	public void setTestClassName(String testClassName) {
		this.testClassName = testClassName;
	}
	
	public static void main(String[] args) {
		
	}

	public String getPrerequisites() {
		return prerequisites;
	}

	public void setPrerequisites(String prerequisites) {
		this.prerequisites = prerequisites;
	}

	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	public String getDataProviderPath() {
		return dataProviderPath;
	}

	public void setDataProviderPath(String dataProviderPath) {
		this.dataProviderPath = dataProviderPath;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Protected, so only this package or subclasses can set the duration.
	 */
	protected void setDuration(long duration) {
		this.duration = duration;
	}

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorDetails() {
		return errorDetails;
	}

	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}

	public int getTestNGResultStatus() {
		return testNGResultStatus;
	}

	public void setTestNGResultStatus(int testNGResultStatus) {
		this.testNGResultStatus = testNGResultStatus;
	}

	public String getTest_Category() {
		return test_Category;
	}

	public void setTest_Category(String test_Category) {
		this.test_Category = test_Category;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the clone shares the pasos, attachments and data
		// objects with this instance.
		return super.clone();
	}
}
