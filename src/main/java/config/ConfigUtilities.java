/*
 * Builds the list of utilities to start from the flags in the loaded configuration.
 * Config.configurationFile must be set first. Config starts the utilities in list order: Word,
 * PDF, Extent report, Octane, email.
 */
package config;

import java.util.ArrayList;

import modelo.IUtility;

import utils.impl.EmailImpl;
import utils.impl.ExtentReportImpl;
import utils.impl.OctaneImpl;
import utils.impl.PdfUtilImpl;
import utils.impl.WordUtilImpl;

public class ConfigUtilities {

	public static ArrayList<IUtility> getUtilities(){
		ArrayList<IUtility> utilities = new ArrayList<>();
		
		if(Config.configurationFile.generateWordEvidence()) {
			utilities.add(new WordUtilImpl());
			// PDF evidence is nested under Word evidence, so it is skipped whenever generate_word
			// is not true.
			if(Config.configurationFile.generatePdfEvidence()) {
				utilities.add(new PdfUtilImpl());
			}
		}
		
		
		if(Config.configurationFile.generateExtentReport()) {
			utilities.add(new ExtentReportImpl());
		}
		
		if(Config.configurationFile.generateOctaneRuns()) {
			utilities.add(new OctaneImpl());
		}
		
		if(Config.configurationFile.email_enable()) {
			utilities.add(new EmailImpl());
		}
		
		return utilities;
	}
}
