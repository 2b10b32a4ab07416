/*
 * Abstract TestNG base for data-driven test classes. Subclasses supply metadata through the
 * abstract set* methods and record steps with addStep, while this class forwards every lifecycle
 * hook to each utility from ConfigUtilities. Data rows come from an Excel workbook named after the
 * class path or from Octane. Each row gets a fresh TestCase in @BeforeMethod; @AfterMethod closes
 * its steps, records its status and errors, and appends an entry to the static ejecuciones list.
 * @AfterSuite writes that list as one pretty-printed JSON report.
 */
package modelo;

import com.aventstack.extentreports.utils.FileUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import config.Config;
import config.ConfigUtilities;
import config.Constants;

import exceptions.FrameworkException;
import exceptions.SheetNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import listeners.SuiteListener;
import listeners.TestListener;

import modelo.evidencias.TextEvidence;
import modelo.json.report.AllExecutions;
import modelo.json.report.Execution;
import modelo.json.report.ExecutionTestClass;
import modelo.json.report.TestClass;

import org.apache.poi.EncryptedDocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.ITestContext;
import org.testng.ITestResult;
import org.testng.SkipException;
import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.AfterSuite;
import org.testng.annotations.AfterTest;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.BeforeSuite;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Listeners;

import utils.ExcelUtil;
import utils.OctaneUtil;
import utils.TakesScreenshot;
import utils.sql.SQLResult;
import utils.sql.SQLResultExcel;
import utils.sql.SQLUtil;

@Listeners({ TestListener.class, SuiteListener.class })
@SuppressWarnings({ "rawtypes", "unused" })
public abstract class BaseExecution {

	// Simple name of the concrete class, set in baseBeforeClass and passed to every TestCase built
	// for its rows.
	protected String className;
	// Replaced in each baseBeforeMethod, so addStep and loadPrerequisite act on the row that is
	// currently running.
	protected TestCase testCase;
	// Non-null only while the afterClassExecution utilities run; cleared right after them.
	private ITestContext testContext;

	// Shared by every test class of the suite: created in baseBeforeSuite, filled in
	// baseAfterMethod, serialized in baseAfterSuite.
	public static List<ExecutionTestClass> ejecuciones;
	// Static, yet reset to 0 in each baseBeforeClass and incremented per row, so the first row of
	// each class is execution 1.
	protected static int numExecution;

	// When non-null, a screenshot is attached to the current step of every failed test.
	public static TakesScreenshot takeScreenShotUtility;
	
	public ITestContext getTestContext() {
		return testContext;
	}

	// Each set* value is copied into the new TestCase once per data row in baseBeforeMethod.
	public abstract String setTestFullName();
	
	public abstract String setTestDescription();
	
	public abstract String setTestDesigner();

	public abstract String setTestInstanceID();
	
	public abstract String setPrerequisites();

	protected final static Logger logger = LoggerFactory.getLogger(BaseExecution.class);

