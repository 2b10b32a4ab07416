/*
 * Computes every path the framework uses once, at class load. Most paths sit under the working
 * directory, and per-run outputs go in a timestamped folder below Output. Java runs static
 * initializers and this block in textual order, so BASE_PATH and PATTERN_PATH are set before the
 * block uses them. Paths derived from OUTPUT_DIR are fixed when the block runs, so changing
 * OUTPUT_DIR later does not move them.
 */
package config;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class Constants {
	
	/**
	 * Relative to BASE_PATH, such as Output plus a separator and the run timestamp, and it is the
	 * only non-final path here.
	 */
	public static String OUTPUT_DIR;
	
	/**
	 * The JVM working directory, so launching from another directory moves every derived path.
	 */
	public static final String BASE_PATH = System.getProperty("user.dir");
	
	public static final LocalDateTime EXECUTION_DAY;
	
	public static final String PATTERN_PATH = BASE_PATH + File.separator + "Patterns";
	
	public static final String HOME_PATH = System.getProperty("user.home");
		
	public static final String CONFIG_FILE_PATH;
	
	public static final String DATA_PROVIDER_PATH;
	
	public static final String JOBS_PROVIDER_PATH;
	
	public static final String TEMPLATE_WORD_PATH;	
	
	
	public static final String FOLDER_NAME_WORD_EVIDENCE = "evidencias-word";
	
	public static final String FOLDER_NAME_PDF_EVIDENCE = "evidencias-PDF";
	
	public static final String WORD_EVIDENCE_BASEPATH;
	
	public static final String PDF_EVIDENCE_BASEPATH;
	public static final String FOLDER_NAME_EVIDENCE_ALL = "todas";
	public static final String FOLDER_NAME_EVIDENCE_PASSED = "pasados";
	public static final String FOLDER_NAME_EVIDENCE_FAILED = "fallados";
	
	
	
	public static final String JSON_REPORT_NAME = "json-report.json";
	public static final String HTML_REPORT = "Report.html";

	
	public static final String JSON_REPORT_PATH;

	public static final String JSON_FILES_PATH;
		
	public static final String EXTENT_REPORT_XML;
	
	public static final String EXTENT_REPORT_NAME;
	
	public static final String BITACORA_NAME = "Bitacora";
	
	public static final String CHROME_DRIVERS_PATH;
	
	public static final String CHROME_DRIVERS_PATH_WINDOWS;
	
	public static final String CHROME_DRIVERS_PATH_LINUX;
	
	public static final String FIREFOX_DRIVER_PATH;
	
	public static final String FIREFOX_DRIVER_PATH_LINUX;

	public static final String FIREFOX_DRIVER_PATH_WINDOWS;
	
	public static final String MOZILLA_FIREFOX_PATH;
	
	public static final String IE_DRIVER_PATH;
	
	public static final String ME_DRIVER_PATH;
	
	public static final String WINIUM_DRIVER_PATH;
	
	
	public static final String OUTPUT_IMAGES;
	
	public static final String LOG4J_PROPERTIES;
	
	public static final String JUNIT_XML_REPORTS_PATH;
	
	public static final String EMAIL_PATH;
	
	public static final String EMAIL_OUTPUT_ZIP_PATH;
	
	public static final String REPORT_HTML_ZIP;
	
	
	public static final String DOCUMENTS_FOLDER_NAME = "docs";
	
	public static final String DOCUMENTS_PATH;
	
	public static final String EXPORTED_QUERYS_RELATIVE_PATH = "/exported_querys";
	
	/**
	 * Goes up three directory levels before entering docs, unlike DOCS_REPORT_RELATIVE_PATH, which
	 * is just the folder name.
	 */
	public static final String DOCS_WORD_RELATIVE_PATH = "../../../" + DOCUMENTS_FOLDER_NAME;

	public static final String DOCS_REPORT_RELATIVE_PATH = DOCUMENTS_FOLDER_NAME;

	
	
	static {
		// Dots replace colons in the time part, so the timestamp can be used as a folder name.
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH.mm.ss");
		LocalDateTime now = LocalDateTime.now();
		EXECUTION_DAY = now;
		String fecha = dtf.format(now);
		String outputName = "Output" + File.separator + fecha;
		
		String filePath = BASE_PATH + File.separator + outputName;
		File outputFolder = new File(filePath);
		// If a folder with the same timestamp already exists, " (2)" is appended once. A third run
		// within the same second reuses the " (2)" name without checking it.
		if(!outputFolder.exists() || !outputFolder.isDirectory()) {
			OUTPUT_DIR = outputName;
		}
		else {
			OUTPUT_DIR = outputName + " (2)";
		}
		
		filePath = PATTERN_PATH;
		File patterns = new File(filePath);
		// Loading this class creates the Patterns folder as a side effect; mkdirs does nothing
		// when it already exists.
		patterns.mkdirs();
		
		// Starts with a separator and has no base, so callers prepend a root, as Config does with
		// BASE_PATH.
		CONFIG_FILE_PATH = File.separator + "Config" + File.separator + "config.properties";
		
		DATA_PROVIDER_PATH = BASE_PATH + File.separator + "Config" + File.separator + "Input" + File.separator + "DataProviders" + File.separator;
		JOBS_PROVIDER_PATH = BASE_PATH + File.separator + "Config" + File.separator + "Input" + File.separator + "DataProviders" + File.separator + "jobs.xlsx";

		TEMPLATE_WORD_PATH = File.separator + "Config" + File.separator + "Plantilla.docx";
		
		WORD_EVIDENCE_BASEPATH = BASE_PATH + File.separator + OUTPUT_DIR + File.separator + FOLDER_NAME_WORD_EVIDENCE;

		PDF_EVIDENCE_BASEPATH = BASE_PATH + File.separator + OUTPUT_DIR + File.separator + FOLDER_NAME_PDF_EVIDENCE;		
		
		JSON_REPORT_PATH = BASE_PATH + File.separator + OUTPUT_DIR + File.separator + JSON_REPORT_NAME;
		
		// Sits directly under Output rather than the run folder, so its files are shared across
		// runs.
		JSON_FILES_PATH = BASE_PATH + File.separator + "Output" + File.separator + "Json-Files";
		
		EXTENT_REPORT_XML = File.separator + "Config" + File.separator + "extent-config.xml";
		
		// Relative like CONFIG_FILE_PATH, pointing at Report.html inside the run folder once a
		// root is prepended.
		EXTENT_REPORT_NAME = File.separator + OUTPUT_DIR + File.separator + HTML_REPORT;
		
		CHROME_DRIVERS_PATH = BASE_PATH + File.separator + "Config" + File.separator + "Drivers" + File.separator + "Chrome" + File.separator;
		
		CHROME_DRIVERS_PATH_WINDOWS = CHROME_DRIVERS_PATH + "Windows";
		
		CHROME_DRIVERS_PATH_LINUX = CHROME_DRIVERS_PATH + "Linux";
		
		FIREFOX_DRIVER_PATH = BASE_PATH + File.separator + "Config" + File.separator + "Drivers" + File.separator + "Firefox";		
		
		FIREFOX_DRIVER_PATH_LINUX = FIREFOX_DRIVER_PATH + File.separator + "Linux";

		FIREFOX_DRIVER_PATH_WINDOWS = FIREFOX_DRIVER_PATH + File.separator + "Windows";
		
		// Built from user.home rather than BASE_PATH, so it points at a per-user Firefox install.
		MOZILLA_FIREFOX_PATH = HOME_PATH + File.separator + "AppData" + File.separator + "Local" + File.separator + "Mozilla Firefox" + File.separator + "firefox.exe";
		
		IE_DRIVER_PATH = BASE_PATH + File.separator + "Config" + File.separator + "Drivers" + File.separator + "IE" + File.separator + "Windows" + File.separator;
		
		ME_DRIVER_PATH = BASE_PATH + File.separator + "Config" + File.separator + "Drivers" + File.separator + "MEdge" + File.separator + "Windows" + File.separator;
		
		WINIUM_DRIVER_PATH = BASE_PATH + File.separator + "Config" + File.separator + "Input" + File.separator + "Winium.Desktop.Driver.exe";
		
		// Has no BASE_PATH prefix, so it resolves against whatever directory the caller uses.
		OUTPUT_IMAGES = OUTPUT_DIR + File.separator + "imagenes";
		
		LOG4J_PROPERTIES = BASE_PATH + File.separator + "Config" + File.separator + "log4j.properties";
		
		JUNIT_XML_REPORTS_PATH = BASE_PATH + File.separator + "test-output" + File.separator + "junitreports" + File.separator;
		
		EMAIL_PATH = BASE_PATH + File.separator + OUTPUT_DIR + File.separator + "email";
		
		// Lives at the base path, outside the run folder, so each run's zip lands at the same
		// path.
		EMAIL_OUTPUT_ZIP_PATH = BASE_PATH + File.separator + "email-output.zip";
		
		REPORT_HTML_ZIP = BASE_PATH + File.separator + OUTPUT_DIR + File.separator + "HTML-report.zip";
		
		
		DOCUMENTS_PATH = BASE_PATH + File.separator + OUTPUT_DIR + File.separator + DOCUMENTS_FOLDER_NAME;
		
	}
}
