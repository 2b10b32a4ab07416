/*
 * Checks TestCase rules that need no browser or server. These are how endSteps turns step statuses
 * into the case status, how validateStep and failStep mark the current step and throw, how the
 * execution name is built, and how ExtentReportImpl.procesarPaso maps numeric codes to Extent
 * statuses. The cases are built by conPasos, which adds one step per given status.
 */
package modelo;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import com.aventstack.extentreports.ExtentReports;
import com.aventstack.extentreports.ExtentTest;
import com.aventstack.extentreports.Status;

import org.testng.annotations.Test;

import utils.impl.ExtentReportImpl;

/**
 * The step and status rules that the evidence and reports rest on.
 */
public class TestCaseReglasTest {

	/**
	 * Builds a case with execution number 3 and one step named "paso" per status, in argument
	 * order. Each status is set on the step that nextStep has just created.
	 */
	private static TestCase conPasos(Paso.Status... estados) {
		TestCase testCase = new TestCase(3, "Clase");
		for (Paso.Status estado : estados) {
			testCase.nextStep("paso");
			testCase.getCurrentStep().setStatus(estado);
		}
		return testCase;
	}

	@Test
	public void endStepsTakesTheFirstStepThatDidNotPass() {
		TestCase todos = conPasos(Paso.Status.PASSED, Paso.Status.PASSED);
		todos.endSteps();
		assertEquals(todos.getStatus(), TestCase.TestCaseStatus.PASSED);

		TestCase fallado = conPasos(Paso.Status.PASSED, Paso.Status.FAILED, Paso.Status.NO_RUN);
		fallado.endSteps();
		assertEquals(fallado.getStatus(), TestCase.TestCaseStatus.FAILED);

		// A NO_RUN step before the FAILED one gives NOT_COMPLETED rather than FAILED, because only
		// the first step that did not pass decides the result.
		TestCase incompleto = conPasos(Paso.Status.PASSED, Paso.Status.NO_RUN, Paso.Status.FAILED);
		incompleto.endSteps();
		assertEquals(incompleto.getStatus(), TestCase.TestCaseStatus.NOT_COMPLETED);
	}

	@Test
	public void validateStepMarksAndThrowsOnFailure() {
		TestCase testCase = conPasos(Paso.Status.NO_RUN);
		testCase.validateStep(true);
		assertEquals(testCase.getCurrentStep().getStatus(), Paso.Status.PASSED);

		testCase.nextStep("segundo");
		// When given a message, a failing validation replaces the step description with that
		// message and puts "Validation Failed: " in front of it in the error.
		AssertionError error = expectThrows(AssertionError.class, () -> testCase.validateStep(false, "no coincide"));
		assertEquals(error.getMessage(), "Validation Failed: no coincide");
		assertEquals(testCase.getCurrentStep().getDescription(), "no coincide");
		assertEquals(testCase.getCurrentStep().getStatus(), Paso.Status.FAILED);

		testCase.nextStep("tercero");
		// Without a message, failStep keeps the description that was given to nextStep.
		expectThrows(AssertionError.class, testCase::failStep);
		assertEquals(testCase.getCurrentStep().getDescription(), "tercero");
		assertEquals(testCase.getCurrentStep().getStatus(), Paso.Status.FAILED);
	}

	@Test
	public void testNameExecutionPutsTheNumberAfterTheId() {
		TestCase testCase = new TestCase(3, "Clase");
		testCase.setFullTestName("TC01 Login works");
		// The expected value splits as "TC01" + " -3 " + " Login works", which is why there are
		// two spaces before Login.
		assertEquals(testCase.getTestNameExecution(), "TC01 -3  Login works");
	}

	@Test
	public void procesarPasoMapsStatusCodes() {
		ExtentReports extent = new ExtentReports();
		ExtentTest test = extent.createTest("codigos");
		ExtentReportImpl impl = new ExtentReportImpl();
		Paso paso = new Paso();
		// Codes 1 to 4 map to PASS, FAIL, SKIP and SKIP. Each code gets a fresh node so that an
		// earlier status does not carry over to the next check.
		Status[] esperados = { Status.PASS, Status.FAIL, Status.SKIP, Status.SKIP };
		for (int codigo = 1; codigo <= 4; codigo++) {
			ExtentTest node = test.createNode("paso " + codigo);
			impl.procesarPaso(codigo, paso, node);
			assertEquals(node.getStatus(), esperados[codigo - 1]);
		}
		ExtentTest vacio = test.createNode("sin paso");
		// With a null step, code 2 leaves the node at PASS, unlike the FAIL it gives when a step
		// is passed.
		impl.procesarPaso(2, null, vacio);
		assertEquals(vacio.getStatus(), Status.PASS);
	}
}
