/*
 * Converts the Word evidence written during the run into PDF once the suite ends; every other hook
 * here is empty. The PDFs go to PDF_EVIDENCE_BASEPATH, the folder from which OctaneImpl reads the
 * evidence it attaches.
 */
package utils.impl;

import config.Constants;

import java.io.IOException;

import modelo.BaseExecution;
import modelo.IUtility;
import modelo.Paso;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.PdfUtil;

public class PdfUtilImpl implements IUtility {

    private static final Logger logger = LoggerFactory.getLogger(PdfUtilImpl.class);
	
	@Override
	public void checkAndStart() throws Exception {
	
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
		
	}

	@Override
	public void afterClassExecution(BaseExecution baseExecution) {
		
	}

	@Override
	public void afterTestExecution(BaseExecution bExecution) {
		
	}

	@Override
	public void afterSuiteExecution(BaseExecution bExecution) {
		logger.info("afterSuiteExecution create pdf from word");
		try {
			// An IOException is logged rather than rethrown, so it never makes this hook fail.
			PdfUtil.convertDirectoryWordToPdf(Constants.WORD_EVIDENCE_BASEPATH, Constants.PDF_EVIDENCE_BASEPATH);
		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
		} 
	}


}
