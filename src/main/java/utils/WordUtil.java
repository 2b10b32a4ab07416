/*
 * Builds one Word evidence file per test execution. It loads the template with Apache POI, appends
 * a two-column table of the test's data, then for each step a bold title, the expected result, the
 * status and its evidence items, and writes the file. The document field is set by
 * createOneEvidence and used by addEvidence, addTable and addRow, so those helpers work only
 * during that call. The file is saved to the folder for all evidence, then copied to the passed or
 * failed folder by the test's status.
 */
package utils;

import config.Config;
import config.Constants;

import exceptions.FrameworkException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import modelo.Paso;
import modelo.TestCase;
import modelo.evidencias.CodeEvidence;
import modelo.evidencias.Evidence;
import modelo.evidencias.FileEvidence;
import modelo.evidencias.ImageEvidence;
import modelo.evidencias.OldQueryEvidence;
import modelo.evidencias.QueryEvidence;
import modelo.evidencias.TextEvidence;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHyperlinkRun;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * Writes the Word evidence of one test execution from the template: the test's data, then each
 * step with its evidence in order.
 */
public class WordUtil {

	/**
	 * Widest image, in points, that fits the page.
	 */
	private static final int MAX_IMAGE_WIDTH = 450;

	private String templatePath;
	private String savePath;
	/**
	 * Working document of the current createOneEvidence call; it is replaced on each call, so one
	 * instance must not build two evidences at the same time.
	 */
	private XWPFDocument document;

	public WordUtil(String templatePath, String savePath) {
		this.templatePath = templatePath;
		this.savePath = savePath;
	}

	/**
	 * Saves <savePath>/todas/<name>.docx and a copy under pasados or fallados by the test's
	 * status.
	 * 
	 * @return the evidence name, unique per execution
	 */
	public String createOneEvidence(TestCase testCase)
			throws IOException, InvalidFormatException, SQLException, FrameworkException {
		// A missing template is reported as a FrameworkException before anything is opened or
		// written.
		if (!new File(templatePath).exists())
			throw new FrameworkException("No se encuentra el template de evidencias: " + templatePath);

		// The template stream is closed right after loading, since POI keeps the whole document in
		// memory.
		try (InputStream in = new FileInputStream(templatePath)) {
			document = new XWPFDocument(in);
		}

		// A null status becomes an empty cell instead of the text null.
		String status = testCase.getStatus() == null ? "" : testCase.getStatus().toString();
		// createTable(1, 2) starts with one empty row that fixes the two columns; addRow appends
		// below it, and removeRow(0) drops that first row once all rows are in.
		XWPFTable datos = document.createTable(1, 2);
		// The project row appears only when the configuration's infoProject flag is set.
		if (Config.configurationFile.infoProject())
			addRow(datos, "Proyecto", testCase.getProject_Name());
		addRow(datos, "Caso de prueba", testCase.getFullTestName());
		addRow(datos, "Descripción", testCase.getTest_Description());
		addRow(datos, "Diseñador", testCase.getTester_Project());
		addRow(datos, "Categoría", testCase.getTest_Category());
		addRow(datos, "Prerrequisitos", testCase.getPrerequisites());
		addRow(datos, "Fecha", testCase.getCurrent_Date());
		addRow(datos, "Estado", status);
		// Each test data entry becomes a label/value row after the fixed rows, in the map's
		// iteration order.
		if (testCase.getData() != null)
			for (Map.Entry<String, String> dato : testCase.getData().entrySet())
				addRow(datos, dato.getKey(), dato.getValue());
		datos.removeRow(0);

		// Steps are numbered from 1 in list order.
		int numPaso = 0;
		for (Paso paso : testCase.getPasos()) {
			numPaso++;
			XWPFParagraph titulo = document.createParagraph();
			// Spacing is in twentieths of a point, so 240 leaves 12 points above each step title.
			titulo.setSpacingBefore(240);
			bold(titulo.createRun()).setText("Paso " + numPaso + ": " + paso.getDescription());
			// The expected-result line is left out when the step has none; the status line always
			// appears, for example "Estado: NO_RUN" for a step never marked.
			if (paso.getExpected() != null)
				document.createParagraph().createRun().setText("Resultado esperado: " + paso.getExpected());
			document.createParagraph().createRun().setText("Estado: " + paso.getStatus());
			for (Evidence<?> evidencia : paso.getEvidencias())
				addEvidence(evidencia);
		}

		// The trimmed execution name is both the file name and the return value.
		String name = testCase.getTestNameExecution().trim();
		File todas = new File(savePath + File.separator + Constants.FOLDER_NAME_EVIDENCE_ALL, name + ".docx");
		// mkdirs creates the folder tree the first time and leaves existing folders alone.
		todas.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(todas)) {
			document.write(out);
		}
		// The document is closed once written; the copy below works from the file on disk.
		document.close();

		// Only PASSED goes to the passed folder; FAILED, null or any other status goes to the
		// failed folder.
		String folder = testCase.getStatus() == TestCase.TestCaseStatus.PASSED ? Constants.FOLDER_NAME_EVIDENCE_PASSED
				: Constants.FOLDER_NAME_EVIDENCE_FAILED;
		File copia = new File(savePath + File.separator + folder, name + ".docx");
		copia.getParentFile().mkdirs();
		// REPLACE_EXISTING lets a later run with the same name overwrite the earlier copy.
		Files.copy(todas.toPath(), copia.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return name;
	}

