/*
 * TestNG test listener that only logs. It records the start, success and failure of each test
 * method under the simple class name of the test instance, and ignores every other event.
 */
package listeners;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.ITestContext;
import org.testng.ITestListener;
import org.testng.ITestResult;

public class TestListener implements ITestListener {

	private static final Logger logger = LoggerFactory.getLogger(TestListener.class);


	@Override
	public void onFinish(ITestContext test) {
	}

	@Override
	public void onStart(ITestContext test) {
	}

	@Override
	public void onTestFailedButWithinSuccessPercentage(ITestResult test) {
	}

	@Override
	public void onTestFailure(ITestResult tr) {
		Throwable th = tr.getThrowable();

		// A failure reported without a throwable produces no log line.
		if (th != null) {
			logger.error("The testcase " + tr.getInstance().getClass().getSimpleName() + " has failed", th);
		}

	}

	@Override
	public void onTestSkipped(ITestResult Result) {
	}

	@Override
	public void onTestStart(ITestResult Result) {
		// The instance's class is used, not the method, so every method and data row of one class
		// logs the same name.
		logger.info(Result.getInstance().getClass().getSimpleName() + " test case started");
	}

	@Override
	public void onTestSuccess(ITestResult Result) {
		logger.info("The testcase " + Result.getInstance().getClass().getSimpleName() + "is passed");

	}

}
