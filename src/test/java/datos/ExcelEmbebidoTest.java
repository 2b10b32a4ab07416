/*
 * Embeds two workbooks in a new .docx, one given by path and one by stream, then opens the saved
 * package and checks each embedded workbook and its icon image through the main document's
 * relationships. It also checks that the OLE part built from a path carries the file unchanged.
 */
package datos;

import static java.util.Arrays.asList;
import static org.testng.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPart;
import org.testng.annotations.Test;

import utils.webmethods.testClass;

/**
 * testClass.addExcelPackage incrusta libros en un Word como objetos con icono (Config/excelIcon.png);
 * createOleBinPart toma el libro que se le da.
 */
public class ExcelEmbebidoTest {

	@Test
	public void incrustaLibrosComoIcono() throws Exception {
		File libro = File.createTempFile("libro", ".xlsx");
		File docx = File.createTempFile("evidencia", ".docx");
		try {
			// createQueryExcel returns a stream; copying it to a file lets the path overload be
			// exercised.
			FileUtils.copyInputStreamToFile(testClass.createQueryExcel(asList(new String[] { "desde ruta" }, new String[] { "x" })),
					libro);
			try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
				// The step labels 1 and 2 become the part names step1 and step2 checked below.
				testClass.addExcelPackage(doc, "1", libro.getPath());
				testClass.addExcelPackage(doc, "2",
						testClass.createQueryExcel(asList(new String[] { "ID", "NOMBRE" }, new String[] { "7", "siete" })));
				doc.write(out);
			}
			// The OLE part built from a path holds exactly the file's bytes.
			assertEquals(((BinaryPart) testClass.createOleBinPart(libro.getPath())).getBytes(), Files.readAllBytes(libro.toPath()));
		} finally {
			// The source workbook is gone before the package is read, so the .docx must hold its
			// own copy.
			libro.delete();
		}

		try (OPCPackage pkg = OPCPackage.open(docx)) {
			PackagePart main = pkg.getPartsByName(Pattern.compile("/word/document.xml")).get(0);
			String xml = IOUtils.toString(main.getInputStream(), "UTF-8");
			int vistos = 0;
			for (PackageRelationship rel : main.getRelationships()) {
				String destino = rel.getTargetURI().toString();
				InputStream parte = main.getRelatedPart(rel).getInputStream();
				// Each embedded workbook must be referenced by its relationship id from an
				// OLEObject with ProgID Excel.Sheet.12 drawn as an icon, and its first cell tells
				// which step it came from.
				if (destino.matches(".*/embeddings/step[12].xlsx")) {
					assertTrue(xml.matches("(?s).*OLEObject [^>]*ProgID=\"Excel.Sheet.12\"[^>]*DrawAspect=\"Icon\"[^>]*:id=\""
							+ rel.getId() + "\".*"));
					try (XSSFWorkbook wb = new XSSFWorkbook(parte)) {
						assertEquals(wb.getSheetAt(0).getRow(0).getCell(0).getStringCellValue(),
								destino.endsWith("step1.xlsx") ? "desde ruta" : "ID");
					}
					vistos++;
				} else if (destino.matches(".*/media/step[12]")) {
					assertTrue(xml.matches("(?s).*imagedata [^>]*:id=\"" + rel.getId() + "\".*"));
					assertEquals(ImageIO.read(parte).getHeight(), 67);
					vistos++;
				}
			}
			// Four parts in all, two workbooks and two icons; other relationships are ignored.
			assertEquals(vistos, 4);
		} finally {
			docx.delete();
		}
	}
}
