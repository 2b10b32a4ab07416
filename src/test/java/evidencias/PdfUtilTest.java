/*
 * Converts a .docx copied from Config/Plantilla.docx with PdfUtil twice. The first conversion is
 * of a relative folder tree, and the test checks that the subfolder layout is kept in the output
 * folder. The second is of a single file named without any folder, written to the working folder
 * and deleted afterwards.
 */
package evidencias;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.testng.annotations.Test;

import utils.PdfUtil;

/**
 * PdfUtil con rutas relativas: una carpeta con subcarpetas y un PDF sin carpeta.
 */
public class PdfUtilTest {

	@Test
	public void convierteCarpetaRelativaYArchivoSinCarpeta() throws Exception {
		File sub = new File("target/pdf-word/sub");
		sub.mkdirs();
		Files.copy(Paths.get("Config/Plantilla.docx"), new File(sub, "a.docx").toPath(), REPLACE_EXISTING);
		PdfUtil.convertDirectoryWordToPdf("target/pdf-word", "target/pdf-salida");
		// length() is 0 for a missing file, so this fails both when no PDF was written and when it
		// came out empty.
		assertTrue(new File("target/pdf-salida/sub/a.pdf").length() > 0);

		File suelto = new File("PdfUtilTest.pdf");
		try {
			PdfUtil.convertWordToPdf("Config/Plantilla.docx", suelto.getName());
			assertTrue(suelto.length() > 0);
		} finally {
			suelto.delete();
		}
	}
}
