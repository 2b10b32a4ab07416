/*
 * Writes one Word evidence document for each test that passed or failed, from a template whose
 * presence checkAndStart checks up front. afterMethodExecution builds a WordUtil for the test's
 * category folder, creates the document when Word evidence is enabled, and stores the resulting
 * relative name on the test case, the name OctaneImpl reads as the evidence name. The other hooks
 * do nothing.
 */
package utils.impl;

import config.Config;
import config.Constants;

import exceptions.FrameworkException;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import modelo.BaseExecution;
import modelo.IUtility;
import modelo.Paso;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.InvalidOperationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.ITestResult;

import utils.WordUtil;

public class WordUtilImpl implements IUtility {

	/**
	 * Public, static and replaced for every qualifying test, so it refers to the writer of the
	 * most recent such test.
	 */
	public static WordUtil wordUtil;
    private static final Logger logger = LoggerFactory.getLogger(WordUtilImpl.class);

	@Override
	public void checkAndStart() throws Exception {
		//Verifica si existe el template en la ruta especificada
		File tempFile = new File(Constants.BASE_PATH + Constants.TEMPLATE_WORD_PATH);
		// A missing template aborts startup with a FrameworkException naming the full path
		// checked.
		if (!tempFile.exists()) {
			throw new FrameworkException("Error, no se encuentra el template de evidencias en la ruta especificada\n" + Constants.BASE_PATH
					+ Constants.TEMPLATE_WORD_PATH);
		}	

	}

	@Override
	public void addStep(Paso previousStep, String stepDescription) {

	}

	@Override
	public void beforeSuiteExcecution(BaseExecution bExecution) {


	}

	@Override
	public void beforeTestExecution(BaseExecution baseExecution) {
		
		
	}

	@Override
	public void beforeClassExecution(BaseExecution bExecution) {
	
	}

	@Override
	public void beforeMethodExecution(BaseExecution bExecution) {
			
	}

	@Override
	public void afterMethodExecution(BaseExecution bExecution) {
		// Skipped tests and any other status get no evidence and keep whatever evidence name they
		// had.
		if (bExecution.getTestCase().getTestNGResultStatus()==ITestResult.SUCCESS || 
				bExecution.getTestCase().getTestNGResultStatus()==ITestResult.FAILURE) {
			String savePath = Constants.WORD_EVIDENCE_BASEPATH + File.separator+bExecution.getTestCase().getTest_Category();
			wordUtil = new WordUtil(Constants.BASE_PATH + Constants.TEMPLATE_WORD_PATH, savePath);
	    	
			
			if (Config.configurationFile.generateWordEvidence()) {
				try {
					String evidenceName = wordUtil.createOneEvidence(bExecution.getTestCase());
					// Stored as <category>/FOLDER_NAME_EVIDENCE_ALL/<name>, relative to the
					// evidence base folders; on any caught error it is logged and the evidence
					// name stays unchanged.
					bExecution.getTestCase().setEvidenceName(bExecution.getTestCase().getTest_Category() + File.separator+Constants.FOLDER_NAME_EVIDENCE_ALL + File.separator+evidenceName);
				} catch (InvalidOperationException | IOException | InvalidFormatException
						| SQLException | FrameworkException e) {
					logger.error(e.getMessage(), e);
				}
				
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
	public void afterSuiteExecution(BaseExecution bExecution) {
				
	}

}
