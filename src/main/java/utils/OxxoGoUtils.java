package utils;

/**
 * Holds an AppiumUtil given at construction; test currently does nothing.
 */
public class OxxoGoUtils {
    AppiumUtil appiumUtil;

    public OxxoGoUtils(AppiumUtil appiumUtil) {
        this.appiumUtil = appiumUtil;
    }

    public void test() {
    }
}
