/*
 * Declares an empty, deprecated class with no fields or methods.
 */
package utils;

@Deprecated
public class ExtendReportUtil {
}
