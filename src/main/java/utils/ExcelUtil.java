package utils;

import exceptions.SheetNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFTable;
import org.apache.poi.xssf.usermodel.XSSFTableStyleInfo;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase que da utilerías para los archivos de excel
 */
public class ExcelUtil {
	/**
	 * Set by open(); close() nulls it in read mode but not in create mode, so a closed workbook
	 * object can still be referenced here.
	 */
	private Workbook workbook;
	private String ruta;
	private boolean createNew;
	private static final Logger logger = LoggerFactory.getLogger(ExcelUtil.class);

	public ExcelUtil(String ruta) {
		this(ruta, false);
	}

	/**
	 * When createNew is true, open() starts an empty workbook and close() writes it to ruta
	 * instead of just closing it.
	 */
	public ExcelUtil(String ruta, boolean createNew) {
		this.ruta = ruta;
		this.createNew = createNew;
	}

	/**
	 * Abre el file excel
	 * 
	 * @throws EncryptedDocumentException
	 * @throws IOException
	 */
	public void open() throws EncryptedDocumentException, IOException {
		// In create mode nothing is read from ruta; a file already at that path is replaced on
		// close().
		if (createNew) {
			workbook = new XSSFWorkbook();
		} else {
			try (FileInputStream inputStream = new FileInputStream(new File(ruta))) {
				workbook = WorkbookFactory.create(inputStream);
			} catch (IOException e) {
				logger.error("Error al intentar abrir el archivo excel", e);
				throw e;
			}
		}
	}

	/**
	 * Se cierra conexión con el file excel
	 */
	public void close() {
		try {

			// Only create mode saves on close; in read mode edits are persisted by setCell, which
			// writes on every call.
			if (createNew) {
				try (FileOutputStream fileOut = new FileOutputStream(ruta)) {
					workbook.write(fileOut);
				} finally {
					workbook.close();
				}
			} else {
				workbook.close();
				workbook = null;
			}
		} catch (IOException e) {
			logger.error("Error al intentar cerrar el archivo excel", e);
		}
	}

	/**
	 * Obtiene el nombre de las hojas del excel
	 * 
	 * @return Nombre de hojas del excel
	 */
	public ArrayList<String> getSheetNames() {
		ArrayList<String> sheetNames = new ArrayList<String>();

		for (int i = 0; i < this.workbook.getNumberOfSheets(); i++) {
			sheetNames.add(workbook.getSheetName(i));
		}

		return sheetNames;
	}

	/**
	 * Inserta dato en la celda indicada
	 * 
	 * @param hoja    nombre de la hoja
	 * @param fila    posición de la fila
	 * @param columna posición de la columna
	 * @param dato    dato a insertar en la celda indicada
	 * @throws EncryptedDocumentException
	 * @throws IOException
	 */
	public void setCell(String hoja, int fila, int columna, String dato) throws EncryptedDocumentException, IOException {
		// Requires the sheet and the row to exist already; getSheet and getRow return null
		// otherwise, so this throws on a missing sheet or an unused row.
		Sheet sheet = workbook.getSheet(hoja);
		Row row = sheet.getRow(fila);
		Cell cell = row.createCell(columna);

		cell.setCellValue(dato);

		// The whole workbook is written back to ruta after each single cell, so setting N cells
		// rewrites the file N times.
		try (FileOutputStream outputStream = new FileOutputStream(ruta)) {
			workbook.setForceFormulaRecalculation(false);
			// All formulas are evaluated before writing so cached results in the saved file
			// reflect the new value.
			workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
			workbook.write(outputStream);
		} catch (IOException e) {
			logger.error("Unable to close file", e);
			throw e;
		}
	}

