package sql;

import java.util.Collections;
import java.util.Map;

import modelo.BaseExecution;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import utils.SqlUtil;
import utils.sql.SQLResultExcel;
import utils.sql.SQLUtil;

/**
 * Suite run by SqlTest through SuiteRunner: creates a table in the stand-in database, inserts three
 * rows, updates one and adds the rows as evidence through each path (SQLResult with and without
 * the query text, the exported workbook, the old SqlUtil).
 */
public class ConsultasOracle extends BaseExecution {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive until the JVM exits. That way, SQLUtil
	 * and SqlUtil connections see the same table.
	 */
	static final String HOST = "h2:mem:consultas;DB_CLOSE_DELAY=-1";

	@DataProvider(name = "fila")
	public Object[][] fila() {
		return new Object[][] { { Collections.singletonMap("caso", "clientes") } };
	}

	@Test(dataProvider = "fila")
	public void consultar(Map<String, String> data) throws Exception {
		SQLUtil sql = new SQLUtil(HOST, "sa", "");
		addStep("Crear la tabla con tres filas y actualizar una");
		sql.executeUpdate("CREATE TABLE CLIENTES (ID NUMBER(3), NOMBRE VARCHAR2(20))");
		for (String fila : new String[] { "1, 'Ana'", "2, 'Luis'", "3, 'Eva'" })
			sql.executeUpdate("INSERT INTO CLIENTES VALUES (" + fila + ")");
		sql.executeUpdate("UPDATE CLIENTES SET NOMBRE = 'Beto' WHERE ID = 2");

		addStep("Consultar con SQLResult");
		testCase.addQueryEvidenceCurrentStep(executeQuery(sql, SqlTest.QUERY));
		// With false the rows are shown without the query text. SqlTest expects exactly one code
		// block, holding QUERY.
		testCase.addQueryEvidenceCurrentStep(executeQuery(sql, "SELECT COUNT(*) AS TOTAL FROM CLIENTES"), false);

		addStep("Exportar la consulta a Excel");
		SQLResultExcel excel = executeQueryExcel(sql, SqlTest.QUERY);
		// The workbook is linked in the report by its relative path. SqlTest then opens it from
		// there.
		testCase.addDocumentEvidence(excel.getRelativePath(), "Clientes");

		addStep("Consultar con SqlUtil");
		SqlUtil db = new SqlUtil("sa", "", HOST);
		db.executeQueryAndGetData("SELECT NOMBRE, ID FROM CLIENTES ORDER BY ID DESC");
		// The rows come back in descending order. SqlTest looks for "NOMBRE ID Eva 3 Beto 2 Ana
		// 1".
		testCase.addQueryEvidenceCurrentStep(db, "SELECT NOMBRE, ID FROM CLIENTES ORDER BY ID DESC");
		// The rows were handed on with the evidence above: this one holds just the query.
		testCase.addQueryEvidenceCurrentStep(db, "SELECT NOMBRE FROM CLIENTES");
		sql.close();
	}

	@Override
	public void beforeTest() {
	}

	@Override
	public String setTestFullName() {
		return "ConsultasOracle";
	}

	@Override
	public String setTestDescription() {
		return "Consultas a la base de datos por cada camino";
	}

	@Override
	public String setTestDesigner() {
		return "Equipo de automatizacion";
	}

	@Override
	public String setTestInstanceID() {
		return "";
	}

	@Override
	public String setPrerequisites() {
		return "Ninguno";
	}
}
