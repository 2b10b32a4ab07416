package utils.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <p>
 * Representa el resultado de una query en una base de datos. Esta clase es
 * generada cuando una query es ejecutada en la base de datos, para obtener un
 * SQLResult se debe de obtener previamente una conexion a la base de datos.
 * Esta clase no soporta una query con millones de registros.
 */
public class SQLResult implements ISQLResult {
	private static final Logger logger = LoggerFactory.getLogger(SQLResult.class);
	private List<String[]> data;
	private String query;
	private List<String> columnNames;
	private LocalDateTime executionTime;

	public SQLResult(Connection conn, String query) throws SQLException {
		this.query = query;
		data = new ArrayList<>();
		columnNames = new ArrayList<>();

		Statement stmt = null;
		try {

			logger.info("Creating statement...");
			stmt = conn.createStatement();
			logger.info("ejecutando query: " + query);
			// The time is taken just before the query runs, so it marks the start of the execution
			// and not when the rows were read.
			executionTime= LocalDateTime.now();
			ResultSet rs = stmt.executeQuery(query);
			ResultSetMetaData rsMetaData = rs.getMetaData();

			int count = rsMetaData.getColumnCount();
			for (int i = 1; i <= count; i++)
				columnNames.add(rsMetaData.getColumnName(i).toUpperCase());
			// Every row is kept in memory as strings, which is why very large results do not fit
			// here.
			while (rs.next()) {
				String[] rowData = new String[count];
				for (int i = 0; i < count; i++) {
					// Row slots are zero-based while ResultSet columns start at 1, so slot i holds
					// column i+1.
					rowData[i] = rs.getString(i + 1);// BE CAREFUL here, as in
														// java, countings
														// starts in 0.
				}
				data.add(rowData);
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			// Only the statement is closed on failure; the exception is rethrown unchanged so
			// callers see the driver error.
			if (stmt != null) {
				stmt.close();
			}
			throw e;
		}

	}

	/**
	 * @return List<String[]>. Datos completos de la query. Cada String[] es un
	 *         array con los datos de una row
	 */
	public List<String[]> getAllData() {
		return data;
	}

	/**
	 * @return String. Query a la que es el resultado.
	 * 
	 */
	@Override
	public String getQuery() {
		return query;
	}

	/**
	 * @return List<String>. Lista con los nombres de las columnas del resultado.
	 *         el indice de esta lista te dice el numero de columna: La posicion
	 *         0 te debe de regresar el nombre de la columna 1.
	 * 
	 */
	@Override
	public List<String> getColumnNames() {
		return columnNames;
	}

	/**
	 * @return boolean. Regresa falso o verdadero dependiendo si la query
	 *         regreso algo o no.
	 * 
	 */

	@Override
	public boolean isEmpty() {
		return data.isEmpty();
	}

	/**
	 * @return int. Regresa el numero de filas que regreso la query.
	 * 
	 */
	@Override
	public int getRowCount() {
		return data.size();
	}

	/**
	 * @param rowIndex
	 *            int. Indice de la row que se requiere obtener. El indice empieza
	 *            en cero
	 * @return List<String>. Regresa el resultado de una row en especifico.
	 * 
	 */
	@Override
	public List<String> getRow(int rowIndex) {
		// The list is backed by the stored array, so calling set on it changes the result itself.
		return Arrays.asList(data.get(rowIndex));
	}

	/**
	 * Regresa un dato especifico de la query, se debe de especificar la row y la
	 * columna. El indice de las rows y columna inician en cero.
	 * 
	 * @param rowIndex
	 * @param columnIndex
	 * @return
	 */
	@Override
	public String getData(int rowIndex, int columnIndex) {
		return data.get(rowIndex)[columnIndex];
	}

	/**
	 * @param rowIndex
	 *            int. Indice de la row que se requiere obtener. El indice empieza
	 *            en cero
	 * @param columnName
	 *            String. Nombre de la columna.
	 * @return String. Regresa el texto que existe en la row y columna que se le
	 *         especifico a la funcion.
	 * 
	 */

	@Override
	public String getData(int rowIndex, String columnName) {

		// The lookup upper-cases the name to match the stored names; if two columns share a name,
		// the first one wins.
		int columnIndex = columnNames.indexOf(columnName.toUpperCase());
		if (columnIndex == -1)
			throw new IllegalArgumentException(
					"La columna que se intenta buscar no está en el resultado de la query: " + columnName);

		return data.get(rowIndex)[columnIndex];
	}

	/**
	 * 
	 * return List<String>. Regresa la primer row del resultado
	 */

	@Override
	public List<String> getFirstRow() {
		// On an empty result this throws IndexOutOfBoundsException, as do getLastRow and
		// getFirstData.
		return Arrays.asList(data.get(0));
	}

	/**
	 * 
	 * return List<String> regresa la ultima row del resultado
	 * 
	 */
	@Override
	public List<String> getLastRow() {

		return Arrays.asList(data.get(data.size() - 1));
	}

	/**
	 * return String que regrese el primer dato (row 0 column 0) de una query.
	 */
	@Override
	public String getFirstData() {
		return data.get(0)[0];

	}

	@Override
	public int getColumnCount() {
		return columnNames.size();
	}
	
	@Override
	public LocalDateTime getExecutionTime() {
		return executionTime;
	}

	@Override
	public Map<String, String> getRowMap(int rowIndex) {
		// Keys are the upper-cased column names, so a repeated column name keeps only its last
		// value.
		Map<String, String> map= new HashMap<>();
		String[] rowDataArr=data.get(rowIndex);
		for (int i = 0; i < rowDataArr.length; i++) {
			map.put(columnNames.get(i), rowDataArr[i]);
		}
		return map;
	}
}
