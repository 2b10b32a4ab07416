/*
 * Declares a public class in utils with no fields or methods.
 */
package utils;

public class ReportUtil {
}