	/**
	 * Renders one evidence item by its runtime class; an item of a class not listed here adds
	 * nothing to the document.
	 */
	private void addEvidence(Evidence<?> evidencia) throws IOException, InvalidFormatException {
		if (evidencia instanceof TextEvidence) {
			TextEvidence textEvidence = (TextEvidence) evidencia;
			XWPFRun run = document.createParagraph().createRun();
			if (textEvidence.isBold())
				bold(run);
			setText(run, textEvidence.getEvidence());
		} else if (evidencia instanceof CodeEvidence) {
			XWPFRun run = document.createParagraph().createRun();
			run.setFontFamily("Courier New");
			run.setFontSize(9);
			setText(run, ((CodeEvidence) evidencia).getEvidence());
		} else if (evidencia instanceof ImageEvidence) {
			File image = new File(((ImageEvidence) evidencia).getEvidence());
			BufferedImage buffered = ImageIO.read(image);
			// Scales down, never up: an image 900 pixels wide gets scale 0.5 and is placed 450
			// points wide at half its height, while one 300 pixels wide keeps scale 1; pixels are
			// taken as points.
			double scale = Math.min(1.0, (double) MAX_IMAGE_WIDTH / buffered.getWidth());
			try (InputStream in = new FileInputStream(image)) {
				document.createParagraph().createRun().addPicture(in, Document.PICTURE_TYPE_PNG, image.getName(),
						Units.toEMU(buffered.getWidth() * scale), Units.toEMU(buffered.getHeight() * scale));
			}
		} else if (evidencia instanceof FileEvidence) {
			FileEvidence fileEvidence = (FileEvidence) evidencia;
			// The link target is the file path prefixed with Constants.DOCS_WORD_RELATIVE_PATH;
			// the visible text is the file's description.
			XWPFHyperlinkRun link = document.createParagraph()
					.createHyperlinkRun(Constants.DOCS_WORD_RELATIVE_PATH + fileEvidence.getFilePath());
			link.setText(fileEvidence.getFileDescription());
			link.setUnderline(UnderlinePatterns.SINGLE);
			// Blue single-underlined text so the run looks like a hyperlink.
			link.setColor("0563C1");
		} else if (evidencia instanceof QueryEvidence) {
			QueryEvidence queryEvidence = (QueryEvidence) evidencia;
			// The SQL text is printed above the result only when the evidence asks for it.
			if (queryEvidence.addQueryText()) {
				XWPFRun run = document.createParagraph().createRun();
				run.setFontFamily("Courier New");
				setText(run, queryEvidence.getEvidence().getQuery());
			}
			// Result table with a header row of column names and one row per result row.
			addTable(queryEvidence.getEvidence().getColumnNames().toArray(new String[0]),
					queryEvidence.getEvidence().getAllData());
		} else if (evidencia instanceof OldQueryEvidence) {
			SqlQuery query = ((OldQueryEvidence) evidencia).getEvidence();
			XWPFRun run = document.createParagraph().createRun();
			run.setFontFamily("Courier New");
			setText(run, query.getQuery());
			// The query text is always written, and the table is added only when the query has
			// result column names.
			if (query.getResultColumnNames() != null)
				addTable(query.getResultColumnNames(), query.getResultData());
		}
	}

	private void addTable(String[] columnNames, List<String[]> rows) {
		// Sized up front with one header row plus the data rows; every row array needs at least
		// columnNames.length entries, or the cell loop throws.
		XWPFTable table = document.createTable(rows.size() + 1, columnNames.length);
		for (int j = 0; j < columnNames.length; j++)
			bold(table.getRow(0).getCell(j).getParagraphs().get(0).createRun()).setText(columnNames[j]);
		for (int i = 0; i < rows.size(); i++)
			for (int j = 0; j < columnNames.length; j++)
				table.getRow(i + 1).getCell(j).setText(rows.get(i)[j]);
		// An empty paragraph after the table keeps the following table or text apart from it.
		document.createParagraph();
	}

	private void addRow(XWPFTable table, String label, String value) {
		XWPFTableRow row = table.createRow();
		bold(row.getCell(0).getParagraphs().get(0).createRun()).setText(label);
		// A null value becomes an empty cell.
		row.getCell(1).setText(value == null ? "" : value);
	}

	/**
	 * Writes bold as <w:b/>: docx4j reads POI's <w:b w:val="on"/> as not bold.
	 */
	private static XWPFRun bold(XWPFRun run) {
		run.setBold(true);
		// setBold writes a b element with a val attribute; unsetting val leaves a bare b, which
		// still means bold.
		run.getCTR().getRPr().getBArray(0).unsetVal();
		return run;
	}

	/**
	 * One line break per new line of the text.
	 */
	private static void setText(XWPFRun run, String text) {
		// Splits on LF or CRLF with limit -1 so trailing empty lines keep their breaks: a text
		// ending in a newline gives a final empty segment and one more break.
		String[] lines = (text == null ? "" : text).split("\r?\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0)
				run.addBreak();
			// Each setText call appends another text element to the run, after the break added
			// before it.
			run.setText(lines[i]);
		}
	}
}
