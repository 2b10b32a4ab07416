package utils.selenium;

import org.openqa.selenium.WebDriver;

/**
 * A browser that a test can open through Selenium.
 */
public abstract class TestBrowser {

	/**
	 * Each call builds a new driver; headless asks for a browser without a visible window.
	 */
	public abstract WebDriver initDriver(boolean headless);
}