	/**
	 * Crea tabla con formato de excel
	 * 
	 * @param sheet     hoja donde se va a configurar la table
	 * @param data      matriz con los datos que va a contener la tabla
	 * @param initRow   la fila donde empezara a escribir y a crear la tabla
	 * @param initCol   la columna donde empezara a escribir y a crear la tabla
	 * @param tableName nombre de la tabla
	 */
	public void createTable(XSSFSheet sheet, String[][] data, int initRow, int initCol, String tableName) {
		// data must be non-empty and rectangular; row 0 fixes the column count and data[0] throws
		// on an empty array.
		int rowCount = data.length;
		int colCount = data[0].length;

		// The area is inclusive: 3 rows by 4 columns from (2,1) spans rows 2 to 4 and columns 1 to
		// 4.
		AreaReference reference = workbook.getCreationHelper().createAreaReference(new CellReference(initRow, initCol),
				new CellReference(initRow + rowCount - 1, initCol + colCount - 1));

		XSSFTable table = sheet.createTable(reference);

		// Column ids are set to position+1 so each table column has a distinct id; index 0 is
		// skipped and keeps its id from createTable.
		for (int i = 1; i < colCount; i++) {
			table.getCTTable().getTableColumns().getTableColumnArray(i).setId(i + 1);
		}

		table.setName("Test");
		// Whitespace is stripped from the display name, since table names in the file format
		// cannot contain spaces.
		table.setDisplayName(tableName.replaceAll("\\s", ""));

		// The style-info element is added before getStyle(), which reads that element.
		table.getCTTable().addNewTableStyleInfo();
		table.getCTTable().getTableStyleInfo().setName("TableStyleMedium2");

		XSSFTableStyleInfo style = (XSSFTableStyleInfo) table.getStyle();
		style.setName("TableStyleMedium2");
		style.setShowColumnStripes(false);
		style.setShowRowStripes(true);
		style.setFirstColumn(false);
		style.setLastColumn(false);

		// createRow replaces any row already at that index, so existing cells in the table area
		// are dropped.
		for (int i = 0; i < rowCount; i++) {
			XSSFRow row = sheet.createRow(i + initRow);

			for (int j = 0; j < colCount; j++) {
				XSSFCell cell = row.createCell(j + initCol);
				cell.setCellValue(data[i][j]);
			}
		}

		for (int i = 0; i < colCount; i++) {
			sheet.autoSizeColumn(i + initCol);
		}
	}

	/**
	 * Obtiene los datos de la hoja del excel
	 * 
	 * @param hoja nombre de la hoja
	 * @return mapa de los datos de la hoja del excel
	 * @throws SheetNotFoundException
	 * @throws EncryptedDocumentException
	 * @throws IOException
	 */
	public HashMap<String, ArrayList<String>> getRows(String hoja) throws SheetNotFoundException, EncryptedDocumentException, IOException {
		// Opens the file again each time; the private getRows closes it before returning.
		this.open();

		Sheet sheet = workbook.getSheet(hoja);

		if (sheet == null) {
			this.close();
			throw new SheetNotFoundException("No se pudo encontrar la hoja en el file \nExcel: " + ruta + "\nHoja: " + hoja);
		}

		return getRows(sheet);
	}

	/**
	 * Obtiene los datos de la hoja del excel
	 * 
	 * @param hoja nombre de la hoja
	 * @return matriz de los datos de la hoja del excel
	 * @throws EncryptedDocumentException
	 * @throws IOException
	 */
	public Object[][] getRowsObject(String hoja) throws EncryptedDocumentException, IOException {
		this.open();

		try {
			Sheet sheet = workbook.getSheet(hoja);
			DataFormatter dataFormatter = new DataFormatter();
			// getLastRowNum is zero-based, so it equals the count of rows after the header; the
			// header row is skipped via i + 1.
			int numFilas = sheet.getLastRowNum();
			// Column count comes from the header; rows with more cells are cut, and missing cells
			// format as empty strings.
			int numColumnas = sheet.getRow(0).getLastCellNum();

			String[][] data = new String[numFilas][numColumnas];

			for (int i = 0; i < numFilas; i++) {
				for (int j = 0; j < numColumnas; j++) {
					// Throws NullPointerException if any row between the header and the last row
					// is absent.
					String cellValue = dataFormatter.formatCellValue(sheet.getRow(i + 1).getCell(j));
					data[i][j] = cellValue;
				}
			}

			return data;
		} finally {
			this.close();
		}
	}

