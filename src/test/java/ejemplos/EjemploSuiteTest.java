/*
 * Runs testng.xml in this JVM with TestNG's default listeners off. It then checks the files the
 * run leaves: the JSON report at Constants.JSON_REPORT_PATH, the Extent HTML report, and the Word
 * and PDF evidence. The assertions expect EjemploBasico to run two rows, both passing, whose first
 * column holds uno and dos.
 */
package ejemplos;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import config.Constants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import modelo.json.report.AllExecutions;
import modelo.json.report.ExecutionTestClass;

import org.testng.TestNG;
import org.testng.annotations.Test;

/**
 * Starts the example suite (testng.xml) through TestNG's API, as a user's run does, and reads
 * back what it leaves under Output/<run>/.
 */
public class EjemploSuiteTest {

	@Test
	public void exampleSuiteWritesReportsAndEvidence() throws Exception {
		TestNG testng = new TestNG();
		testng.setTestSuites(Collections.singletonList("testng.xml"));
		// With default listeners off, TestNG's own HTML and XML reports are not written.
		testng.setUseDefaultListeners(false);
		testng.run();
		// A non-zero status means some test failed or was skipped, so a broken row stops here
		// before any file is read.
		assertEquals(testng.getStatus(), 0);

		List<ExecutionTestClass> ejecuciones = new ObjectMapper()
				.readValue(new File(Constants.JSON_REPORT_PATH), AllExecutions.class).getEjecuciones();
		// There is one entry per data row, in run order. The class name is checked on the first
		// entry and the first-column value on the second.
		assertEquals(ejecuciones.size(), 2);
		assertEquals(ejecuciones.get(0).getTestClass().getClassName(), "ejemplos.EjemploBasico");
		assertEquals(ejecuciones.get(1).getTestClass().getFirstColumnData(), "dos");
		for (ExecutionTestClass ejecucion : ejecuciones) {
			assertEquals(ejecucion.getExecution().getStatus(), "PASSED");
			assertEquals(ejecucion.getExecution().getData().size(), 4);
			assertTrue(ejecucion.getExecution().getDuration() >= 0);
			assertNotNull(ejecucion.getExecution().getExecutionDate());
		}

		String report = new String(Files.readAllBytes(Paths.get(Constants.BASE_PATH + Constants.EXTENT_REPORT_NAME)),
				StandardCharsets.UTF_8);
		assertTrue(report.contains("EjemploBasico - uno") && report.contains("EjemploBasico - dos"));
		assertTrue(report.contains("Sumar los valores"));

		// Word file names number the rows from 1, with a space before the dash. Both rows passed,
		// so each file is expected under todas and under pasados, and its PDF under todas must be
		// non-empty.
		for (String name : new String[] { "EjemploBasico -1", "EjemploBasico -2" }) {
			assertTrue(new File(Constants.WORD_EVIDENCE_BASEPATH + "/Ejemplos/todas/" + name + ".docx").isFile());
			assertTrue(new File(Constants.WORD_EVIDENCE_BASEPATH + "/Ejemplos/pasados/" + name + ".docx").isFile());
			assertTrue(new File(Constants.PDF_EVIDENCE_BASEPATH + "/Ejemplos/todas/" + name + ".pdf").length() > 0);
		}
	}
}
