/*
 * Regroups a flat list of test-class executions into per-category views. The constructor gathers
 * the distinct category names in first-seen order, and each getter rescans the list once per
 * category. getAllExecutionsByCategory joins the other two getters into a category, then class,
 * then date grid, filling in a placeholder where a class has no run on a date.
 */
package modelo.json.report;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExecutionsReport {
	
    private List<ExecutionTestClass> ejecuciones;
    
    /**
     * Filled only in the constructor, so categories of pairs added to the list later never get a
     * group.
     */
    private Set<String> allCategories;

	public ExecutionsReport(List<ExecutionTestClass> ejecuciones) {
		this.ejecuciones = ejecuciones;
		allCategories = new LinkedHashSet<>();
		for(ExecutionTestClass executionTestClass : ejecuciones) {
			allCategories.add(executionTestClass.getTestClass().getCategoryName());
		}
	}
	
	public Map<String, Set<TestClass>> getAllTestClassesByCategory(){
		Map<String, Set<TestClass>> allTestClassesByCategory = new LinkedHashMap<>();
		for(String category : allCategories) {
			Set<TestClass> allClassesOneCategory = new LinkedHashSet<>();
			for(ExecutionTestClass execution: ejecuciones) {
				if(execution.getTestClass().getCategoryName().equals(category)) {
					allClassesOneCategory.add(execution.getTestClass());
				}
			}
			allTestClassesByCategory.put(category, allClassesOneCategory);
		}
		return allTestClassesByCategory;
	}
	
	public Map<String, Set<LocalDateTime>> getAllDatesExecutionsByCategory(){
		Map<String, Set<LocalDateTime>> allDatesExecutionsByCategory = new LinkedHashMap<>();
		for(String category : allCategories) {
			Set<LocalDateTime> allDatesExecutionsOneCategory = new LinkedHashSet<>();
			for(ExecutionTestClass execution: ejecuciones) {
				if(execution.getTestClass().getCategoryName().equals(category)) {
					// Several runs in one category on the same date yield a single date entry.
					allDatesExecutionsOneCategory.add(execution.getExecution().getExecutionDate());
				}
			}
			allDatesExecutionsByCategory.put(category, allDatesExecutionsOneCategory);
		}
		return allDatesExecutionsByCategory;
	}
	
	public Map<String, Map<TestClass, Map<LocalDateTime, Execution>>> getAllExecutionsByCategory(){
		Map<String, Map<TestClass, Map<LocalDateTime, Execution>>> allExecutionsByCategory = new LinkedHashMap<>();
		Map<String, Set<LocalDateTime>> allDatesExecutionsByCategory = getAllDatesExecutionsByCategory();
		allCategories.forEach(category -> allExecutionsByCategory.put(category, new LinkedHashMap<>()));
		Map<String, Set<TestClass>>  allTestClassesByCategory = getAllTestClassesByCategory();
		for(Map.Entry<String, Set<TestClass>> testClassesByCategory : allTestClassesByCategory.entrySet()) {
			String categoryName = testClassesByCategory.getKey();
			Set<TestClass> classes = testClassesByCategory.getValue();
			for(TestClass testClass : classes) {
				Map<LocalDateTime, Execution> mapDateExecutions = new LinkedHashMap<>();
				// Every class in a category gets an entry for each date seen anywhere in that
				// category; e.g. class A ran on d1 and class B on d2, so both get d1 and d2.
				Set<LocalDateTime> allDates = allDatesExecutionsByCategory.get(categoryName);
				for(LocalDateTime date : allDates) {
					for(ExecutionTestClass executionTestClass : ejecuciones) {
						// Matching relies on TestClass.equals, the same equality the LinkedHashSet
						// used to merge classes, and if one class has several runs on one date the
						// last in list order wins.
						if(executionTestClass.getTestClass().equals(testClass) && executionTestClass.getExecution().getExecutionDate().equals(date)) {
							mapDateExecutions.put(date, executionTestClass.getExecution());
						}
					}
					if(!mapDateExecutions.containsKey(date)) {
						// Placeholder built from "No run", two nulls and 0, so every date key maps
						// to a non-null Execution.
						mapDateExecutions.put(date, new Execution("No run", null, 0l, null));
					}
				}
				allExecutionsByCategory.get(categoryName).put(testClass, mapDateExecutions);
			}
		}
		return allExecutionsByCategory;
	}
}
