/*
 * Loads the properties file and then starts each utility that the file turns on. If anything
 * fails, it shows a dialog and ends the process. startAndCheckConfigurations must run before any
 * code reads configurationFile. errLog collects the messages added by addErr so the dialog can
 * show them. Because addErr always rethrows, the first utility that fails escapes the inner catch
 * and reaches the outer one, so later utilities are not started.
 */
package config;

import exceptions.FrameworkException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import modelo.IUtility;

import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.ExcelUtil;

public class Config {

	public static ExcelUtil excelUtil;
	private static final Logger logger = LoggerFactory.getLogger(Config.class);

	public static ConfigFile configurationFile;

	public static ArrayList<String> testCasesToExecute;

	private static String errLog = "";
	
	public static void startAndCheckConfigurations(){

		try {
			configurationFile = new ConfigFile(Constants.BASE_PATH + Constants.CONFIG_FILE_PATH);
			startAndCheckDataProvider();
			
			// The list is built from configurationFile, so it must already be assigned by the line
			// above.
			for(IUtility utility : ConfigUtilities.getUtilities()){
				try {
					utility.checkAndStart();
				}catch(Exception e) {
					logger.error("Error while loading configuration files",e);
					addErr(e, "Error al cargar la utilería");
				}
			}

		} catch (FileNotFoundException e) {

			errLog += e.getMessage();
			logger.error("Configuration file not found", e);
			JOptionPane.showMessageDialog(null,"Error al cargar las configuraciones\n" + errLog);
			System.exit(0);
		}
		catch (Exception e) {

			logger.error("An error occurred while loading configuration files", e);
			JOptionPane.showMessageDialog(null,"Error al cargar las configuraciones\n" + errLog);
			System.exit(0);
		}
	}
	

	private static void startAndCheckDataProvider() throws FrameworkException{
	}

	

	/**
	 * The FreeMarker property is set in every case, but the log4j file under Config is loaded only
	 * when it exists; otherwise log4j keeps its default setup.
	 */
	public static void setUpLog4j(){
		System.setProperty("org.freemarker.loggerLibrary", "none");
		File log4jproperties = new File(Constants.LOG4J_PROPERTIES);
		if(log4jproperties.exists()){
			PropertyConfigurator.configure(Constants.LOG4J_PROPERTIES);
		}
	}

	/**
	 * Appends the message and the exception text to errLog and logs the whole log so far before
	 * throwing, so each logged entry repeats all earlier ones.
	 */
	public static void addErr(Exception e, String msg) throws FrameworkException{
		errLog += msg + ":\n" + e.getMessage() + "\n";
		logger.error(errLog, e);
		throw new FrameworkException();
	}

	public static void addErr(String msg) throws FrameworkException{
		errLog += msg + "\n";
		throw new FrameworkException();
	}

}
