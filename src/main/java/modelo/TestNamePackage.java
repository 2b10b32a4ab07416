package modelo;

/**
 * Full test name and package of one test, used to find the test in Octane.
 */
public class TestNamePackage {

	private String testName;
	private String packageName;

	public TestNamePackage(String testName, String packageName) {
		this.testName = testName;
		this.packageName = packageName;
	}

	public String getTestName() {
		return testName;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public String toString() {
		// Dotted form: package "a.b" and test "t" give "a.b.t". A null part prints as "null".
		return packageName + "." + testName;
	}
}
