/*
 * Checks SQLUtil, its result classes SQLResult and SQLResultExcel, and the older SqlUtil against
 * an in-memory H2 database reached through an Oracle-style JDBC host. preparar builds CLIENTES
 * with the rows Ana, Beto and Eva in this JVM. It then runs ConsultasOracle in a separate JVM
 * through SuiteRunner and keeps that run's Report.html, and the text of its runtime tables, for
 * the tests that check evidence. clientes holds the assertions shared by both result classes, and
 * sentencias wraps the connection to watch statements being closed.
 */
package sql;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotEquals;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

import exceptions.FrameworkException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import modelo.TestCase;
import modelo.evidencias.OldQueryEvidence;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import support.SuiteRunner;
import utils.ExcelUtil;
import utils.SqlQuery;
import utils.SqlUtil;
import utils.sql.ISQLResult;
import utils.sql.SQLResult;
import utils.sql.SQLResultExcel;
import utils.sql.SQLUtil;

/**
 * SQL through the stand-in database (jdbc:oracle:thin:@h2:...): here in the test JVM, and through
 * the suite ConsultasOracle, whose Extent report (Word off) must show the rows of each path.
 */
public class SqlTest {

	/**
	 * Shared with ConsultasOracle, so the suite's evidence and the checks here use the same query
	 * text.
	 */
	static final String QUERY = "SELECT ID, NOMBRE FROM CLIENTES ORDER BY ID";
	/**
	 * DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive across connections. This lets the
	 * second SQLUtil and the SqlUtil instances see the table created in preparar.
	 */
	private static final String HOST = "h2:mem:sqltest;DB_CLOSE_DELAY=-1";
	private SQLUtil sql;
	private File run;
	private Document report;
	private List<String> tablas;

	@BeforeClass
	public void preparar() throws Exception {
		sql = new SQLUtil(HOST, "sa", "");
		// The suite builds the same table and rows in its own JVM. After the update the rows are 1
		// Ana, 2 Beto, 3 Eva.
		sql.executeUpdate("CREATE TABLE CLIENTES (ID NUMBER(3), NOMBRE VARCHAR2(20))");
		for (String fila : new String[] { "1, 'Ana'", "2, 'Luis'", "3, 'Eva'" })
			sql.executeUpdate("INSERT INTO CLIENTES VALUES (" + fila + ")");
		sql.executeUpdate("UPDATE CLIENTES SET NOMBRE = 'Beto' WHERE ID = 2");

		File dir = Files.createTempDirectory("sql").toFile();
		Map<String, String> props = new HashMap<>();
		props.put("generate_word", "false");
		props.put("generate_extentReport", "true");
		// A non-zero exit fails here and points to the child JVM's log.
		assertEquals(SuiteRunner.run(dir, props, "Consultas", ConsultasOracle.class), 0, "see " + dir + "/run.log");
		run = SuiteRunner.outputRun(dir);
		report = Jsoup.parse(new File(run, "Report.html"), StandardCharsets.UTF_8.name());
		// Each runtime table's text is flattened into one space-separated string, header first.
		tablas = report.select("table.runtime-table").eachText();
	}

	@AfterClass
	public void cerrar() throws SQLException {
		sql.close();
	}

	@Test
	public void sqlUtil() throws Exception {
		SQLUtil otra = new SQLUtil(HOST, "sa", "");
		List<Statement> sentencias = sentencias(otra);
		assertEquals(TimeZone.getDefault().getID(), "America/Monterrey");
		assertEquals(otra.executeUpdate("INSERT INTO CLIENTES VALUES (4, 'Temp')"), 1);
		// Rows 3 and 4 match ID > 2, so the count is 2 even though no value changes.
		assertEquals(otra.executeUpdate("UPDATE CLIENTES SET NOMBRE = NOMBRE WHERE ID > 2"), 2);
		assertEquals(otra.executeUpdate("DELETE FROM CLIENTES WHERE ID = 4"), 1);

		// Even with the quoted lowercase alias, clientes requires the column name to come back as
		// ID.
		SQLResult r = otra.executeQuery("SELECT ID AS \"id\", NOMBRE FROM CLIENTES ORDER BY ID");
		clientes(r);
		// Every statement the connection handed out for these calls must be closed once the rows
		// have been read.
		for (Statement s : sentencias)
			assertTrue(s.isClosed());
		otra.close();
		assertTrue(otra.getConn().isClosed());
	}

	/** Gives sql a connection that keeps in the list each statement it makes. */
	private static List<Statement> sentencias(SQLUtil sql) throws Exception {
		List<Statement> sentencias = new ArrayList<>();
		Connection conn = sql.getConn();
		Field campo = SQLUtil.class.getDeclaredField("conn");
		campo.setAccessible(true);
		// Replaces the private conn field with a proxy that forwards each call to the real
		// connection and records every Statement it returns, including prepared ones.
		campo.set(sql, Proxy.newProxyInstance(SqlTest.class.getClassLoader(), new Class<?>[] { Connection.class }, (p, m, a) -> {
			Object o = m.invoke(conn, a);
			if (o instanceof Statement)
				sentencias.add((Statement) o);
			return o;
		}));
		return sentencias;
	}

	/** The three rows of CLIENTES after the update, through either result class. */
	private static void clientes(ISQLResult r) {
		// Rows and columns are zero-based, so row 1, column 1 is Beto. The lookup by column name
		// ignores case.
		assertEquals(r.getColumnNames(), Arrays.asList("ID", "NOMBRE"));
		assertEquals(r.getRowCount(), 3);
		assertEquals(r.getFirstRow(), Arrays.asList("1", "Ana"));
		assertEquals(r.getLastRow(), Arrays.asList("3", "Eva"));
		assertEquals(r.getData(1, 1), "Beto");
		assertEquals(r.getData(1, "nombre"), "Beto");
		// getRowMap keys the row by column name, and every value is a string, including ID.
		assertEquals(r.getRowMap(2), fila("3", "Eva"));
	}

