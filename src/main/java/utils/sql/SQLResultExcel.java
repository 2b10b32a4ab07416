/*
 * Runs a select on a JDBC connection and writes the whole result set into an Excel sheet at the
 * given path. Every row and cell is then served by reading that file back, so no rows are held in
 * memory. The constructor keeps only the column names and the row count reported by the export.
 * All row access goes through an ExcelUtil opened on the written file, on sheet 0, with data row i
 * at sheet row i + 1. Read failures surface as IllegalStateException carrying the file path.
 */
package utils.sql;

import config.Constants;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.EncryptedDocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.ExcelUtil;

public class SQLResultExcel implements ISQLResult {

	private static final Logger logger = LoggerFactory.getLogger(SQLResultExcel.class);
	private ExcelUtil excelUtil;
	private String fileNamePath;
	private String query;
	public static final String SHEET_NAME = "result";
	/**
	 * Upper-cased column names in result order; name lookups upper-case their argument to match
	 * them.
	 */
	private List<String> columnNames;
	private LocalDateTime executionTime;
	private int rowCount;

	public SQLResultExcel(Connection conn, String query, String fileNamePath, LocalDateTime executionTime)
			throws Exception {

		this.query = query;
		this.executionTime = executionTime;
		this.fileNamePath = fileNamePath;
		columnNames = new ArrayList<>();

		Statement stmt = null;
		try {
			logger.info("Creating statement...");
			stmt = conn.createStatement();
			logger.info("ejecutando query: " + query);
			// The stored time is taken right before the query runs.
			this.executionTime = LocalDateTime.now();
			ResultSet rs = stmt.executeQuery(query);
			ResultSetMetaData rsMetaData = rs.getMetaData();
			int count = rsMetaData.getColumnCount();
			for (int i = 1; i <= count; i++)
				columnNames.add(rsMetaData.getColumnName(i).toUpperCase());

			// The export consumes the open result set, so it has to run before rs.close below.
			ResultSetToExcel resultSetToExcel = new ResultSetToExcel(rs, SHEET_NAME, query);
			resultSetToExcel.generate(new File(fileNamePath));
			rowCount = resultSetToExcel.getRowCount();
			logger.info("Query exportada a excel en ruta: " + fileNamePath);
			rs.close();
			stmt.close();

			// Opened only after the file is fully written, since every later read goes to it.
			excelUtil = new ExcelUtil(fileNamePath);
		} catch (Exception e) {
			// On any failure the statement is closed before the original exception is rethrown.
			if (stmt != null) {
				stmt.close();
			}
			throw e;
		}
	}

	@Override
	public String getQuery() {
		return query;
	}

	@Override
	public List<String> getColumnNames() {
		return columnNames;
	}

	@Override
	public boolean isEmpty() {
		if (rowCount == 0)
			return true;
		else
			return false;
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public int getColumnCount() {
		return columnNames.size();
	}

	/**
	 * This method return List<String> List with data of row
	 */
	@Override
	public List<String> getRow(int rowIndex) {

		try {
			// Data row 0 is sheet row 1; sheet row 0 is never returned by these accessors.
			return excelUtil.getRow(0, rowIndex + 1);
		} catch (EncryptedDocumentException | IOException e) {
			throw new IllegalStateException("No se pudo leer " + fileNamePath, e);
		}
	}

	@Override
	public String getData(int rowIndex, int columnIndex) {

		try {
			return excelUtil.getCell(0, rowIndex + 1, columnIndex);
		} catch (EncryptedDocumentException | IOException e) {
			throw new IllegalStateException("No se pudo leer " + fileNamePath, e);
		}
	}

	@Override
	public String getData(int rowIndex, String columnName) {

		try {
			// The IllegalArgumentException for an unknown column is not caught below, since the
			// catch takes only read errors.
			int columnIndex = columnNames.indexOf(columnName.toUpperCase());
			if (columnIndex == -1)
				throw new IllegalArgumentException(
						"La columna que se intenta buscar no está en el resultado de la query: " + columnName);

			return excelUtil.getCell(0, rowIndex + 1, columnIndex);
		} catch (EncryptedDocumentException | IOException e) {
			throw new IllegalStateException("No se pudo leer " + fileNamePath, e);
		}
	}

	@Override
	public List<String> getFirstRow() {
		return getRow(0);
	}

	@Override
	public List<String> getLastRow() {
		// An empty result has no last row, as in SQLResult.
		if (rowCount == 0)
			throw new IndexOutOfBoundsException("La query no regreso filas");
		// With rowCount 3 this reads data row 2, which is sheet row 3.
		return getRow(rowCount - 1);
	}

	@Override
	public String getFirstData() {
		return getData(0, 0);
	}

	@Override
	public LocalDateTime getExecutionTime() {
		return executionTime;
	}

	@Override
	public Map<String, String> getRowMap(int rowIndex) {
		Map<String, String> result = new HashMap<>();
		try {
			List<String> list = excelUtil.getRow(0, rowIndex + 1);

			for (int i = 0; i < list.size(); i++) {
				// Keys are the upper-cased column names; only as many cells as the sheet row
				// returns are mapped.
				result.put(columnNames.get(i), list.get(i));
			}

			return result;
		} catch (EncryptedDocumentException | IOException e) {
			throw new IllegalStateException("No se pudo leer " + fileNamePath, e);
		}
	}


	public String getFullPath() {
		return fileNamePath;
	}

	public String getRelativePath() {
		// Only '/' separates segments: "out/q1.xlsx" gives "q1.xlsx", and a path with no '/' is
		// used whole.
		String[] pathArr = fileNamePath.split("/");
		String documentName = pathArr[pathArr.length - 1];

		return Constants.EXPORTED_QUERYS_RELATIVE_PATH + "/" + documentName;
	}
}