	/**
	 * Carga el prerequisito, donde se ejecutar a el caso de prueba de prerequisito y obtiene los pasos
	 * 
	 * @param prerequisteClass
	 * @param data
	 */
	public void loadPrerequisite(Class<? extends Prerequisite> prerequisteClass, Object[] data) {

		TestCase prerequisteTestCase = null;

		// Se verifica si el caso de prueba ha sido previamente cargado
		if (PrerequistesCollection.PREREQUISITES_COLLECTION.stream().anyMatch(prerequisteClass::isInstance)) {

			// Obtenemos el prerequisito y obtiene el caso de prueba correspondiente al
			// prerequisito
			Prerequisite prerequisite = PrerequistesCollection.PREREQUISITES_COLLECTION.stream()
					.filter(prerequisteClass::isInstance).findFirst().orElse(null);

			// A prerequisite already in the collection is not run again and its recorded steps are
			// reused. Matching uses isInstance, so a cached subclass instance also satisfies a
			// request for its superclass.
			prerequisteTestCase = prerequisite.getTestCasePrerequsite();
		}

		// Se ejecuta el prerequisito, aun no ha sido cargado
		else {
			Prerequisite instance = null;
			try {
				// Needs an accessible no-argument constructor. If construction or execute fails,
				// the caller gets a RuntimeException and nothing is cached.
				instance = prerequisteClass.getDeclaredConstructor().newInstance();
				instance.execute(data);
			} catch (Exception e) {
				throw new RuntimeException("Prerequisite " + prerequisteClass.getName() + " failed", e);
			}
			prerequisteTestCase = instance.getTestCasePrerequsite();
			// Agrega el prerequisito al arreglo de prerequisito
			PrerequistesCollection.PREREQUISITES_COLLECTION.add(instance);
		}

		/**
		 * Se suben los pasos del prereqquisito a los pasos del caso ejecutado
		 */
		prerequisteTestCase.getPasos().forEach(paso -> {
			// Each prerequisite step becomes a new step here: the previous step is marked PASSED,
			// utilities are notified, and the new step receives that step's evidence.
			this.addStep(paso.getDescription(), paso.getExpected());
			testCase.getCurrentStep().setEvidencias(paso.getEvidencias());
		});
	}

	public String getClassName() {
		String classNamePath;

		// A nested test class resolves to its enclosing class, so for example com.a.Outer$Inner
		// yields com.a.Outer; nested and outer classes then share one data file and report name.
		Class<?> enclosingClass = getClass().getEnclosingClass();

		if (enclosingClass != null) { // si es una clase anidada
			classNamePath = enclosingClass.getName();
		} else {
			classNamePath = this.getClass().getName();
		}
		logger.debug("Class name path: {}", classNamePath);
		return classNamePath;
	}

	public String getPackageName() {
		String packageName;

		Class<?> enclosingClass = getClass().getEnclosingClass();

		if (enclosingClass != null) { // si es una clase anidada
			packageName = enclosingClass.getPackage().getName();
		} else {
			packageName = this.getClass().getPackage().getName();
		}
		return packageName;
	}

	public String getSimpleClassName() {
		String simpleClassName;

		Class<?> enclosingClass = getClass().getEnclosingClass();

		if (enclosingClass != null) { // si es una clase anidada
			simpleClassName = enclosingClass.getSimpleName();
		} else {
			simpleClassName = this.getClass().getSimpleName();
		}

		return simpleClassName;
	}

	public String getClassNamePath() {

		// Turns the class name into a relative path, for example tests.login.Login becomes
		// tests/login/Login with a slash separator; quoteReplacement keeps a backslash separator
		// literal.
		return this.getClassName().replaceAll("\\.", Matcher.quoteReplacement(File.separator));

	}

	public String getDataProviderPath() {
		// A missing file only prints a warning; the same path is returned either way.
		if (!FileUtil.fileExists(Constants.DATA_PROVIDER_PATH + this.getClassNamePath() + ".xlsx"))
			System.out.print(
					"****************************************************************************************\n\n"
							+ "                   No se encontrÃ³ el data provider\n\n"
							+ "        favor de verificar que exista o se encuentre dentro del repositorio\n\n"
							+ "****************************************************************************************");

		return Constants.DATA_PROVIDER_PATH + this.getClassNamePath() + ".xlsx";

	}

	@DataProvider(name = "data-provider")
	public Object[][] dataProviderMethod() {
		logger.info("-----Cargando data provider...------");
		String rutaDataProvider = getDataProviderPath();
		logger.debug("Ruta dataProvider: " + rutaDataProvider);

		ExcelUtil eu = new ExcelUtil(rutaDataProvider);
		try {
			eu.open();
			Object[][] o = eu.getRowsHashMap(0);
			logger.info("----- ...Termino de carga del data provider ------");
			return o;
		} catch (SheetNotFoundException | EncryptedDocumentException | IOException e1) {
			logger.error("Data provider loading error.", e1);
		} catch (Exception e) {
			logger.error("Error opening data provider file", e);
		} finally {
			// The workbook is closed only if opening got far enough to create one.
			if (eu.getWorkbook() != null)
				eu.close();
		}
		return new Object[][]{};
	}

