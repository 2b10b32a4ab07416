/*
 * Identifies one row of the execution log: a test class with its test name, first data value,
 * category and suite. BitacoraUtil's report maps each TestClass to that class's executions by
 * date, and writes className, testName and firstColumnData as the first three cells of the row.
 */
package modelo.json.report;

import java.util.Objects;

/**
 * Identifies one test class row of the report; it is a map key, so equality covers every field.
 */
public class TestClass {

	private String className;

	private String testName;

	/**
	 * Value of the first data column; it is part of the key, so the same class run with different
	 * data gets a row of its own.
	 */
	private String firstColumnData;

	private String categoryName;

	private String suiteName;

	public TestClass() {
	}

	public TestClass(String className, String testName, String firstColumnData, String categoryName,
			String suiteName) {
		this.className = className;
		this.testName = testName;
		this.firstColumnData = firstColumnData;
		this.categoryName = categoryName;
		this.suiteName = suiteName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getFirstColumnData() {
		return firstColumnData;
	}

	public void setFirstColumnData(String firstColumnData) {
		this.firstColumnData = firstColumnData;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSuiteName() {
		return suiteName;
	}

	public void setSuiteName(String suiteName) {
		this.suiteName = suiteName;
	}

	/**
	 * Two keys are equal only when all five fields match, with null matching null through
	 * Objects.equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TestClass))
			return false;
		TestClass other = (TestClass) o;
		return Objects.equals(className, other.className) && Objects.equals(testName, other.testName)
				&& Objects.equals(firstColumnData, other.firstColumnData)
				&& Objects.equals(categoryName, other.categoryName) && Objects.equals(suiteName, other.suiteName);
	}

	/**
	 * Hashes the same five fields that equals compares, so equal keys always share a hash;
	 * changing a field after the object is stored as a map key leaves its entry under the old
	 * hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(className, testName, firstColumnData, categoryName, suiteName);
	}
}
