package utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TextDocumentUtil {

	/**
	 * Returns the whole text of the file.
	 */
	public static String readLines(String path) throws IOException {
		// Reads the whole file at once and decodes it as UTF-8. Line breaks stay in the text.
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}
}
