package utils;

/**
 * Holder for the mobile automation session; the code only passes it around as a type.
 */
public class AppiumUtil {

}
