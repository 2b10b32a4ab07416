/*
 * Holds a string of code as evidence and hands it back unchanged through getEvidence.
 */
package modelo.evidencias;

public class CodeEvidence implements Evidence<String>{
	
	private String codeEvidence;

	public CodeEvidence(String codeEvidence) {
		super();
		this.codeEvidence = codeEvidence;
	}

	@Override
	public String getEvidence() {
		return codeEvidence;
	}
}