	@Test
	public void consultaExcel() throws Exception {
		File xlsx = File.createTempFile("consulta", ".xlsx");
		LocalDateTime inicio = LocalDateTime.now();
		SQLResultExcel r = sql.executeQueryExcel(QUERY, xlsx.getPath(), null);
		clientes(r);
		// The recorded execution time is at or after the moment the call started.
		assertFalse(r.getExecutionTime().isBefore(inicio));
		// Only the file's name is kept from the temporary path, placed under /exported_querys/.
		assertEquals(r.getRelativePath(), "/exported_querys/" + xlsx.getName());

		// Two exports in a row get a workbook each.
		ConsultasOracle caso = new ConsultasOracle();
		assertNotEquals(caso.executeQueryExcel(sql, QUERY).getRelativePath(), caso.executeQueryExcel(sql, QUERY).getRelativePath());

		// BaseExecution.executeQueryExcel in the suite: the report links the workbook under docs.
		String href = report.select("a[href^=docs/exported_querys/query_]").attr("href");
		ExcelUtil excel = new ExcelUtil(new File(run, href).getPath());
		// Sheet 0 has a header row, so row 2 is ID 2. Sheet 1 holds the query text in its first
		// cell.
		assertEquals(excel.getRow(0, 2), Arrays.asList("2", "Beto"));
		assertEquals(excel.getCell(1, 0, 0), QUERY);
	}

	@Test
	public void sqlUtilAnterior() throws Exception {
		SqlUtil db = new SqlUtil("sa", "", HOST);
		db.executeQueryAndGetData(QUERY);
		assertEquals(db.getResultColumnNames(), new String[] { "ID", "NOMBRE" });
		// Row index 1 is Beto, and the column name may be given in any case.
		assertEquals(db.getDataByColumnName("nombre", 1), "Beto");
		assertEquals(db.getDataByColumnName("NOMBRE", db.getResultData().get(2)), "Eva");

		TestCase testCase = new TestCase(1, "SqlTest");
		testCase.nextStep("Consultar");
		testCase.addQueryEvidenceCurrentStep(db, QUERY);
		// The evidence holds the rows that db had read, in their original order.
		SqlQuery query = ((OldQueryEvidence) testCase.getCurrentStep().getEvidencias().get(0)).getEvidence();
		assertEquals(query.getResultData().get(1), new String[] { "2", "Beto" });
		// Adding the evidence leaves db with no result data of its own.
		assertFalse(db.containsResultData());

		db.executeQuery("SELECT NOMBRE FROM CLIENTES WHERE ID = 3");
		// copyResultSetData reads the open result set into getResultData, here as a single row.
		db.copyResultSetData();
		assertEquals(db.getResultData().get(0), new String[] { "Eva" });
		// The suite's descending SqlUtil query appears as its own table, with columns in the order
		// NOMBRE, ID.
		assertTrue(tablas.contains("NOMBRE ID Eva 3 Beto 2 Ana 1"), tablas.toString());
	}

	@Test
	public void evidenciaDeConsultas() {
		// The suite shows the same rows through SQLResult, and the COUNT query as a one-cell
		// table.
		assertTrue(tablas.contains("ID NOMBRE 1 Ana 2 Beto 3 Eva"), tablas.toString());
		assertTrue(tablas.contains("TOTAL 3"), tablas.toString());
		// The second query was added with false: only the first one's text is shown.
		assertEquals(report.select("textarea.code-block").eachText(), Arrays.asList(QUERY));
	}

	@Test
	public void errores() throws Exception {
		File xlsx = File.createTempFile("consulta", ".xlsx");
		// Both result classes reject an unknown column name in the same way.
		for (ISQLResult r : new ISQLResult[] { sql.executeQuery(QUERY),
				sql.executeQueryExcel(QUERY, xlsx.getPath(), LocalDateTime.now()) })
			assertThrows(IllegalArgumentException.class, () -> r.getData(0, "APELLIDO"));
		// Database errors reach the caller as SQLException.
		assertThrows(SQLException.class, () -> sql.executeQuery("SELECT * FROM NO_EXISTE"));
		assertThrows(SQLException.class, () -> sql.executeUpdate("DELETE FROM NO_EXISTE"));

		SqlUtil db = new SqlUtil("sa", "", HOST);
		db.executeQueryAndGetData(QUERY);
		assertThrows(FrameworkException.class, () -> db.getDataByColumnName("APELLIDO", 0));
		db.executeQueryAndGetData("SELECT NOMBRE FROM CLIENTES WHERE ID = 0");
		// Asking for a value from an empty result is an error, not a null.
		assertThrows(FrameworkException.class, () -> db.getDataByColumnName("NOMBRE", 0));
		// A read that fails is an error, not an empty result.
		PreparedStatement ps = db.prepareStatement(QUERY);
		ResultSet rs = ps.executeQuery();
		ps.close();
		// The result set closes along with its statement, so reading it throws instead of
		// reporting empty.
		assertThrows(SQLException.class, () -> db.isEmpty(rs));
		assertThrows(SQLException.class, () -> db.isEmptyPreparedStatement(ps));
	}

	private static Map<String, String> fila(String id, String nombre) {
		Map<String, String> fila = new HashMap<>();
		fila.put("ID", id);
		fila.put("NOMBRE", nombre);
		return fila;
	}
}
