package modelo.evidencias;

/**
 * Evidence holding the path of an image file.
 */
public class ImageEvidence implements Evidence<String> {

	private String imagePath;

	public ImageEvidence(String imagePath) {
		super();
		this.imagePath = imagePath;
	}

	@Override
	public String getEvidence() {
		// WordUtil reads this file as an image for its size and embeds it as PNG.
		return imagePath;
	}
}
