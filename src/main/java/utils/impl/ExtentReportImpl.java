/*
 * Builds an HTML Extent report across the test lifecycle, keeping the report, the current test and
 * the current step node in static fields shared by every call. checkAndStart requires the XML
 * template that beforeSuiteExcecution loads. beforeMethodExecution opens a test for each method,
 * and addStep closes the previous step and opens a node for the next. afterMethodExecution closes
 * the last step with TestNG's result, and afterSuiteExecution flushes the report. procesarPaso
 * sets a node's status and renders the step's evidence.
 */
package utils.impl;

import com.aventstack.extentreports.ExtentReports;
import com.aventstack.extentreports.ExtentTest;
import com.aventstack.extentreports.MediaEntityBuilder;
import com.aventstack.extentreports.Status;
import com.aventstack.extentreports.markuputils.MarkupHelper;
import com.aventstack.extentreports.reporter.ExtentHtmlReporter;

import config.Constants;

import exceptions.FrameworkException;

import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;

import modelo.BaseExecution;
import modelo.IUtility;
import modelo.Paso;
import modelo.evidencias.CodeEvidence;
import modelo.evidencias.Evidence;
import modelo.evidencias.FileEvidence;
import modelo.evidencias.ImageEvidence;
import modelo.evidencias.OldQueryEvidence;
import modelo.evidencias.QueryEvidence;
import modelo.evidencias.TextEvidence;

import org.apache.commons.io.FileUtils;
import org.testng.ITestResult;

import utils.SqlQuery;

public class ExtentReportImpl implements IUtility 
{
	/**
	 * extent is the whole report, logger the test now running and node the step open under it;
	 * each is replaced per suite, test and step.
	 */
	public static ExtentReports extent;
	public static ExtentTest logger;
	public static ExtentHtmlReporter htmlReporter;
	public static ExtentTest node;
	
	@Override
	public void beforeSuiteExcecution(BaseExecution testCase) 
	{
		htmlReporter = new ExtentHtmlReporter(Constants.BASE_PATH + Constants.EXTENT_REPORT_NAME);

		htmlReporter.loadXMLConfig(new File(Constants.BASE_PATH + Constants.EXTENT_REPORT_XML), false);

		extent = new ExtentReports();

		extent.attachReporter(htmlReporter);
		
	}
	
	@Override
	public void beforeMethodExecution(BaseExecution testCase) 
	{
		// The test title gets the first value from the data map; it stays empty when no data is
		// present.
		String firstColumnData = "";

		if(testCase.getTestCase().getData() != null && !testCase.getTestCase().getData().isEmpty())
			firstColumnData = testCase.getTestCase().getData().entrySet().iterator().next().getValue();
		// Example: full name "Login" and first data value "user1" give "Login - user1". The first
		// value follows the map's iteration order, and with no data the title ends in " - ".
		logger = extent.createTest(testCase.getTestCase().getFullTestName() + " - " + firstColumnData);
		logger.assignCategory(testCase.getTestCase().getTest_Category());
	}

	@Override
	public void beforeTestExecution(BaseExecution baseExecution) {
		
	}

	@Override
	public void afterMethodExecution(BaseExecution testCase) 
	{
		// -1 means no step was started, so there is nothing to close; otherwise the open node
		// receives the method's TestNG status.
		int step = testCase.getTestCase().getCurrentStepNumber();
		if(step != -1)
		{
			procesarPaso(testCase.getTestCase().getTestNGResultStatus(), testCase.getTestCase().getCurrentStep(), node);
		}
	}

	@Override
	@SuppressWarnings("static-access")
	public void afterSuiteExecution(BaseExecution testCase) 
	{
		extent.flush();
		System.out.println("Se genero reporte");
	}
	
	/**
	 * Row 0 holds the column names and row b holds result row b-1. For example, 2 columns and 3
	 * result rows give a 4x2 array. Each result row needs at least as many values as there are
	 * columns.
	 */
	public String[][] getData(SqlQuery query)
	{
		String[] columnNames = query.getResultColumnNames();
		List<String[]> resultData = query.getResultData();
		
		int numberOfColumns = columnNames.length;
		int numberOfRows = resultData.size();
		
		String[][] data = new String[numberOfRows + 1][numberOfColumns];
		for (int i = 0; i < numberOfColumns; i++ ) 
			data[0][i] = columnNames[i];
		
		for (int i = 0, b = 1; i < numberOfRows; i++, b++) 
		{
			for (int j = 0; j < numberOfColumns; j++)
				data[b][j] = resultData.get(i)[j];
		}
		return data;
	}

	@Override
	public void checkAndStart() throws Exception 
	{
		// Fails before any report is built when the template that beforeSuiteExcecution loads is
		// missing.
		File tempFile = new File(Constants.BASE_PATH+Constants.EXTENT_REPORT_XML);
		if(!tempFile.exists()) throw new FrameworkException("Error, no se encuentra el template de extent report en la ruta especificada\n"+ Constants.BASE_PATH + Constants.EXTENT_REPORT_XML);
		
	}

