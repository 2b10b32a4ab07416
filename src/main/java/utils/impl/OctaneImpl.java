/*
 * Publishes TestNG results to Octane through the IUtility lifecycle hooks. checkAndStart builds
 * the shared OctaneTestResult when Octane runs are enabled, then checks that the configured
 * backlog feature and release exist. beforeMethodExecution opens a test on that result, and
 * afterMethodExecution records a run with its status, filling three static maps of evidence names,
 * descriptions and extra attachments along the way. afterSuiteExecution tags each run with a
 * product area and posts the marshalled XML. For each recorded evidence it then looks up the
 * Octane test id, uploads the PDF, the extra files and a zipped HTML report, and finally signs
 * out.
 */
package utils.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;

import config.Config;
import config.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import modelo.BaseExecution;
import modelo.IUtility;
import modelo.Paso;
import modelo.TestNamePackage;

import octane.jaxb.testresult.NativeStatusType;
import octane.jaxb.testresult.ProductAreasType;
import octane.jaxb.testresult.RefType;
import octane.jaxb.testresult.TestType;
import octane.run.OctaneTestResult;

import org.testng.Assert;
import org.testng.ITestResult;

import utils.OctaneUtil;
import utils.ZipUtil;

public class OctaneImpl implements IUtility {
	/**
	 * Re-read from OctaneUtil at the start of each hook that uses it; null when no result was
	 * created, which turns the reporting steps into no-ops.
	 */
	OctaneTestResult testResult;
	/**
	 * Maps each evidence name to the full test name and package, used after the suite to find the
	 * Octane test id and the PDF file name.
	 */
	static Map<String, TestNamePackage> evidences;
	/**
	 * Keyed by full test name, not by evidence name, holding the test description that
	 * afterSuiteExecution writes back to Octane.
	 */
	static Map<String, String> descripcion;
	/**
	 * Keyed by evidence name, holding the additional attachments of that evidence's test case.
	 */
	static Map<String, ArrayList<String>> adjuntos;

	@Override
	public void checkAndStart() {
		// With Octane runs off, nothing is created or posted here, and the later hooks skip Octane
		// work on a null current result.
		if (Config.configurationFile.generateOctaneRuns()) {
			OctaneUtil.createTestResult();
			testResult = OctaneUtil.getCurrentTestResult();

			// These fields and the QA environment tag are attached to the whole result, not to
			// single tests.
			testResult.addTestFieldToGlobal("Testing_Tool_Type", "Selenium");

			testResult.addTestFieldToGlobal("Framework", "TestNG");

			testResult.addEnvironmentTagToGlobal("list_node", "QA");

			testResult.addTestFieldToGlobal("Test_Type", "End To End");

			// Authentication comes before the backlog and release checks, and each failed check
			// signs out before failing.
			OctaneUtil.post_Authentication();
			// Valida feature
			if (!testResult.addBacklog(Config.configurationFile.octane_backlogID())) {
				OctaneUtil.post_SignOut();
				// assertFalse(true, ...) always fails, throwing an AssertionError with this
				// message, so a missing feature stops setup before the release check.
				Assert.assertFalse(true,
						"No se encontrï¿½ el feature " + Config.configurationFile.octane_backlogID() + " en el backlog de octane");
			}
			// Valida release
			if (!testResult.addRelease(Config.configurationFile.octane_releaseID())) {
				OctaneUtil.post_SignOut();
				Assert.assertFalse(true, "No se encontrï¿½ el release " + Config.configurationFile.octane_releaseID() + " en octane");
			}
		}

	}

	@Override
	public void beforeSuiteExcecution(BaseExecution bExecution) {
		// The maps are recreated for each suite. They must exist before afterMethodExecution,
		// which writes to them even when Octane is off.
		evidences = new HashMap<String, TestNamePackage>();
		descripcion = new HashMap<String, String>();
		adjuntos = new HashMap<String, ArrayList<String>>();
	}

	@Override
	public void beforeTestExecution(BaseExecution baseExecution) {

	}

