/*
 * Writes every record of a JDBC result set to a streamed .xlsx file, with all values as text, and
 * keeps the number of records written for getRowCount. The header row comes from the result set's
 * metadata, the records follow in order, and a second sheet named query holds the query text in
 * its first cell.
 */
package utils.sql;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * Streams a result set into an .xlsx: the first sheet holds the column names in row 0 and one row
 * per record, a second sheet holds the query text.
 */
public class ResultSetToExcel {

	private ResultSet rs;
	private String sheetName;
	private String query;
	private int rowCount;

	public ResultSetToExcel(ResultSet rs, String sheetName, String query) {
		this.rs = rs;
		this.sheetName = sheetName;
		this.query = query;
	}

	public void generate(File file) throws SQLException, IOException {
		// Keeps a window of 100 rows in memory and flushes older rows to temporary files, which
		// dispose in the finally block deletes even when writing fails.
		SXSSFWorkbook workbook = new SXSSFWorkbook(100);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Sheet sheet = workbook.createSheet(sheetName);
			ResultSetMetaData metaData = rs.getMetaData();
			int columns = metaData.getColumnCount();
			Row header = sheet.createRow(0);
			// JDBC columns start at 1 and cells at 0, hence i + 1.
			for (int i = 0; i < columns; i++)
				header.createCell(i).setCellValue(metaData.getColumnName(i + 1));
			// Pre-increment puts the first record in row 1 below the header; after the loop
			// rowCount equals the record count, e.g. 3 records fill rows 1 to 3 and leave 3.
			rowCount = 0;
			while (rs.next()) {
				Row row = sheet.createRow(++rowCount);
				for (int i = 0; i < columns; i++)
					row.createCell(i).setCellValue(rs.getString(i + 1));
			}
			workbook.createSheet("query").createRow(0).createCell(0).setCellValue(query);
			workbook.write(out);
		} finally {
			workbook.dispose();
			workbook.close();
		}
	}

	/**
	 * Zero until generate has run.
	 */
	public int getRowCount() {
		return rowCount;
	}
}
