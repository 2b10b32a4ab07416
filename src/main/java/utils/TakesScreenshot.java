/*
 * Contract for types that save a screenshot to a path.
 */
package utils;

public interface TakesScreenshot {
    void takeScreenshot(String screenshotPath);
}
