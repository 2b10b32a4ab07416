/*
 * Holds the list of test-class executions; the no-argument constructor starts with an empty list,
 * while the list constructor and setter keep the caller's list as given.
 */
package modelo.json.report;

import java.util.ArrayList;
import java.util.List;

public class AllExecutions {
    
	private List<ExecutionTestClass> ejecuciones;

	public AllExecutions() {
		this.ejecuciones = new ArrayList<>();
	}

	public AllExecutions(List<ExecutionTestClass> ejecuciones) {
		this.ejecuciones = ejecuciones;
	}

	public List<ExecutionTestClass> getEjecuciones() {
		return ejecuciones;
	}

	public void setEjecuciones(List<ExecutionTestClass> ejecuciones) {
		this.ejecuciones = ejecuciones;
	}
}