	@Override
	public void beforeClassExecution(BaseExecution bExecution) {

	}

	@Override
	public void beforeMethodExecution(BaseExecution bExecution) {
		// Each test method gets a new test opened on the shared result before it runs; without a
		// result nothing happens.
		testResult = OctaneUtil.getCurrentTestResult();
		if (testResult != null) {			
			testResult.createNewTest();
		}
	}

	@Override
	public void afterMethodExecution(BaseExecution bExecution) {
		testResult = OctaneUtil.getCurrentTestResult();
		// These puts happen even with Octane off; a repeated evidence name or test name overwrites
		// the earlier entry, so only the last test under that name keeps its data.
		evidences.put(bExecution.getTestCase().getEvidenceName(), new TestNamePackage(bExecution.getTestCase().getFullTestName(), bExecution.getPackageName()));
		descripcion.put(bExecution.getTestCase().getFullTestName(), bExecution.getTestCase().getTest_Description());
		adjuntos.put(bExecution.getTestCase().getEvidenceName(), bExecution.getTestCase().getAditionalAttachment());
		if (testResult != null) {
			// Failures carry the error type, message and details; every other status goes through
			// parseStatus and is sent without error data.
			if (bExecution.getTestCase().getTestNGResultStatus() == ITestResult.FAILURE) { 				
					testResult.addTestRun(bExecution.getTestCase().getStartTime(), NativeStatusType.FAILED,
							bExecution.getTestCase().getDuration(), bExecution.getTestCase().getFullTestName(),
							bExecution.getSimpleClassName(), bExecution.getPackageName(),
							bExecution.getTestCase().getErrorType(), bExecution.getTestCase().getErrorMessage(),
							bExecution.getTestCase().getErrorDetails());

			} else {
				testResult.addTestRun(bExecution.getTestCase().getStartTime(),
						parseStatus(bExecution.getTestCase().getTestNGResultStatus()), bExecution
								.getTestCase().getDuration(),
						bExecution.getTestCase().getFullTestName(), bExecution.getSimpleClassName(),
						bExecution.getPackageName());
			}
			
		}
	}

	@Override
	public void afterClassExecution(BaseExecution baseExecution) {

	}

	@Override
	public void afterTestExecution(BaseExecution bExecution) {

	}

