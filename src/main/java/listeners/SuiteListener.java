/*
 * TestNG suite listener that prepares global configuration before any test runs. It sets up
 * logging and stores the fully qualified name of every class in the suite XML in
 * Config.testCasesToExecute. It then runs the configuration checks and tells the suite to keep
 * going after configuration failures.
 */
package listeners;

import config.Config;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.ISuite;
import org.testng.ISuiteListener;
import org.testng.xml.XmlClass;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

public class SuiteListener implements ISuiteListener {

	private static final Logger logger = LoggerFactory.getLogger(SuiteListener.class);

	@Override
	public void onStart(ISuite suite) {
		Config.setUpLog4j();
		logger.debug("Starting test suite listener");
		Config.testCasesToExecute = getTestCaseNameToExecute(suite);
		Config.startAndCheckConfigurations();
		// With CONTINUE, TestNG still runs later configuration and test methods after a @Before or
		// @After method fails, instead of skipping them.
		suite.getXmlSuite().setConfigFailurePolicy(XmlSuite.FailurePolicy.CONTINUE);
		logger.info("------- Configuraci\u00f3n inicial correcta -------");

	}

	/**
	 * Flattens the classes of every <test> element in suite order, so a class listed under two
	 * tests appears twice.
	 */
	public static ArrayList<String> getTestCaseNameToExecute(ISuite suite) {
		ArrayList<String> testCasesToExecute = new ArrayList<String>();
		for (XmlTest xmlTest : suite.getXmlSuite().getTests()) {
			for (XmlClass nameClass : xmlTest.getClasses()) {
				testCasesToExecute.add(nameClass.getName());
			}
		}
		return testCasesToExecute;
	}

	@Override
	public void onFinish(ISuite suite) {
		logger.info("End of test suite");
	}

}