	/**
	 * Obtiene los datos de la hoja del excel en Object
	 * 
	 * @param hoja nombre de la hoja
	 * @return mapa de los datos de la hoja del excel
	 * @throws SheetNotFoundException
	 * @throws EncryptedDocumentException
	 * @throws IOException
	 */
	public Object[][] getRowsHashMap(String hoja) throws SheetNotFoundException, EncryptedDocumentException, IOException {
		this.open();

		try {
			Sheet sheet = workbook.getSheet(hoja);

			// getSheet returns null for an unknown name, which is turned into the checked
			// SheetNotFoundException.
			if (sheet == null) {
				throw new SheetNotFoundException("No se pudo encontrar la hoja en el file \nExcel: " + ruta + "\nHoja: " + hoja);
			}

			return getRowsHashMap(sheet);
		} finally {
			this.close();
		}
	}
	
	/**
	 * Obtiene los datos de la hoja del excel en Object
	 * 
	 * @param hoja posición de la hoja
	 * @return mapa de los datos de la hoja del excel
	 * @throws SheetNotFoundException
	 * @throws EncryptedDocumentException
	 * @throws IOException
	 */
	public Object[][] getRowsHashMap(int hoja) throws SheetNotFoundException, EncryptedDocumentException, IOException {
		// Unlike the name overload this does not call open(), so the workbook must already be
		// open; getSheetAt throws for an index out of range.
		Sheet sheet = workbook.getSheetAt(hoja);

		if (sheet == null) {
			throw new SheetNotFoundException("No se pudo encontrar la hoja en el dataProvider \nExcel: " + ruta + "\nHoja: " + hoja);
		}

		return getRowsHashMap(sheet);
	}
	
	private Object[][] getRowsHashMap(Sheet sheet) throws EncryptedDocumentException, IOException {
		DataFormatter dataFormatter = new DataFormatter();
		FormulaEvaluator formulaEval = workbook.getCreationHelper().createFormulaEvaluator();

		int numFilas = sheet.getLastRowNum();
		// A sheet with only a header (or nothing) yields a 1x1 array holding null, so a data
		// provider still gets one parameter set.
		if (numFilas == 0) {
			return new HashMap[1][1];
		}
		int numColumnas = sheet.getRow(0).getLastCellNum();

		// One map per row in a single-column array, each row becoming one invocation with one
		// argument; LinkedHashMap keeps header order.
		HashMap<String, String>[][] data = new LinkedHashMap[numFilas][1];
		String[] columnas = new String[numColumnas];

		for (int i = 0; i < numColumnas; i++) {
			String cellValue = dataFormatter.formatCellValue(sheet.getRow(0).getCell(i));
			columnas[i] = cellValue;
		}

		for (int i = 0; i < numFilas; i++) {
			LinkedHashMap<String, String> fila = new LinkedHashMap<>();

			for (int j = 0; j < numColumnas; j++) {
				String cellValue = dataFormatter.formatCellValue(sheet.getRow(i + 1).getCell(j), formulaEval);
				// Duplicate header names overwrite earlier columns in the map, so later columns
				// win.
				fila.put(columnas[j], cellValue);
			}

			data[i][0] = fila;
		}

		return data;
	}
	
	/**
	 * Obtiene los datos de la hoja del excel
	 * 
	 * @param hoja posición de la hoja
	 * @return mapa de los datos de la hoja del excel
	 * @throws EncryptedDocumentException
	 * @throws IOException
	 */
	public HashMap<String, ArrayList<String>> getRows(int hoja) throws EncryptedDocumentException, IOException {
		this.open();

		Sheet sheet = workbook.getSheetAt(hoja);

		return getRows(sheet);
	}

