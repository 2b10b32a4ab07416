package utils.winium;

import config.Constants;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Wait;
import org.openqa.selenium.winium.DesktopOptions;
import org.openqa.selenium.winium.WiniumDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.TakesScreenshot;

/*
 *	Use WiniumUtil to run winium native server
 */
public class WiniumUtil implements TakesScreenshot {

	private static final Logger logger = LoggerFactory.getLogger(WiniumUtil.class);

	private String applicationPath;
	private int waitTimeSeconds;
	private WebDriver driver;
	private int driverPort = 9998; // default
	private Process service; // driver service

	public WiniumUtil(String applicationPath) {
		waitTimeSeconds = 15; // default value
		setApplicationPath(applicationPath);
		DesktopOptions options = new DesktopOptions();
		options.setApplicationPath(applicationPath);
		try {
			// The server is started as a separate process listening on driverPort; the port must
			// be free, and the same port is used for the session URL below.
			this.service = Runtime.getRuntime()
					.exec(new String[] { Constants.WINIUM_DRIVER_PATH, "--port", String.valueOf(driverPort) });
			// The session is opened once the launched server listens; if the launch or the session
			// fails, the error is thrown and a server already started is stopped.
			waitDriverPort();
			this.driver =  new  WiniumDriver(new URL("http://localhost:" + driverPort) , options);
		} catch (IOException e ) {
			logger.error( "Unable to start Winium driver" , e);
			throw new UncheckedIOException("Unable to start Winium driver", e);
		} finally {
			if (this.driver == null && this.service != null)
				this.service.destroy();
		}
	}

	/**
	 * Same startup as the single-argument constructor, but on the given port, so several instances
	 * can run side by side on different ports.
	 */
	public WiniumUtil(String applicationPath, int port) {
		this.driverPort = port;
		waitTimeSeconds = 15; // default value
		setApplicationPath(applicationPath);
		DesktopOptions options = new DesktopOptions();
		options.setApplicationPath(applicationPath);
		try {
			this.service = Runtime.getRuntime()
					.exec(new String[] { Constants.WINIUM_DRIVER_PATH, "--port", String.valueOf(driverPort) });
			waitDriverPort();
			this.driver =  new  WiniumDriver(new URL("http://localhost:" + driverPort) , options);
		} catch (IOException e ) {
			logger.error( "Unable to start Winium driver" , e);
			throw new UncheckedIOException("Unable to start Winium driver", e);
		} finally {
			if (this.driver == null && this.service != null)
				this.service.destroy();
		}
	}

	/**
	 * Waits, up to waitTimeSeconds, until the driver's port accepts a connection.
	 */
	private void waitDriverPort() {
		for (long end = System.currentTimeMillis() + waitTimeSeconds * 1000L; System.currentTimeMillis() < end;) {
			try (Socket socket = new Socket("localhost", driverPort)) {
				return;
			} catch (IOException e) {
				LockSupport.parkNanos(100_000_000);
			}
		}
	}

	private WebElement waitWebElement(By by) { /* Internal Method */
			Wait<WebDriver> wait = new FluentWait<WebDriver>(driver).withTimeout(Duration.ofSeconds(waitTimeSeconds))
					.pollingEvery(Duration.ofMillis(600)).ignoring(NoSuchElementException.class);

			// Polls every 600 ms for up to waitTimeSeconds; a NoSuchElementException between polls
			// is ignored, so a missing element ends in a timeout rather than an immediate failure.
			WebElement element = wait.until(new Function<WebDriver, WebElement>() {
				@Override
				public WebElement apply(WebDriver driver) {
					return driver.findElement(by);
				}
			});

			return element;
	}

	public void hardWait(int seconds) {
		try {
			// Multiplied as int, so very large values overflow before the sleep.
			Thread.sleep(seconds*1000);
		} catch (InterruptedException e) {
			logger.error( "Error en hardWait" ,e);
			// Restores the interrupt flag before rethrowing so callers can still see the
			// interruption.
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}
	}

	/*
	 *  click method, accepts a By object to specify the element
	 *  Example:
	 *  <b>click(By.name(*elementName*))</b>
	 */
	public void click(By by) {
		waitWebElement(by).click();
	}

	/*
	 *  sendKeys method, accepts a By object to specify the element, and a String
	 *  Example:
	 *  <b>sendKeys(By.name(*elementName*), text) </b>
	 */
	public void sendKeys(By by, String text) {
		waitWebElement(by).sendKeys(text);
	}

	/*
	 *  clickNthElement method, accepts a By object as the element with xpath,
	 *  and the position of the element in the resulting list
	 *  Example:
	 *  <b>clickNthElement(By.xpath(".//*[@Name='Button' and @LocalizedControlType='button']"), 2)</b>
	 */
	public void clickNthElement(By by, int num){
		// Looked up once with no wait, unlike click and sendKeys, so elements not yet rendered are
		// treated as absent.
		List<WebElement> elements = driver.findElements(by);
		if (!elements.isEmpty()) {
			// num is zero-based; a value at or past the list size throws IndexOutOfBoundsException
			// instead of being logged.
			elements.get(num).click();
		} else {
			logger.error("Elements not found with specified value: " + by.toString());
		}
	}

	/*
	 *  sendKeysNthElement method, accepts a By object to specify the element, the position of the element, and a String
	 *  Example:
	 *  <b>sendKeysNthElement(By.name(*elementName*), position, text) </b>
	 */
	public void sendKeysNthElement(By by, int num, String text){
		List<WebElement> elements = driver.findElements(by);
		if (!elements.isEmpty()) {
			elements.get(num).sendKeys(text);
		} else {
			logger.error("Elements not found with specified value: " + by.toString());
		}
	}



	/*
	 * @see utils.TakesScreenshot#takeScreenshot(java.lang.String)
	 */
	@Override
	public void takeScreenshot(String screenshotPath) {
		File scrFile = ((org.openqa.selenium.TakesScreenshot)driver).getScreenshotAs(OutputType.FILE);
		try {
			FileUtils.copyFile(scrFile, new File(screenshotPath));
		} catch (IOException e) {
			logger.error("Failed to take screenshot" , e);
		}
	}

	public void close() {
		// The session is ended before the server process is destroyed, so quit can still reach the
		// server.
		driver.quit();
		service.destroy();
	}

	public void forceQuit(String applicationToKill) {
		// Runs Windows TASKKILL with /F against the image name, then stops the server process; the
		// session itself is not quit.
		String COMMAND = "TASKKILL /F /IM " + applicationToKill;
		Runtime rt = Runtime.getRuntime();
		try {
			rt.exec(COMMAND);
			service.destroy();
		} catch (IOException e) {
			logger.error( "Could not kill task " + applicationToKill , e);
		}
	}

	public String getApplicationPath() {
		return applicationPath;
	}

	public void setApplicationPath(String applicationPath) {
		this.applicationPath = applicationPath;
	}

	public int getWaitTimeSeconds() {
		return waitTimeSeconds;
	}

	/**
	 * Read each time an element wait is built, so a change affects later lookups only.
	 */
	public void setWaitTimeSeconds(int waitTimeSeconds) {
		this.waitTimeSeconds = waitTimeSeconds;
	}

	public WebDriver getDriver() {
		return driver;
	}

}