	@Override
	public void afterSuiteExecution(BaseExecution bExecution) throws IOException {
		
		testResult = OctaneUtil.getCurrentTestResult();
		// A null result means Octane runs were never created, and a result without test runs means
		// no test ran: either way there is nothing to publish.
		if (testResult == null || testResult.getTestResult().getTestRuns() == null) {
			return;
		}
		// Opens the session used by the posts below, closed by post_SignOut at the end of this
		// method.
		OctaneUtil.post_Authentication();
		
		List<Object> all_tests = testResult.getTestResult().getTestRuns().getTestRunOrGherkinTestRun();
		long appMod;
		for (Object object : all_tests) {
			ProductAreasType paType = new ProductAreasType();
			// Each entry is cast to TestType, so the list must hold only plain test runs, not
			// Gherkin runs.
			TestType test = (TestType) object;
			String packageStr = test.getPackage();

			// addAppMod maps the package to an application module id; zero leaves the run without
			// a product area, otherwise a product area holding that single reference is set on the
			// run.
			appMod = testResult.addAppMod(packageStr);
			if (appMod != 0) {
				RefType ref = new RefType();
				ref.setId(appMod);
				paType.getProductAreaRef().add(ref);
				test.setProductAreas(paType);
			}
		}	
		if (testResult != null) {
			// The whole result, including the product areas just set, is posted before the id
			// lookups below, which query Octane for the tests by name and package.
			String xml = OctaneUtil
					.marshalTestRun(testResult.getObjectFactory().createTestResult(testResult.getTestResult()));
			OctaneUtil.post_TestRun(xml);
    	
	    	//adjuntar evidencia de test case
	    	//id del test case
	    	for (Map.Entry<String, TestNamePackage> entry : evidences.entrySet()) {
	    		Integer idTestCase = getTestIdByNameAndPackage(entry.getValue().getTestName(), entry.getValue().getPackageName());
	    		// A test that Octane does not return gets no attachments; the other entries go on.
	    		if (idTestCase == null) {
	    			continue;
	    		}
	    		String nombreEvidencia = entry.getKey();
	    		String fullEvidencePath = Constants.PDF_EVIDENCE_BASEPATH 
	    				+ File.separator + nombreEvidencia + ".pdf";  				
	    		File attachment = new File(fullEvidencePath);
	    		// Looked up by full test name, matching how descripcion is keyed.
	    		String tc_description = descripcion.get(entry.getValue().getTestName());
	    		
	    		OctaneUtil.post_Attachment(idTestCase.toString(), attachment);	    		
	    		System.out.println("Testcase : " +idTestCase+" "+entry.getValue() +" descripcion "+tc_description);
	    		// The description is written under the test runner named in the configuration.
	    		OctaneUtil.update_TestRunnerDescription(idTestCase,Config.configurationFile.test_runner(),tc_description);
	    		//Adjuntar archivos adicionales
	    		ArrayList<String> attachments = adjuntos.get(entry.getKey());
	    		for (Integer i=0;attachments.size()!=0 && i<attachments.size(); i++) {
	    			System.out.println("Attachment adicional "+attachments.get(i));
	    			File file = new File(attachments.get(i));
	    		    // Paths that do not exist or that name a directory are skipped without notice.
	    		    if (file.exists() && !file.isDirectory()) {
	    		    	OctaneUtil.post_Attachment(idTestCase.toString(), file);
	    		    }	    			 
	    		}
	    		//adjuntar reporte html comprimido
	    		try {
		             // The HTML report is zipped again for every test case and the same archive is
		             // attached to each; an IOException in this block is printed and the loop
		             // moves on to the next test.
		             ArrayList<String> list = new ArrayList<String>();
		             File attachmentHtml = new File(Constants.REPORT_HTML_ZIP);
		             list.add(Constants.BASE_PATH + Constants.EXTENT_REPORT_NAME);
		             //zip all the files
		             ZipUtil.zipFilesAndDirectories(list, Constants.REPORT_HTML_ZIP);
		             OctaneUtil.post_Attachment(idTestCase.toString(), attachmentHtml);
	    		} catch (IOException e) {
		            e.printStackTrace();
		        } 
	    	} //fin for attachment
	    	// Runs once, after all test cases have been handled.
	    	OctaneUtil.post_SignOut();
		}
	}
	/**
	 * Takes the id of the first element of the "data" array in Octane's JSON answer, e.g.
	 * {"data":[{"id":42}]} gives 42. Any exception, including a missing "data" field or an empty
	 * array where get(0) yields null, ends in null, which the caller treats as a test not found.
	 */
	public Integer getTestIdByNameAndPackage(String testCaseName, String packageName) {
		try {
			String jsonString = OctaneUtil.getAutomatedTestByNameAndPackage(testCaseName, packageName);
			ObjectMapper mapper = new ObjectMapper();
			JsonNode testCases = mapper.readTree(jsonString);
			ArrayNode testCaseArray = (ArrayNode) testCases.get("data");
			return testCaseArray.get(0).get("id").asInt();
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Covers the statuses other than FAILURE, which the caller handles itself: SUCCESS and
	 * SUCCESS_PERCENTAGE_FAILURE become PASSED, and anything else, such as SKIP, becomes SKIPPED.
	 */
	public NativeStatusType parseStatus(int status) {
		if (status == ITestResult.SUCCESS)
			return NativeStatusType.PASSED;
		if (status == ITestResult.SUCCESS_PERCENTAGE_FAILURE)
			return NativeStatusType.PASSED;
		return NativeStatusType.SKIPPED;
	}
	@Override
	public void addStep(Paso previousStep, String stepDescription) {

	}

	

}
