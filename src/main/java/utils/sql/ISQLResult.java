/*
 * Read-only contract for a query result, giving the query text, column names, row count, rows and
 * cells by zero-based index or column name, and the time the query ran.
 */
package utils.sql;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public interface ISQLResult {

	public String getQuery();

	public List<String> getColumnNames();

	public boolean isEmpty();

	public int getRowCount();

	public int getColumnCount();

	public List<String> getRow(int rowIndex);

	public Map<String, String> getRowMap(int rowIndex);

	public String getData(int rowIndex, int columnIndex);

	public String getData(int rowIndex, String columnName);

	public List<String> getFirstRow();

	public List<String> getLastRow();

	public String getFirstData();
	
	public LocalDateTime getExecutionTime();
}
