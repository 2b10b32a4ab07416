/*
 * Hooks into the IUtility test lifecycle, but every callback here, including checkAndStart and
 * addStep, has an empty body, so registering it changes nothing in a run. The class only declares
 * the shared AppiumUtil.
 */
package utils.impl;

import modelo.BaseExecution;
import modelo.IUtility;
import modelo.Paso;

import utils.AppiumUtil;

public class AppiumImpl implements IUtility 
{
	/**
	 * Static, so all code that reaches it through this class sees the same single value.
	 */
	public static AppiumUtil appiumUtil;

	@Override
	public void beforeSuiteExcecution(BaseExecution bExecution) {
	}

	@Override
	public void checkAndStart() throws Exception {}
	
	@Override
	public void beforeTestExecution(BaseExecution baseExecution) {
	}

	@Override
	public void beforeClassExecution(BaseExecution bExecution) {
		
	}

	@Override
	public void beforeMethodExecution(BaseExecution bExecution) {
		
	}

	@Override
	public void afterMethodExecution(BaseExecution bExecution) {
		
	}

	@Override
	public void afterClassExecution(BaseExecution baseExecution) {
		
	}

	@Override
	public void afterTestExecution(BaseExecution bExecution) {
		
	}

	@Override
	public void afterSuiteExecution(BaseExecution bExecution) {
		
	}

	@Override
	public void addStep(Paso previousStep, String stepDescription) {
		
	}

}
