package utils.selenium;

import config.Constants;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;

/**
 * Internet Explorer, with the driver under Constants.IE_DRIVER_PATH (Windows only).
 */
public class IETest extends TestBrowser {

	@Override
	public WebDriver initDriver(boolean headless) {
		// IE_DRIVER_PATH must end with a separator, since the file name is appended directly. The
		// headless flag is ignored.
		System.setProperty("webdriver.ie.driver", Constants.IE_DRIVER_PATH + "IEDriverServer.exe");
		return new InternetExplorerDriver();
	}
}
