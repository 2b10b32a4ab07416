package utils.selenium;

import config.Constants;

import java.io.File;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

/**
 * Chrome or Chromium, with the driver under Constants.CHROME_DRIVERS_PATH_LINUX or _WINDOWS when
 * that file is there, else the driver on the PATH.
 */
public class ChromeTest extends TestBrowser {

	@Override
	public WebDriver initDriver(boolean headless) {
		// Any os.name containing "win" picks the .exe driver from the Windows folder.
		boolean windows = System.getProperty("os.name").toLowerCase().contains("win");
		File driver = windows ? new File(Constants.CHROME_DRIVERS_PATH_WINDOWS, "chromedriver.exe")
				: new File(Constants.CHROME_DRIVERS_PATH_LINUX, "chromedriver");
		if (driver.isFile())
			System.setProperty("webdriver.chrome.driver", driver.getAbsolutePath());
		ChromeOptions options = new ChromeOptions();
		if (headless)
			options.addArguments("--headless", "--disable-gpu");
		// --no-sandbox and --disable-dev-shm-usage let Chrome start where the sandbox or a small
		// shared-memory area would stop it. The fixed window size keeps pages and screenshots the
		// same size with or without headless.
		options.addArguments("--no-sandbox", "--disable-dev-shm-usage", "--window-size=1366,768");
		return new ChromeDriver(options);
	}
}