	@DataProvider(name = "data-providerOctane")
	public Object[][] dataProviderOctaneMethod() {
		logger.info("-----Cargando data provider...------");
		// Signs in first and signs out in the finally block, whether reading succeeded or not.
		OctaneUtil.post_Authentication();
		logger.debug("Ruta dataProvider: " + "Octane");

		try {
			// Rows are looked up by the simple name of the test class, or of its enclosing class
			// when nested.
			Object[][] o = OctaneUtil.getRowsHashMap(this.getSimpleClassName());
			logger.info("----- ...Termino de carga del data provider ------");
			return o;
		} catch (JsonProcessingException | FrameworkException e1) {
			logger.error("Data provider loading error.", e1);
		} catch (Exception e) {
			logger.error("Error opening data provider file", e);
		} finally {
			OctaneUtil.post_SignOut();
		}
		return new Object[][]{};
	}

	/**
	 * Se cargan utilidades y configuraciones generales (antes de toda la ejecucion)
	 */
	@BeforeSuite
	public void baseBeforeSuite() {
		logger.info("Configuraciones @BeforeSuite");
		// Utilities run in the order ConfigUtilities returns them; the same order holds for every
		// hook below.
		ConfigUtilities.getUtilities().stream().forEach(u -> u.beforeSuiteExcecution(this));
		// Assigned through this, but the field is static, so every class of the suite appends to
		// this one list.
		this.ejecuciones = new ArrayList<ExecutionTestClass>();

	}

	@BeforeClass
	public void baseBeforeClass() {
		logger.info("Configuraciones @BeforeClass");
		this.numExecution = 0;
		className = this.getClass().getSimpleName();
		ConfigUtilities.getUtilities().stream().forEach(u -> u.beforeClassExecution(this));
	}

	/**
	 * Se ejecutan las utilidades antes de cada test
	 */
	@BeforeTest
	public void baseBeforeTest() {
		logger.info("Configuraciones @BeforeTest");
		ConfigUtilities.getUtilities().stream().forEach(u -> u.beforeTestExecution(this));
	}

	/**
	 * metodo que cada clase ejecuta antes de cada caso de prueba.
	 */
	public abstract void beforeTest();

	/**
	 * setea los datos del test-case
	 */

