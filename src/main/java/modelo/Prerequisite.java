/*
 * Base for setup routines that BaseExecution.loadPrerequisite creates through their no-argument
 * constructor and runs once. A subclass implements execute and records steps with addStep in its
 * own TestCase; the caller later copies those steps into its test. The SQL helpers match those of
 * BaseExecution.
 */
package modelo;

import config.Constants;

import java.io.File;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import utils.sql.SQLResult;
import utils.sql.SQLResultExcel;
import utils.sql.SQLUtil;

public abstract class Prerequisite  {

	protected TestCase testCasePrerequsite;

	/**
	 * Constructor donde se declara quien es el prerequisito
	 */
	public Prerequisite() {
		// Each instance starts its own step container with execution number 0 and the label
		// "Prerequisite".
		this.testCasePrerequsite = new TestCase(0, "Prerequisite");
	}

	/**
	 * Receives the data array given to loadPrerequisite; any exception it throws reaches the
	 * caller wrapped in a RuntimeException.
	 */
	protected abstract void execute(Object[] beforeClassParams) throws Exception;

	public SQLResult executeQuery(SQLUtil sqlUtil, String query) throws SQLException {
		return sqlUtil.executeQuery(query);
	}

	public SQLResultExcel executeQueryExcel(SQLUtil sqlUtil, String query) throws Exception {

		File file = new File(Constants.DOCUMENTS_PATH + Constants.EXPORTED_QUERYS_RELATIVE_PATH);
		// Creates the export folder if it is missing; the millisecond timestamp keeps calls made
		// in the same second in separate files.
		file.mkdirs();

		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss.SSS");
		LocalDateTime now = LocalDateTime.now();
		String fileNamePath = Constants.DOCUMENTS_PATH + Constants.EXPORTED_QUERYS_RELATIVE_PATH + "/query_" + dtf.format(now) + ".xlsx";
		SQLResultExcel result = sqlUtil.executeQueryExcel(query, fileNamePath, now);
		return result;
	}
	
	public void addStep(String description) {

		// Unlike BaseExecution.addStep, no utilities are notified; only the previous step is
		// marked PASSED before the next one opens.
		if (!testCasePrerequsite.getPasos().isEmpty()) {
			testCasePrerequsite.getCurrentStep().setStatus(Paso.Status.PASSED);
		}

		testCasePrerequsite.nextStep(description);
	}

	public void addStep(String description, String expected) {

		// Same as the one-argument form, plus the expected result for the new step.
		if (!testCasePrerequsite.getPasos().isEmpty()) {
			testCasePrerequsite.getCurrentStep().setStatus(Paso.Status.PASSED);
		}

		testCasePrerequsite.nextStep(description, expected);
	}

	public TestCase getTestCasePrerequsite() {
		return testCasePrerequsite;
	}

	public void setTestCasePrerequsite(TestCase testCasePrerequsite) {
		this.testCasePrerequsite = testCasePrerequsite;
	}

}
