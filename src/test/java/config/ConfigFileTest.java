/*
 * Checks ConfigFile against copies of the shipped Config/config.properties, each with one key
 * changed or removed, written to a temporary file and loaded by path.
 */
package config;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.testng.annotations.Test;

public class ConfigFileTest {

	private static File write(Properties props) throws Exception {
		// Temporary copy, removed when the JVM exits.
		File file = File.createTempFile("config", ".properties");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		}
		return file;
	}

	private static Properties shipped() throws Exception {
		Properties props = new Properties();
		// Relative path, so the tests need the project root as working folder.
		try (FileInputStream in = new FileInputStream("Config/config.properties")) {
			props.load(in);
		}
		return props;
	}

	@Test
	public void refusesFileWithoutRequiredKey() throws Exception {
		// Removing a required key makes the constructor throw, with a message about missing
		// required settings.
		Properties props = shipped();
		props.remove("email_to");
		Exception e = expectThrows(Exception.class, () -> new ConfigFile(write(props).getPath()));
		assertTrue(e.getMessage().contains("configuraciones necesarias"));
	}

	@Test
	public void flagIsOnOnlyForTrueInAnyCase() throws Exception {
		// Only the text true, in any letter case, turns a flag on; yes and 1 do not, and a missing
		// closeDriver reads as off. octane_password comes back transformed, not as it is stored.
		Properties props = shipped();
		props.setProperty("generate_word", "TrUe");
		props.setProperty("generate_pdf", "yes");
		props.setProperty("generate_extentReport", "1");
		props.remove("closeDriver");
		props.setProperty("octane_password", "c2VjcmV0bw==");
		ConfigFile config = new ConfigFile(write(props).getPath());
		assertTrue(config.generateWordEvidence());
		assertFalse(config.generatePdfEvidence());
		assertFalse(config.generateExtentReport());
		assertFalse(config.closeDriver());
		assertEquals(config.octane_password(), "secreto");
	}
}