	/**
	 * Obtiene los datos de la hoja del excel
	 * 
	 * @param sheet hoja del excel
	 * @return mapa de los datos de la hoja del excel
	 */
	private HashMap<String, ArrayList<String>> getRows(Sheet sheet) {
		HashMap<String, ArrayList<String>> filas = new HashMap<String, ArrayList<String>>();
		DataFormatter dataFormatter = new DataFormatter();
		FormulaEvaluator formulaEval = workbook.getCreationHelper().createFormulaEvaluator();

		// Header text becomes the map key; equal headers keep only the last column's values.
		int numColumnas = sheet.getRow(0).getLastCellNum();

		for (int i = 0; i < numColumnas; i++) {
			String cellValue = dataFormatter.formatCellValue(sheet.getRow(0).getCell(i), formulaEval);
			filas.put(cellValue, this.getRowsByColum(sheet, i));
		}

		// Closes the workbook before returning; in create mode this writes the file to ruta.
		this.close();

		return filas;
	}

	/**
	 * Obtiene los datos de la fila indicada
	 * 
	 * @param sheetNum hoja en la que se posiciona
	 * @param rowNum   fila en la que se posiciona
	 * @return lista de los datos de la fila del excel
	 * @throws EncryptedDocumentException
	 * @throws IOException
	 */
	public List<String> getRow(int sheetNum, int rowNum) throws EncryptedDocumentException, IOException {
		this.open();

		Sheet sheet = workbook.getSheetAt(sheetNum);
		List<String> rowData = new ArrayList<String>();
		DataFormatter dataFormatter = new DataFormatter();
		FormulaEvaluator formulaEval = workbook.getCreationHelper().createFormulaEvaluator();

		// Width comes from the header row even when rowNum is another row.
		int numColumnas = sheet.getRow(0).getLastCellNum();

		for (int i = 0; i < numColumnas; i++) {
			String cellValue = dataFormatter.formatCellValue(sheet.getRow(rowNum).getCell(i), formulaEval);
			rowData.add(cellValue);
		}

		this.close();

		return rowData;
	}
	
	/**
	 * Obtiene los datos de la celda dada
	 * 
	 * @param sheetNum hoja en la que se posiciona
	 * @param rowNum fila en la que se posiciona
	 * @param columnNum columna en la que se posiciona
	 * @return valor de la celda del excel
	 * @throws EncryptedDocumentException
	 * @throws IOException
	 */
	public String getCell(int sheetNum, int rowNum, int columnNum) throws EncryptedDocumentException, IOException {
		this.open();

		Sheet sheet = workbook.getSheetAt(sheetNum);
		DataFormatter dataFormatter = new DataFormatter();
		FormulaEvaluator formulaEval = workbook.getCreationHelper().createFormulaEvaluator();

		String cellValue = dataFormatter.formatCellValue(sheet.getRow(rowNum).getCell(columnNum), formulaEval);

		this.close();

		return cellValue;
	}


	/**
	 * Obtiene los datos de la columna indicada
	 * 
	 * @param sheet  hoja del excel
	 * @param column columna en la que se posiciona
	 * @return lista de los datos en la columna indicada
	 */
	private ArrayList<String> getRowsByColum(Sheet sheet, int column) {

		ArrayList<String> datos = new ArrayList<String>();

		// Rows are walked with rowIterator, which skips physically missing rows, so list positions
		// can differ from sheet row numbers.
		DataFormatter dataFormatter = new DataFormatter();
		FormulaEvaluator formulaEval = workbook.getCreationHelper().createFormulaEvaluator();

		Iterator<Row> rowIterator = sheet.rowIterator();

		// The first existing row is the header and is skipped.
		if (rowIterator.hasNext()) {
			rowIterator.next();
		}

		while (rowIterator.hasNext()) {
			Row row = rowIterator.next();

			String cellValue = dataFormatter.formatCellValue(row.getCell(column), formulaEval);
			datos.add(cellValue);
		}
		return datos;
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	public void setWorkbook(Workbook workbook) {
		this.workbook = workbook;
	}
}
