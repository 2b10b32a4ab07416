/*
 * Builds an Excel log workbook for a date range from the report data that BitacoraUtil reads,
 * under JSON_REPORT_NAME, in the parent folder of the output directory. The data comes grouped by
 * category, and each category becomes one sheet holding one table. The file goes into a
 * BITACORA_NAME subfolder and is named with the execution timestamp.
 */
package utils.impl;

import config.Constants;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.xssf.usermodel.XSSFSheet;

import utils.BitacoraUtil;
import utils.ExcelUtil;

public class BitacoraUtilImpl {
	public static void createExcelReport(LocalDate startDate,LocalDate endDate) {
		File file = new File(Constants.OUTPUT_DIR).getParentFile();
		BitacoraUtil u = new BitacoraUtil(file,Constants.JSON_REPORT_NAME,startDate,endDate);
		Map<String,String[][]> dataByCategory = u.getDataStringByCategory();
	    // Creates the target folder before the workbook is opened, so the file path below exists.
	    file.toPath().resolve(Constants.BITACORA_NAME).toFile().mkdirs();
		// Uses dots instead of colons in the time, because colons are not allowed in Windows file
		// names.
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH.mm.ss");
		ExcelUtil excelUtil = new ExcelUtil(file.getAbsolutePath() +
				File.separator+Constants.BITACORA_NAME+File.separator+Constants.BITACORA_NAME + " - " +
				dtf.format(Constants.EXECUTION_DAY) + ".xlsx", true);
		
		
		// A failure to open is rethrown unchecked and ends the report.
		try {
			excelUtil.open();
		} catch (EncryptedDocumentException | IOException e) {
			throw new RuntimeException(e);
		}
		
		for(Map.Entry<String,String[][]> set : dataByCategory.entrySet()) {
			String sheetName = set.getKey();
			String[][] data = set.getValue();
			
 			// Each category key becomes both the sheet name and the table name, and the table
 			// starts at row 0, column 0.
 			XSSFSheet sheet = (XSSFSheet) excelUtil.getWorkbook().createSheet(sheetName);
			excelUtil.createTable(sheet, data, 0, 0, sheetName);
		}
		excelUtil.close();

	}
}
