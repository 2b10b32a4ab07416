/*
 * Builds run folders in a temporary directory, runs the workbook export in a child JVM whose
 * working folder is that directory, and reads back the sheets it writes. Each run folder holds a
 * JSON list of executions serialized from the report model, and the export is given a date range
 * that the test expects it to filter by. A second test checks the in-memory grouping the sheets
 * rest on: per category, then per class, then one entry per run date.
 */
package bitacora;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import modelo.json.report.AllExecutions;
import modelo.json.report.Execution;
import modelo.json.report.ExecutionTestClass;
import modelo.json.report.ExecutionsReport;
import modelo.json.report.TestClass;

import org.apache.commons.io.FileUtils;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.testng.annotations.Test;

import utils.impl.BitacoraUtilImpl;

/**
 * Bitacora across runs: run folders written as BaseExecution writes them, and the workbook that
 * BitacoraUtilImpl writes from them, read back.
 */
public class BitacoraTest {

	/**
	 * The first two timestamps fall inside the range passed to main below; FUERA lies outside it,
	 * so its executions must not reach the workbook.
	 */
	private static final LocalDateTime DIA1 = LocalDateTime.of(2024, 3, 1, 10, 0, 0);
	private static final LocalDateTime DIA2 = LocalDateTime.of(2024, 3, 2, 11, 0, 0);
	private static final LocalDateTime FUERA = LocalDateTime.of(2024, 4, 15, 9, 0, 0);

	/**
	 * BitacoraUtilImpl reads ./Output: it runs in a JVM whose working folder holds the run folders.
	 */
	public static void main(String[] args) {
		// args[0] and args[1] are ISO dates for the start and end of the range.
		BitacoraUtilImpl.createExcelReport(LocalDate.parse(args[0]), LocalDate.parse(args[1]));
	}

	@Test
	public void bitacoraPorCategoriaYFecha() throws Exception {
		File dir = Files.createTempDirectory("bitacora").toFile();
		try {
			corrida(dir, DIA1, ejecucion("A", "Regresion", "PASSED", DIA1), ejecucion("H", "Humo", "PASSED", DIA1));
			corrida(dir, DIA2, ejecucion("B", "Regresion", "FAILED", DIA2));
			corrida(dir, FUERA, ejecucion("A", "Regresion", "SKIP", FUERA), ejecucion("D", "Regresion", "PASSED", FUERA));
			File log = new File(dir, "run.log");
			// The child JVM reuses this JVM's java binary and classpath, runs from dir, and sends
			// both stdout and stderr to run.log.
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
					System.getProperty("java.class.path"), BitacoraTest.class.getName(), "2024-03-01", "2024-03-02")
							.directory(dir).redirectErrorStream(true).redirectOutput(log).start();
			// The log text is the assertion message, so a nonzero exit shows the child's output.
			assertEquals(p.waitFor(), 0, FileUtils.readFileToString(log, "UTF-8"));

			File[] libros = new File(dir, "Output/Bitacora").listFiles();
			// One workbook per export run; its name carries a timestamp, so it is matched by
			// pattern.
			assertEquals(libros.length, 1);
			assertTrue(libros[0].getName().matches("Bitacora - \\d{4}-\\d\\d-\\d\\d \\d\\d\\.\\d\\d\\.\\d\\d\\.xlsx"));
			try (XSSFWorkbook libro = new XSSFWorkbook(libros[0])) {
				// One sheet per category with runs in range: Regresion and Humo. Columns are
				// Clase, Test, Dato, then one per run that has that category, so Humo gets only
				// the first run's column; a class missing from a run shows No run, and nothing
				// from the FUERA run appears, neither A's SKIP nor class D.
				assertEquals(libro.getNumberOfSheets(), 2);
				assertEquals(filas(libro.getSheet("Regresion")), Arrays.asList(
						Arrays.asList("Clase", "Test", "Dato", "2024-03-01 10.00.00", "2024-03-02 11.00.00"),
						Arrays.asList("A", "A_test", "uno", "PASSED", "No run"),
						Arrays.asList("B", "B_test", "uno", "No run", "FAILED")));
				assertEquals(filas(libro.getSheet("Humo")), Arrays.asList(
						Arrays.asList("Clase", "Test", "Dato", "2024-03-01 10.00.00"),
						Arrays.asList("H", "H_test", "uno", "PASSED")));
			}
		} finally {
			FileUtils.deleteDirectory(dir);
		}
	}

	@Test
	public void reporteRellenaNoRunYGanaLaUltima() {
		// A is listed twice for DIA1, FAILED then PASSED; the later entry wins.
		Map<TestClass, Map<LocalDateTime, Execution>> regresion = new ExecutionsReport(Arrays.asList(
				ejecucion("A", "Regresion", "FAILED", DIA1), ejecucion("B", "Regresion", "PASSED", DIA2),
				ejecucion("A", "Regresion", "PASSED", DIA1))).getAllExecutionsByCategory().get("Regresion");
		List<List<String>> estados = new ArrayList<>();
		// Flattens each class's date map into the class name followed by date-and-status strings,
		// keeping the maps' iteration order.
		regresion.forEach((clase, fechas) -> {
			List<String> fila = new ArrayList<>(Arrays.asList(clase.getClassName()));
			fechas.forEach((fecha, ejecucion) -> fila.add(fecha + " " + ejecucion.getStatus()));
			estados.add(fila);
		});
		// Dates come in ascending order; B, absent on DIA1, is filled with No run, and so is A for
		// DIA2.
		assertEquals(estados, Arrays.asList(Arrays.asList("A", DIA1 + " PASSED", DIA2 + " No run"),
				Arrays.asList("B", DIA1 + " No run", DIA2 + " PASSED")));
	}

	/**
	 * Every test name is the class name plus _test and every data value is uno, which is where the
	 * Test and Dato columns above come from.
	 */
	private static ExecutionTestClass ejecucion(String clase, String categoria, String status, LocalDateTime fecha) {
		return new ExecutionTestClass(new TestClass(clase, clase + "_test", "uno", categoria, "Suite"),
				new Execution(status, Collections.singletonMap("caso", "uno"), 10, fecha));
	}

	private static void corrida(File dir, LocalDateTime fecha, ExecutionTestClass... ejecuciones) throws IOException {
		// Folder names use the same pattern that appears in the sheet header cells.
		File carpeta = new File(dir, "Output/" + DateTimeFormatter.ofPattern("yyyy-MM-dd HH.mm.ss").format(fecha));
		carpeta.mkdirs();
		// Written with Jackson as an AllExecutions wrapper into json-report.json, one file per run
		// folder.
		new ObjectMapper().writer().withDefaultPrettyPrinter().writeValue(new File(carpeta, "json-report.json"),
				new AllExecutions(Arrays.asList(ejecuciones)));
	}

	private static List<List<String>> filas(Sheet hoja) {
		List<List<String>> filas = new ArrayList<>();
		// DataFormatter gives each cell's displayed text; the row iterator visits only cells that
		// exist, so the lists carry no padding.
		for (Row row : hoja) {
			List<String> fila = new ArrayList<>();
			row.forEach(celda -> fila.add(new DataFormatter().formatCellValue(celda)));
			filas.add(fila);
		}
		return filas;
	}
}