	@Override
	public void beforeClassExecution(BaseExecution bExecution) {
		
	}

	@Override
	public void afterClassExecution(BaseExecution baseExecution) 
	{
		// With no test case set, one test named after the class with " - SKIP" is logged as
		// skipped, filed under the test context's name.
		if(baseExecution.getTestCase() == null)
		{
			logger = extent.createTest(baseExecution.setTestFullName() + " - SKIP");
			String category = baseExecution.getTestContext().getName();
			logger.assignCategory(category);
			logger.skip("skip");
		}
		
	}

	@Override
	public void afterTestExecution(BaseExecution bExecution) 
	{
		
	}

	@Override
	public void addStep(Paso previousStep, String stepDescription) {
		// The previous step is always closed as passed before the new node opens.
		// On the first step node is still null, so procesarPaso does nothing and only the new node
		// is created.
		procesarPaso(ITestResult.SUCCESS, previousStep, node);
		node = logger.createNode(stepDescription);
		
	}
	
	/**
	 * Takes TestNG's status codes: SUCCESS is passed and FAILURE failed; SKIP and any other value
	 * are logged as skipped. Nothing happens when either the step or the node is null.
	 */
	public void procesarPaso(int pasado, Paso paso, ExtentTest node)
	{
		if(paso != null && node != null)
		{
			switch(pasado)
			{
			case  ITestResult.SUCCESS://pasado
				node.pass("pasado");
				break;
			case  ITestResult.FAILURE://fallado
				node.fail("fallado");
				break;
			case  ITestResult.SKIP:
				node.skip("saltado");
				break;
			default:
				node.skip("saltado");
				break;
			}
			// Evidence is rendered in list order by runtime type; a type that matches no branch is
			// skipped.
			for (Evidence<?> evidencia : paso.getEvidencias()) 
			{
				if(evidencia instanceof TextEvidence)
				{
					TextEvidence textEvidence = (TextEvidence) evidencia;
					if(textEvidence.isBold())
						node.info("<b>" + textEvidence.getEvidence() + "</b>");
					else
						node.info(textEvidence.getEvidence());
				}
				else if(evidencia instanceof ImageEvidence)
				{
					ImageEvidence imageEvidence = (ImageEvidence) evidencia;
					try
					{
						// The image is read from BASE_PATH plus the evidence path and embedded as
						// Base64, so the report does not need the file later. The title is the
						// last path segment; quoting the separator lets a Windows backslash split
						// literally. A read failure is printed and the loop goes on.
						byte[] fileContent = FileUtils.readFileToByteArray(new File(Constants.BASE_PATH + File.separator + imageEvidence.getEvidence()));
					    String encodedString = Base64.getEncoder().encodeToString(fileContent);
					    String[] rutaArr = imageEvidence.getEvidence().split(Matcher.quoteReplacement(File.separator));
			            node.log(Status.INFO, rutaArr[rutaArr.length -1],MediaEntityBuilder.createScreenCaptureFromBase64String(encodedString).build());
					}
					catch (IOException e) 
					{
						e.printStackTrace();
					}
				}
				else if(evidencia instanceof FileEvidence)
				{
					FileEvidence fileEvidence = (FileEvidence) evidencia;
					// The link is relative: "docs" followed by the file path.
					node.info(MarkupHelper.createLabel("<a href='docs" + fileEvidence.getFilePath() + "'>"+fileEvidence.getFileDescription()+"</a>", null));
				}
				else if(evidencia instanceof QueryEvidence)
				{
					QueryEvidence queryEvidence = (QueryEvidence) evidencia;

					// One extra row is kept for the header; for example, 5 rows and 3 columns give
					// a 6x3 array.
					String[][] data = new String[queryEvidence.getEvidence().getRowCount() + 1][queryEvidence.getEvidence().getColumnCount()];
					
					List<String> columnNames = queryEvidence.getEvidence().getColumnNames();
					
					// Load header with column names
					data[0] = columnNames.toArray(data[0]);
					
					// Data row i is taken from result row i-1.
					for (int i = 1; i <= queryEvidence.getEvidence().getRowCount(); i++) 
						data[i] = queryEvidence.getEvidence().getAllData().get(i - 1);
					
					// The query text appears above the table only when addQueryText is true.
					if(queryEvidence.addQueryText())
						node.info(MarkupHelper.createCodeBlock(queryEvidence.getEvidence().getQuery()));
					
					node.info(MarkupHelper.createTable(data));
				}
				else if(evidencia instanceof OldQueryEvidence)
				{
					OldQueryEvidence queryEvidence = (OldQueryEvidence) evidencia;					
					// An old-style result with no column names produces no table.
					if (queryEvidence.getEvidence().getResultColumnNames() != null)
						node.info(MarkupHelper.createTable(getData(queryEvidence.getEvidence())));
				}
				else if(evidencia instanceof CodeEvidence)
				{
					CodeEvidence codeEvidence = (CodeEvidence) evidencia;
					node.info(MarkupHelper.createCodeBlock(codeEvidence.getEvidence()));
				}
			}
		}
	}
}
