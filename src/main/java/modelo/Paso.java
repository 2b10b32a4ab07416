package modelo;

import java.util.ArrayList;
import java.util.List;

import modelo.evidencias.Evidence;

/**
 * One step of a test case: its description, expected result, status and evidence. A new step is
 * NO_RUN until it is passed or failed.
 */
public class Paso {

	public enum Status {
		PASSED, FAILED, NO_RUN;
	}

	private String description;
	private String expected;
	/**
	 * A new step starts as NO_RUN, and only setStatus moves it to PASSED or FAILED.
	 */
	private Status status = Status.NO_RUN;
	/**
	 * WordUtil writes evidence in this list's order. setEvidencias replaces the list, and a null
	 * list makes addEvidencia throw.
	 */
	private List<Evidence<?>> evidencias = new ArrayList<>();

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExpected() {
		return expected;
	}

	public void setExpected(String expected) {
		this.expected = expected;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<Evidence<?>> getEvidencias() {
		return evidencias;
	}

	public void setEvidencias(List<Evidence<?>> evidencias) {
		this.evidencias = evidencias;
	}

	public void addEvidencia(Evidence<?> evidencia) {
		evidencias.add(evidencia);
	}
}
