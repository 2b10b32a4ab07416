/*
 * Plug-in contract for utilities that BaseExecution calls at each TestNG lifecycle point and
 * whenever a step is added, passing itself so the utility can read the current test case.
 */
package modelo;

import java.io.IOException;

public interface IUtility {

	/**
	 * pasoAnt is the step just marked PASSED, or null when the first step is being added.
	 */
	void addStep(Paso pasoAnt, String description);

	void beforeSuiteExcecution(BaseExecution baseExecution);

	void beforeTestExecution(BaseExecution baseExecution);

	void beforeClassExecution(BaseExecution baseExecution);

	void beforeMethodExecution(BaseExecution baseExecution);

	void afterMethodExecution(BaseExecution baseExecution);

	void afterClassExecution(BaseExecution baseExecution);

	void afterTestExecution(BaseExecution baseExecution);

	void afterSuiteExecution(BaseExecution baseExecution) throws IOException;

	public void checkAndStart() throws Exception;
	
}
