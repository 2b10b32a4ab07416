/*
 * Thin wrapper over one WebDriver that page objects call to click, type, wait, read text and check
 * whether elements are shown, and that saves browser screenshots as evidence. Most methods look
 * the element up afresh on each call without waiting, so a missing element throws from findElement
 * at once; waitWebElement and waitForLoadPage are the calls that wait.
 */
package utils.selenium;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NotFoundException;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import utils.TakesScreenshot;

/**
 * Wraps a WebDriver with the actions the page objects use, and saves screenshots as evidence.
 */
public class SeleniumUtil implements TakesScreenshot {

	private static final Logger logger = LoggerFactory.getLogger(SeleniumUtil.class);

	private WebDriver driver;

	public SeleniumUtil(WebDriver driver) {
		this.driver = driver;
	}

	public WebDriver getDriver() {
		return driver;
	}

	public void click(By by) {
		driver.findElement(by).click();
	}

	public void sendKeys(By by, String text) {
		driver.findElement(by).sendKeys(text);
	}

	/**
	 * Draws a red border around the element.
	 */
	public void highLight(By by) {
		((JavascriptExecutor) driver).executeScript("arguments[0].style.border='3px solid red'", driver.findElement(by));
	}

	public void hardWait(int seconds) {
		try {
			// seconds * 1000L is computed as a long, so large second counts don't overflow an int.
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see the interruption; the wait just
			// ends early.
			Thread.currentThread().interrupt();
		}
	}

	public void waitForLoadPage() {
		// Waits up to 30 seconds for document.readyState to become complete, then throws
		// TimeoutException.
		new WebDriverWait(driver, 30).until(
				d -> "complete".equals(((JavascriptExecutor) d).executeScript("return document.readyState")));
	}

	public List<WebElement> listElements(By by) {
		// findElements returns an empty list rather than throwing when nothing matches.
		return driver.findElements(by);
	}

	/**
	 * Polls every pollingMillis until the element is present and visible; throws TimeoutException
	 * after timeoutSeconds.
	 */
	public WebElement waitWebElement(By by, int timeoutSeconds, int pollingMillis) {
		// NotFoundException is ignored between polls; for example, a timeout of 10 with polling of
		// 500 checks about twenty times before it gives up.
		return new FluentWait<WebDriver>(driver).withTimeout(Duration.ofSeconds(timeoutSeconds))
				.pollingEvery(Duration.ofMillis(pollingMillis)).ignoring(NotFoundException.class).until(ExpectedConditions.visibilityOfElementLocated(by));
	}

	public String getText(By by) {
		return driver.findElement(by).getText();
	}

	public boolean isDisplayed(By by) {
		List<WebElement> elements = driver.findElements(by);
		// Checks only the first match; no match gives false instead of an exception.
		return !elements.isEmpty() && elements.get(0).isDisplayed();
	}

	@Override
	public void takeScreenshot(String screenshotPath) {
		try {
			// The driver writes the screenshot to a temporary file, which is then copied to the
			// requested path.
			File file = ((org.openqa.selenium.TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
			FileUtils.copyFile(file, new File(screenshotPath));
		} catch (IOException e) {
			// A failed copy is logged and not rethrown, so the test goes on without the image.
			logger.error("Error saving screenshot " + screenshotPath, e);
		}
	}
}
