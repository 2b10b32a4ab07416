/*
 * Writes a three-row data-provider workbook for CasoEvidencias into a temp directory, runs it with
 * CasoSinDatos as suite Evidencias through SuiteRunner, and keeps the run's output folder. Each
 * test then only reads files under that folder: the Word documents in todas, pasados and fallados,
 * their PDFs, Report.html and the saved screenshots. Documents are named by test name and row
 * number, counted from 1.
 */
package evidencias;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import support.SuiteRunner;

/**
 * Runs CasoEvidencias (a passing row, a failing row and one failing before its first step, every
 * kind of evidence) and CasoSinDatos as a suite, then reads the Word documents, their PDFs, the
 * Extent report and the screenshots.
 */
public class EvidenciasTest {

	private File run;
	private File word;

	@BeforeClass
	public void runSuite() throws Exception {
		File dir = Files.createTempDirectory("evidencias").toFile();
		File provider = new File(dir, "Config/Input/DataProviders/evidencias/CasoEvidencias.xlsx");
		provider.getParentFile().mkdirs();
		// The header row is followed by bien, which passes; mal, which fails at validation; and
		// previo, which throws before its first step. CasoSinDatos gets no workbook.
		String[][] rows = { { "caso", "resultado" }, { "bien", "ok" }, { "mal", "no" }, { "previo", "no" } };
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(provider)) {
			XSSFSheet sheet = workbook.createSheet("datos");
			for (int i = 0; i < rows.length; i++) {
				XSSFRow row = sheet.createRow(i);
				for (int j = 0; j < rows[i].length; j++)
					row.createCell(j).setCellValue(rows[i][j]);
			}
			workbook.write(out);
		}
		SuiteRunner.run(dir, Collections.emptyMap(), "Evidencias", CasoEvidencias.class, CasoSinDatos.class);
		run = SuiteRunner.outputRun(dir);
		word = new File(run, "evidencias-word/Evidencias");
	}

	private static String text(File docx) throws Exception {
		try (FileInputStream in = new FileInputStream(docx); XWPFDocument document = new XWPFDocument(in);
				XWPFWordExtractor extractor = new XWPFWordExtractor(document)) {
			// The document ending in -2, the mal row, is expected to hold four pictures, and every
			// other one read here three.
			assertEquals(document.getAllPictures().size(), docx.getName().endsWith("-2.docx") ? 4 : 3);
			return extractor.getText();
		}
	}

	@Test
	public void wordDocumentHoldsEveryEvidenceInStepOrder() throws Exception {
		String pasado = text(new File(word, "pasados/CasoEvidencias -1.docx"));
		String[] inOrder = { "Paso 1: Texto", "texto simple", "texto negrita", "int x = 1;", "Paso 2: Capturas",
				"Paso 3: Archivos", "Documento nota", "nota.txt", "Paso 4: Consultas", "SELECT nombre, precio FROM frutas",
				"NOMBRE", "manzana", "SIN_TEXTO", "12", "VIEJA", "Paso 5: Validar resultado", "Estado: PASSED" };
		// Each piece is searched from the previous match, so the pieces must appear in this order.
		// Because from is set to at rather than past the match, adjacent pieces may overlap.
		int from = 0;
		for (String piece : inOrder) {
			int at = pasado.indexOf(piece, from);
			assertTrue(at >= 0, piece + " missing or out of order");
			from = at;
		}
		// The query added with false must leave its SQL text out of the document.
		assertFalse(pasado.contains("SELECT precio AS sin_texto"));

		String fallado = text(new File(word, "fallados/CasoEvidencias -2.docx"));
		assertTrue(fallado.contains("Paso 5: Resultado fallido mal"));
		assertTrue(fallado.contains("Estado: FAILED"));
		assertTrue(fallado.contains("Error:"));
		// todas holds all three rows, and previo, which fails before any step, still gets a
		// document under fallados.
		assertEquals(new File(word, "todas").list().length, 3);
		assertTrue(new File(word, "fallados/CasoEvidencias -3.docx").isFile());
	}

	@Test
	public void pdfForEveryWordDocumentInTheSameTree() throws Exception {
		try (Stream<Path> files = Files.walk(word.toPath())) {
			for (Path docx : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
				// Maps each .docx under evidencias-word/Evidencias to the same relative path under
				// evidencias-PDF/Evidencias, for example pasados/CasoEvidencias -1.docx to
				// pasados/CasoEvidencias -1.pdf.
				String relative = word.toPath().relativize(docx).toString().replace(".docx", ".pdf");
				assertTrue(new File(run, "evidencias-PDF/Evidencias/" + relative).length() > 0, relative);
			}
		}
	}

	@Test
	public void extentReportShowsStepsEvidenceAndStatus() throws Exception {
		String report = new String(Files.readAllBytes(new File(run, "Report.html").toPath()), StandardCharsets.UTF_8);
		for (String piece : new String[] { "texto simple", "<b>texto negrita</b>", "int x = 1;",
				"data:image/png;base64", "href='docs/nota.txt'", "Documento nota", "manzana", "VIEJA",
				"CasoEvidencias - bien", "CasoEvidencias - mal", "Sin datos - SKIP" })
			assertTrue(report.contains(piece), piece);
		assertTrue(report.contains("fallado"));
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// exact number of embedded PNGs, eight across all rows.
		assertEquals(report.split("data:image/png;base64", -1).length - 1, 8);
	}

	@Test
	public void screenshotsLandInTheTestImagesFolder() {
		File images = new File(run, "imagenes/CasoEvidencias");
		// The screenshots are saved under imagenes/CasoEvidencias, and each file name ends in the
		// name given in CasoEvidencias.
		assertTrue(new File(images, "01-01-pantalla.png").length() > 0);
		assertTrue(new File(images, "01-02-utilidad.png").length() > 0);
		assertTrue(new File(images, "02-04-Exception.png").length() > 0);
	}
}
