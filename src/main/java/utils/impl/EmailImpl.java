/*
 * Sends the run results by email once the suite ends; all other callbacks are empty.
 * afterSuiteExecution gathers the paths that exist or are switched on in configuration, zips them
 * into one archive and mails that archive to each configured address.
 */
package utils.impl;

import config.Config;
import config.Constants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import modelo.BaseExecution;
import modelo.IUtility;
import modelo.Paso;

import utils.EmailUtil;
import utils.ZipUtil;

public class EmailImpl implements IUtility {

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
		try {

			// Each path is added only under its condition below.
			ArrayList<String> filesEmail = new ArrayList<String>();

			File f = new File(Constants.EMAIL_PATH);
			// The email file is included only when it exists on disk.
			if (f.exists()) {
				filesEmail.add(Constants.EMAIL_PATH);
			}
			// With this option on, the images folder is added if it exists, while the report file
			// is added without an existence check.
			if (Config.configurationFile.email_sendExtentReport()) {
				if (new File(Constants.BASE_PATH + File.separator + Constants.OUTPUT_IMAGES).exists()) {
					filesEmail.add(Constants.BASE_PATH + File.separator + Constants.OUTPUT_IMAGES);
 				}
				filesEmail.add(Constants.BASE_PATH + Constants.EXTENT_REPORT_NAME);
			}
			System.out.println(Config.configurationFile.email_sendWordEvidence());
			System.out.println(Constants.WORD_EVIDENCE_BASEPATH );
			if (Config.configurationFile.email_sendWordEvidence()) {
				filesEmail.add(Constants.WORD_EVIDENCE_BASEPATH);
			}
			
			// The zip is built first because the email attaches the archive by its path.
			ZipUtil.zipFilesAndDirectories(filesEmail, Constants.EMAIL_OUTPUT_ZIP_PATH);

			EmailUtil email = new EmailUtil();
			email.setSubject("Ejecución automatizada");
			email.setContent("<h3>Correo automático de framework por ejecución</h3>");
			// Adds one recipient per configured address; an empty list adds none.
			for(String correo : Config.configurationFile.email_to())
				email.addDestinatario(correo);
			email.addFile(Constants.EMAIL_OUTPUT_ZIP_PATH);
			email.sendEmail();
			System.out.println("Email Enviado");

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void checkAndStart() throws Exception {

	}

	@Override
	public void addStep(Paso previousStep, String stepDescription) {

	}

}
