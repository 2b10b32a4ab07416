/*
 * Holds a text string as evidence with a bold flag; the one-argument constructor delegates to the
 * two-argument one with bold set to false.
 */
package modelo.evidencias;

public class TextEvidence implements Evidence<String>{
	
	private String textEvidence;
	
	private boolean bold;

	public TextEvidence(String textEvidence, boolean bold) {
		super();
		this.textEvidence = textEvidence;
		this.bold = bold;
	}
	
	public TextEvidence(String textEvidence) {
		this(textEvidence, false);
	}

	@Override
	public String getEvidence() {
		return textEvidence;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

}
