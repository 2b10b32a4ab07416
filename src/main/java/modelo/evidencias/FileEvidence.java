package modelo.evidencias;

/**
 * Evidence linking a file; the path is relative to the run's docs folder.
 */
public class FileEvidence implements Evidence<String> {

	private String filePath;

	/**
	 * Used as the text of the link in the Word evidence.
	 */
	private String fileDescription;

	public FileEvidence(String filePath, String fileDescription) {
		super();
		this.filePath = filePath;
		this.fileDescription = fileDescription;
	}

	@Override
	public String getEvidence() {
		// The evidence is the path itself. WordUtil puts the docs folder path in front of it to
		// build the link.
		return filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileDescription() {
		return fileDescription;
	}
}