	@BeforeMethod(alwaysRun = true)
	public void baseBeforeMethod(Object[] testArgs, ITestContext testContext) throws Exception {
		logger.info("Configuraciones @BeforeMethod");

		try {
			// The counter is raised before the TestCase is built, so numbering starts at 1.
			this.numExecution += 1;
			testCase = new TestCase(numExecution, className);
			testCase.setFullTestName(setTestFullName());
			testCase.setTest_Description(setTestDescription());
			testCase.setTester_Project(setTestDesigner());
			testCase.setTestIntanceId(setTestInstanceID());
			testCase.setPrerequisites(setPrerequisites());
			testCase.setDataProviderPath(getDataProviderPath());
			testCase.setTest_Category(testContext.getName());										// asigno la categoria del caso de prueba
			testCase.setProject_Name(Config.configurationFile.projectName());
			testCase.setCurrent_Date(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			testCase.setStartTime(System.currentTimeMillis());
			// Only a map argument is attached as row data. An empty testArgs throws here, which
			// the catch below turns into a skip.
			if (testArgs[0] != null && testArgs[0] instanceof Map) {
				Map<String, String> paramMap = (Map<String, String>) testArgs[0];
				testCase.setData(paramMap);
			}

			// Utilities run before the subclass hook beforeTest.
			ConfigUtilities.getUtilities().stream().forEach(u -> u.beforeMethodExecution(this));

			beforeTest(); // Se ejecuta el before test de cada clase.
		} catch (Exception e) {
			logger.error("An error occured during @beforeMethod configurations", e);
			// Any setup failure, including one inside beforeTest, becomes a SkipException, so
			// TestNG reports the row as skipped, not failed.
			throw new SkipException("Invalid data");
		}
	}

	@AfterMethod(alwaysRun = true)
	public void baseAfterMethod(ITestResult result, ITestContext ctx) {
		logger.info("Configuraciones @AfterMethod");
		testCase.setTestNGResultStatus(result.getStatus());
		testCase.setEndTime(System.currentTimeMillis());
		// Wall-clock milliseconds since baseBeforeMethod, so the duration includes utility and
		// beforeTest time.
		testCase.setDuration(testCase.getEndTime() - testCase.getStartTime());
		
		try {
			if (result.getStatus() == ITestResult.FAILURE) {
				// A test that fails before its first addStep gets one step to hold the failure.
				if (testCase.getPasos().isEmpty())
					addStep("Error");
				// The failure is pinned to the last step reached, which is the one running when
				// the exception was thrown.
				testCase.getCurrentStep().setStatus(Paso.Status.FAILED);
				if (result.getThrowable() != null) {
					// The full stack trace is kept as text, the class name and message are stored
					// separately, and the message also becomes a text evidence of the failed step.
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					result.getThrowable().printStackTrace(pw);
					testCase.setErrorDetails(sw.toString());
					testCase.setErrorType(result.getThrowable().getClass().getName());
					testCase.setErrorMessage(result.getThrowable().getMessage());
					testCase.getCurrentStep()
							.addEvidencia(new TextEvidence("\nError:\n" + result.getThrowable().getMessage()));
				}

				if (takeScreenShotUtility != null) {
					try {
						// A screenshot error is dropped and the method carries on with the report
						// entry.
						testCase.addScreenShotCurrentStep(takeScreenShotUtility, "Exception");
					} catch (Exception e) {
				}
			}} else if (result.getStatus() == ITestResult.SUCCESS && !testCase.getPasos().isEmpty()) {
				// A passing test with no steps records no step status; skipped rows leave the
				// current step as it was.
				testCase.getCurrentStep().setStatus(Paso.Status.PASSED);
			}

			testCase.endSteps();

			String firstColumnData = "";
			
			if (testCase.getData() != null && !testCase.getData().isEmpty()) {
				// Takes the first entry of the data map as a row label.
				firstColumnData = testCase.getData().entrySet().iterator().next().getValue();
			}
			
			String suiteName = ctx.getCurrentXmlTest().getSuite().getName();
					
			// Report key: class name (enclosing class when nested), full test name, first data
			// value, category taken from the TestNG test name, and suite name.
			TestClass testClass = new TestClass(this.getClassName(), testCase.getFullTestName(), firstColumnData, testCase.getTest_Category(), suiteName);
			Execution execution = new Execution(getTestStatus(result), testCase.getData(), testCase.getDuration(),
					Constants.EXECUTION_DAY);
			ExecutionTestClass executionTestclass = new ExecutionTestClass(testClass, execution);
			
			// Kept in memory only; nothing is written until baseAfterSuite.
			ejecuciones.add(executionTestclass);

			ConfigUtilities.getUtilities().stream().forEach(u -> u.afterMethodExecution(this));

		} catch (Exception e) {
			logger.error("An error occured during @AfterMethod configurations", e);
			// Rethrown after logging, so afterMethodExecution utilities are not called for this
			// row and TestNG sees the configuration failure.
			throw e;
		}
	}

	// Maps TestNG codes to report strings: SUCCESS to PASSED, FAILURE to FAILED, SKIP or CREATED
	// to SKIP. Any other code, such as a failure within the success percentage, yields null.
	private String getTestStatus(ITestResult result) {
		String status = null;
		if (result.getStatus() == ITestResult.SUCCESS) {
			status = "PASSED";
		} else if (result.getStatus() == ITestResult.FAILURE) {
			status = "FAILED";
		} else if (result.getStatus() == ITestResult.SKIP || result.getStatus() == ITestResult.CREATED) {
			status = "SKIP";
		}
		return status;
	}

	public SQLResult executeQuery(SQLUtil sqlUtil, String query) throws SQLException {
		return sqlUtil.executeQuery(query);
	}

	public SQLResultExcel executeQueryExcel(SQLUtil sqlUtil, String query) throws Exception {
		File file = new File(Constants.DOCUMENTS_PATH + Constants.EXPORTED_QUERYS_RELATIVE_PATH);
		// Creates the export folder if it is missing. The millisecond timestamp in the file name
		// keeps calls made in the same second apart, and that same instant is passed to the query
		// utility.
		file.mkdirs();

		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss.SSS");
		LocalDateTime now = LocalDateTime.now();
		String fileNamePath = Constants.DOCUMENTS_PATH + Constants.EXPORTED_QUERYS_RELATIVE_PATH + "/query_" + dtf.format(now) + ".xlsx";
		SQLResultExcel result = sqlUtil.executeQueryExcel(query, fileNamePath, now);
		return result;
	}

	public void addStep(String description) {

		// Closing a step means marking the current one PASSED. Utilities then receive that closed
		// step (null before the first step) and the new description, and only then does the
		// TestCase advance.
		Paso pasoAnt = null;

		if (!testCase.getPasos().isEmpty()) {
			testCase.getCurrentStep().setStatus(Paso.Status.PASSED);
			pasoAnt = testCase.getCurrentStep();
		}

		for (IUtility utility : ConfigUtilities.getUtilities()) {
			utility.addStep(pasoAnt, description);
		}

		testCase.nextStep(description);
	}

	public void addStep(String description, String expected) {

		// Same sequence as the one-argument form, but it also stores the expected result on the
		// new step.
		Paso pasoAnt = null;

		if (!testCase.getPasos().isEmpty()) {
			testCase.getCurrentStep().setStatus(Paso.Status.PASSED);
			pasoAnt = testCase.getCurrentStep();
		}

		for (IUtility utility : ConfigUtilities.getUtilities()) {
			utility.addStep(pasoAnt, description);
		}

		testCase.nextStep(description, expected);
	}

	@AfterTest
	public void baseAfterTest() {
		logger.info("Configuraciones @AfterTest");
		ConfigUtilities.getUtilities().stream().forEach(u -> u.afterTestExecution(this));
	}


	@AfterClass
	public void baseAfterClass(ITestContext ctx) {
		logger.info("Configuraciones @AfterClass");
		// Exposes the context through getTestContext only during the afterClassExecution calls.
		this.testContext = ctx;
		ConfigUtilities.getUtilities().stream().forEach(u -> u.afterClassExecution(this));
		this.testContext = null;
	}

	@AfterSuite(alwaysRun = true)
	public void baseAfterSuite(ITestContext testContext) {
		logger.info("Configuraciones @AfterSuite");
		ConfigUtilities.getUtilities().stream().forEach(u -> {
			try {
				u.afterSuiteExecution(this);
			} catch (IOException e) {
				// An IOException from one utility is printed and the remaining utilities still
				// run.
				e.printStackTrace();
			}
		});

		ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
		try {
			// Writes the results of every class in the suite into one file, replacing any file
			// already at that path.
			ow.writeValue(Paths.get(Constants.JSON_REPORT_PATH).toFile(), new AllExecutions(ejecuciones));
		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
		}

	}

	public TestCase getTestCase() {
		return testCase;
	}

	public void setTestCase(TestCase testCase) {
		this.testCase = testCase;
	}

}
