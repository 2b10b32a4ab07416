/*
 * Checks ExcelUtil reading, table creation and cell writing on a workbook built fresh before each
 * test, plus how TestCase writes a value back to its data provider file. Sheet Datos holds a
 * header a, b, suma and two data rows whose suma is a formula; sheet Vacia holds only a header.
 */
package datos;

import static java.util.Arrays.asList;
import static org.testng.Assert.*;

import exceptions.SheetNotFoundException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import modelo.TestCase;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFTable;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import utils.ExcelUtil;

/**
 * ExcelUtil y TestCase.saveValueToDataProvider sobre un libro generado.
 */
public class ExcelUtilTest {

	private String ruta;

	/**
	 * Runs before each test, so a test that writes the file leaves the next one a fresh copy.
	 */
	@BeforeMethod
	public void crearLibro() throws Exception {
		File file = File.createTempFile("datos", ".xlsx");
		file.deleteOnExit();
		ruta = file.getPath();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(ruta)) {
			XSSFSheet datos = wb.createSheet("Datos");
			// This loop also creates rows 0 to 2, which the next loop fills.
			for (int c = 0; c < 3; c++) {
				datos.createRow(c);
				datos.getRow(0).createCell(c).setCellValue(new String[] { "a", "b", "suma" }[c]);
			}
			// Row 1 gets a=1, b=2 and suma =A2+B2, giving 3; row 2 gets a=5, b=7 and =A3+B3,
			// giving 12.
			for (int r = 1; r <= 2; r++) {
				datos.getRow(r).createCell(0).setCellValue(r * 4 - 3);
				datos.getRow(r).createCell(1).setCellValue(r * 5 - 3);
				datos.getRow(r).createCell(2).setCellFormula("A" + (r + 1) + "+B" + (r + 1));
			}
			wb.createSheet("Vacia").createRow(0).createCell(0).setCellValue("a");
			wb.write(out);
		}
	}

	@Test
	public void leeLibro() throws Exception {
		ExcelUtil eu = new ExcelUtil(ruta);
		eu.open();
		assertEquals(eu.getSheetNames(), asList("Datos", "Vacia"));
		// getRows maps each header to its column's values as text, with formulas read as their
		// results.
		assertEquals(eu.getRows("Datos").get("suma"), asList("3", "12"));
		assertEquals(eu.getRows(0), eu.getRows("Datos"));
		Object[][] objetos = eu.getRowsObject("Datos");
		// getRowsObject leaves out the header: [0][0] is a of row 1 and [1][1] is b of row 2.
		assertEquals(asList(objetos[0][0], objetos[1][1], objetos.length), asList("1", "7", 2));
		// One map per data row, each in a one-cell row of the array, printing in header order.
		Object[][] filas = eu.getRowsHashMap("Datos");
		assertEquals(filas.length, 2);
		Map<?, ?> fila = (Map<?, ?>) filas[1][0];
		assertEquals(fila.toString(), "{a=5, b=7, suma=12}");
		// Opened again before the index overload is used.
		eu.open();
		assertEquals(eu.getRowsHashMap(0)[1][0], fila);
		eu.close();
		// Called after close: sheet 0, row 2 is the second data row, and the cell at row 1, column
		// 2 is the first suma.
		assertEquals(eu.getRow(0, 2), asList("5", "7", "12"));
		assertEquals(eu.getCell(0, 1, 2), "3");
		// An unknown sheet name throws; a sheet with only a header gives one row holding null
		// rather than an empty array.
		assertThrows(SheetNotFoundException.class, () -> eu.getRowsHashMap("NoExiste"));
		// una hoja con solo encabezado da una fila nula
		assertEquals(eu.getRowsHashMap("Vacia"), new Object[][] { { null } });
	}

	@Test
	public void creaTablaConEstilo() throws Exception {
		File nuevo = File.createTempFile("tabla", ".xlsx");
		nuevo.deleteOnExit();
		ExcelUtil eu = new ExcelUtil(nuevo.getPath(), true);
		eu.open();
		// Data starts at row 1, column 2, so three rows by two columns cover C2:D4; the space is
		// dropped from the display name, and the first row gives the column names.
		eu.createTable((XSSFSheet) eu.getWorkbook().createSheet("Tabla"), new String[][] { { "id", "nombre" }, { "1", "uno" }, { "2", "dos" } }, 1, 2, "Mi Tabla");
		eu.close();
		try (XSSFWorkbook wb = new XSSFWorkbook(nuevo)) {
			XSSFTable tabla = wb.getSheet("Tabla").getTables().get(0);
			assertEquals(tabla.getDisplayName(), "MiTabla");
			assertEquals(tabla.getArea().formatAsString(), "C2:D4");
			assertEquals(tabla.getStyleName(), "TableStyleMedium2");
			assertEquals(tabla.getColumns().get(1).getName(), "nombre");
			assertEquals(wb.getSheet("Tabla").getRow(3).getCell(3).getStringCellValue(), "dos");
		}
	}

	@Test
	public void saveValueToDataProvider() throws Exception {
		ExcelUtil eu = new ExcelUtil(ruta);
		eu.open();
		TestCase testCase = new TestCase(2, "Datos");
		testCase.setDataProviderPath(ruta);
		// The data given is the second data row's map, a=5, b=7, suma=12.
		testCase.setData((Map<String, String>) eu.getRowsHashMap(0)[1][0]);
		eu.close();

		byte[] antes = Files.readAllBytes(new File(ruta).toPath());
		// A key not in the header leaves the file byte for byte unchanged.
		testCase.saveValueToDataProvider("desconocida", "99");
		assertEquals(Files.readAllBytes(new File(ruta).toPath()), antes);

		// setCell guarda al momento, con las formulas ya recalculadas
		testCase.saveValueToDataProvider("b", "40");
		// b lands as text in row 2 and the formula gives 5 + 40 = 45, while row 1 keeps b=2.
		try (XSSFWorkbook wb = new XSSFWorkbook(new File(ruta))) {
			XSSFSheet datos = wb.getSheet("Datos");
			assertEquals(datos.getRow(2).getCell(1).getStringCellValue(), "40");
			assertEquals(datos.getRow(2).getCell(2).getNumericCellValue(), 45.0);
			assertEquals(datos.getRow(1).getCell(1).getNumericCellValue(), 2.0);
		}
	}

	@Test
	public void erroresDeLecturaYEscrituraLleganAlLlamador() throws Exception {
		String falta = ruta + ".falta";
		// A missing file fails open with FileNotFoundException, and saveValueToDataProvider
		// reports the same case as a RuntimeException.
		assertThrows(FileNotFoundException.class, () -> new ExcelUtil(falta).open());
		TestCase testCase = new TestCase(1, "Datos");
		testCase.setDataProviderPath(falta);
		testCase.setData(Collections.singletonMap("a", "1"));
		assertThrows(RuntimeException.class, () -> testCase.saveValueToDataProvider("a", "2"));

		ExcelUtil eu = new ExcelUtil(ruta);
		eu.open();
		// Swapping the file for a folder after open makes the write inside setCell fail, which
		// shows setCell writes the file at once.
		new File(ruta).delete();
		new File(ruta).mkdir();
		assertThrows(FileNotFoundException.class, () -> eu.setCell("Datos", 1, 0, "9"));
	}
}
