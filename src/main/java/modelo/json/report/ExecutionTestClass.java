/*
 * Pairs one TestClass with one Execution of it; ExecutionsReport groups these pairs by category,
 * class and execution date. The empty constructor leaves both fields null.
 */
package modelo.json.report;

public class ExecutionTestClass {
    
	private TestClass testClass;

	private Execution execution;

	public ExecutionTestClass() {
	}

	public ExecutionTestClass(TestClass testClass, Execution execution) {
		this.testClass = testClass;
		this.execution = execution;
	}

	public TestClass getTestClass() {
		return testClass;
	}

	public void setTestClass(TestClass testClass) {
		this.testClass = testClass;
	}

	public Execution getExecution() {
		return execution;
	}

	public void setExecution(Execution execution) {
		this.execution = execution;
	}
}
