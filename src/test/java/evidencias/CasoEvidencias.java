/*
 * Each data row runs five steps that add text, bold and code evidence, three screenshots, a
 * document and a file, and query results from an in-memory H2 database through SQLUtil and
 * SqlUtil. The last step validates that resultado is ok. Screenshots taken without their own
 * utility get the red 40x20 image set as takeScreenShotUtility, and the previo row throws before
 * any step.
 */
package evidencias;

import config.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import modelo.BaseExecution;

import utils.SqlUtil;
import utils.sql.SQLUtil;

/**
 * Suite class for EvidenciasTest: every kind of evidence on the steps of each row; the row whose
 * "resultado" is not "ok" fails, the row "previo" before its first step.
 */
public class CasoEvidencias extends BaseExecution {

	@org.testng.annotations.Test(dataProvider = "data-provider")
	public void evidencias(Map<String, String> data) throws Exception {
		// This is set first, before the previo row can throw.
		takeScreenShotUtility = path -> image(path, Color.RED);
		if ("previo".equals(data.get("caso")))
			throw new IllegalStateException("Falla antes del primer paso");

		addStep("Texto", "Texto, negrita y codigo");
		testCase.addTextEvidenceCurrentStep("texto simple");
		testCase.addBoldTextEvidenceCurrentStep("texto negrita");
		testCase.addCodeEvidenceCurrentStep("int x = 1;\nint y = 2;");

		addStep("Capturas");
		testCase.addScreenShotCurrentStep("pantalla");
		// This utility paints blue, and EvidenciasTest expects its file as 01-02-utilidad.png.
		testCase.addScreenShotCurrentStep(path -> image(path, Color.BLUE), "utilidad");
		File propia = new File(Constants.OUTPUT_DIR, "propia.png");
		image(propia.getPath(), Color.GREEN);
		// Attaches the green file written just above. The file must exist, since a missing path
		// adds nothing.
		testCase.addScreenShotCurrentStep(propia.getPath(), true);

		addStep("Archivos");
		// nota.txt is written under DOCUMENTS_PATH, and both calls below name it as "/nota.txt".
		new File(Constants.DOCUMENTS_PATH).mkdirs();
		Files.write(new File(Constants.DOCUMENTS_PATH, "nota.txt").toPath(), "nota".getBytes());
		testCase.addDocumentEvidence("/nota.txt", "Documento nota");
		testCase.addFileEvidenceCurrentStep("/nota.txt");

		addStep("Consultas");
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its connection closes,
		// so SqlUtil below sees the same table. CREATE IF NOT EXISTS followed by DELETE leaves
		// exactly one row on every data row.
		SQLUtil sql = new SQLUtil("h2:mem:evidencias;DB_CLOSE_DELAY=-1", "sa", "");
		sql.executeUpdate("CREATE TABLE IF NOT EXISTS frutas (nombre VARCHAR(20), precio INT)");
		sql.executeUpdate("DELETE FROM frutas");
		sql.executeUpdate("INSERT INTO frutas VALUES ('manzana', 12)");
		testCase.addQueryEvidenceCurrentStep(sql.executeQuery("SELECT nombre, precio FROM frutas"));
		// EvidenciasTest expects this call's SQL text to be absent from the Word document while
		// its column SIN_TEXTO still appears.
		testCase.addQueryEvidenceCurrentStep(sql.executeQuery("SELECT precio AS sin_texto FROM frutas"), false);
		sql.close();
		// SqlUtil takes the user and password before the url, the reverse of SQLUtil.
		SqlUtil db = new SqlUtil("sa", "", "h2:mem:evidencias;DB_CLOSE_DELAY=-1");
		db.executeQueryAndGetData("SELECT nombre AS vieja FROM frutas");
		testCase.addQueryEvidenceCurrentStep(db, "SELECT nombre AS vieja FROM frutas");

		addStep("Validar resultado");
		// The bien row passes; mal fails here with "Resultado fallido mal".
		testCase.validateStep("ok".equals(data.get("resultado")), "Resultado fallido " + data.get("caso"));
	}

	private static void image(String path, Color color) {
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, 40, 20);
		try {
			// Parent folders come from the absolute path, since a bare file name has no parent.
			// Write errors become unchecked so this method fits the screenshot lambdas.
			new File(path).getAbsoluteFile().getParentFile().mkdirs();
			ImageIO.write(image, "png", new File(path));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void beforeTest() {
	}

	@Override
	public String setTestFullName() {
		return "CasoEvidencias";
	}

	@Override
	public String setTestDescription() {
		return "Todas las evidencias";
	}

	@Override
	public String setTestDesigner() {
		return "QA";
	}

	@Override
	public String setTestInstanceID() {
		return "";
	}

	@Override
	public String setPrerequisites() {
		return "";
	}
}
