/*
 * Runs a two-class suite in a separate project folder and reads its HTML report and .docx evidence
 * to check that a prerequisite both classes load runs once and shows up in both tests. A second
 * test checks that a failing prerequisite fails its caller and is not kept in the shared
 * collection.
 */
package datos;

import static java.util.Arrays.asList;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Collections;

import modelo.Prerequisite;
import modelo.PrerequistesCollection;

import org.apache.commons.io.FileUtils;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.testng.annotations.Test;

import support.SuiteRunner;
import utils.ExcelUtil;

/**
 * Dos clases de prueba cargan el mismo prerequisito en una suite: corre una sola vez y sus pasos y
 * evidencias quedan en las dos pruebas del Extent Report y de la evidencia Word.
 */
public class PrerequisitoTest {

	@Test
	public void prerequisitoCorreUnaVezYSeCopiaEnCadaPrueba() throws Exception {
		// Acts as the project root for the suite run: the data provider, output and run.log all
		// live under it.
		File dir = Files.createTempDirectory("prerequisito").toFile();
		// The data provider sits under Config/Input/DataProviders, in a folder and file named
		// after the suite's package and class.
		File dataProvider = new File(dir, "Config/Input/DataProviders/datos/SuitePrerequisito.xlsx");
		dataProvider.getParentFile().mkdirs();
		ExcelUtil eu = new ExcelUtil(dataProvider.getPath(), true);
		eu.open();
		// One column cliente with one row C-01, the value the prerequisite step reports as Cliente
		// C-01.
		eu.createTable((XSSFSheet) eu.getWorkbook().createSheet(), new String[][] { { "cliente" }, { "C-01" } }, 0, 0, "Datos");
		eu.close();

		// Only generate_pdf is overridden; the log is the assertion message on a nonzero exit.
		int exit = SuiteRunner.run(dir, Collections.singletonMap("generate_pdf", "false"), "Prerequisitos",
				SuitePrerequisito.Alta.class, SuitePrerequisito.Baja.class);
		assertEquals(exit, 0, new String(Files.readAllBytes(new File(dir, "run.log").toPath())));
		Elements pruebas = Jsoup.parse(new File(SuiteRunner.outputRun(dir), "Report.html"), "UTF-8").select("li.test");
		assertEquals(pruebas.size(), 2);
		for (Element prueba : pruebas) {
			// Test names start with the class name.
			String clase = prueba.selectFirst(".test-name").text().startsWith("Alta") ? "Alta" : "Baja";
			// Each test lists the prerequisite's two steps first, then its own.
			assertEquals(prueba.select(".node-name").eachText(),
					asList("Crear cliente de prueba", "Consultar cliente", "Paso propio de " + clase));
			// Both tests report that the prerequisite ran once, although both loaded it.
			assertEquals(prueba.select(".step-details").eachText(), asList("pasado",
					"Prerequisito ejecutado 1 vez", "pasado", "Cliente C-01", "pasado", "Evidencia de " + clase));
		}
		// The expected result of the prerequisite's step reaches the Word evidence of each test.
		File[] documentos = new File(SuiteRunner.outputRun(dir), "evidencias-word/Prerequisitos/todas").listFiles();
		// One .docx per test.
		assertEquals(documentos.length, 2);
		for (File docx : documentos)
			try (XWPFWordExtractor word = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(docx)))) {
				// Read as plain text, and the prerequisite step's expected result must appear in
				// each.
				assertTrue(word.getText().contains("Resultado esperado: Cliente creado"), docx.getName());
			}
		FileUtils.deleteDirectory(dir);
	}

	/**
	 * A prerequisite whose execute always throws.
	 */
	public static class Falla extends Prerequisite {
		@Override
		protected void execute(Object[] params) throws Exception {
			throw new Exception("sin cliente");
		}
	}

	@Test
	public void prerequisitoFallidoFallaLaPruebaYNoSeGuarda() {
		// loadPrerequisite wraps the failure in a RuntimeException whose cause is the original
		// exception.
		RuntimeException error = expectThrows(RuntimeException.class,
				() -> new SuitePrerequisito.Alta().loadPrerequisite(Falla.class, new Object[0]));
		assertEquals(error.getCause().getMessage(), "sin cliente");
		// PREREQUISITES_COLLECTION is static and shared across tests, so a failed prerequisite
		// must not be added to it.
		assertFalse(PrerequistesCollection.PREREQUISITES_COLLECTION.stream().anyMatch(Falla.class::isInstance));
	}
}
