/*
 * Builds a status log across runs. It reads the JSON report in each subfolder of the output
 * folder, keeps the executions whose day lies between the start and end dates, and sorts them
 * oldest first. getDataStringByCategory passes that list to ExecutionsReport, which groups it by
 * category and test class, and turns each group into a string table whose first row is the header.
 * Every call rereads all reports from disk.
 */
package utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import modelo.json.report.AllExecutions;
import modelo.json.report.Execution;
import modelo.json.report.ExecutionTestClass;
import modelo.json.report.ExecutionsReport;
import modelo.json.report.TestClass;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Joins the JSON reports of every run folder under the output folder whose executions fall
 * between two dates (both included), and lays them out per category as tables of status by date.
 */
public class BitacoraUtil {

	private static final Logger logger = LoggerFactory.getLogger(BitacoraUtil.class);
	/**
	 * Label for each run's timestamp column; the time uses dots rather than colons.
	 */
	private static final DateTimeFormatter DATE_COLUMN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH.mm.ss");

	private File outputFolder;
	private String jsonReportName;
	private LocalDate startDate;
	private LocalDate endDate;

	public BitacoraUtil(File outputFolder, String jsonReportName, LocalDate startDate, LocalDate endDate) {
		this.outputFolder = outputFolder;
		this.jsonReportName = jsonReportName;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * Executions of every run within the dates, oldest first.
	 */
	private List<ExecutionTestClass> getExecutions() {
		List<ExecutionTestClass> ejecuciones = new ArrayList<>();
		// Each subdirectory is taken as one run; plain files in the output folder are ignored.
		File[] runs = outputFolder.listFiles(File::isDirectory);
		// listFiles returns null when the folder is missing or can't be listed; the empty list
		// then yields an empty result map.
		if (runs == null)
			return ejecuciones;
		ObjectMapper mapper = new ObjectMapper();
		for (File run : runs) {
			File report = new File(run, jsonReportName);
			// A run folder without the report file is skipped.
			if (!report.isFile())
				continue;
			try {
				for (ExecutionTestClass ejecucion : mapper.readValue(report, AllExecutions.class).getEjecuciones()) {
					LocalDate day = ejecucion.getExecution().getExecutionDate().toLocalDate();
					// Comparing days rather than timestamps makes both ends inclusive, so a run
					// late in the day on endDate still counts.
					if (!day.isBefore(startDate) && !day.isAfter(endDate))
						ejecuciones.add(ejecucion);
				}
			} catch (IOException e) {
				// A report that fails to read or parse is logged and skipped, and the remaining
				// runs are still read.
				logger.error("Error reading report " + report, e);
			}
		}
		// List.sort is stable, so executions with equal timestamps keep the order in which their
		// folders were listed.
		ejecuciones.sort(Comparator.comparing(e -> e.getExecution().getExecutionDate()));
		return ejecuciones;
	}

	/**
	 * Per category: a header row (class, test, data, one column per run date) and a row per test
	 * class with its status on each date.
	 */
	public Map<String, String[][]> getDataStringByCategory() {
		Map<String, String[][]> dataByCategory = new LinkedHashMap<>();
		ExecutionsReport report = new ExecutionsReport(getExecutions());
		for (Map.Entry<String, Map<TestClass, Map<LocalDateTime, Execution>>> category : report
				.getAllExecutionsByCategory().entrySet()) {
			List<String[]> rows = new ArrayList<>();
			List<String> header = new ArrayList<>();
			header.add("Clase");
			header.add("Test");
			header.add("Dato");
			// The date columns of the header come only from the first test class's map, while each
			// row lists its own class's dates, so the table is rectangular only when every class
			// has the same dates in the same order.
			boolean first = true;
			for (Map.Entry<TestClass, Map<LocalDateTime, Execution>> testClass : category.getValue().entrySet()) {
				List<String> row = new ArrayList<>();
				row.add(testClass.getKey().getClassName());
				row.add(testClass.getKey().getTestName());
				row.add(testClass.getKey().getFirstColumnData());
				for (Map.Entry<LocalDateTime, Execution> date : testClass.getValue().entrySet()) {
					if (first)
						header.add(DATE_COLUMN.format(date.getKey()));
					// Each date cell holds that execution's status string.
					row.add(date.getValue().getStatus());
				}
				first = false;
				rows.add(row.toArray(new String[0]));
			}
			// The header goes in at index 0 after the loop, because its date columns are known
			// only once the first row has been read.
			rows.add(0, header.toArray(new String[0]));
			// For example, two test classes each run on three dates give a 3x6 array: the header
			// plus two rows, each with class, test, data and three statuses.
			dataByCategory.put(category.getKey(), rows.toArray(new String[0][]));
		}
		return dataByCategory;
	}
}
