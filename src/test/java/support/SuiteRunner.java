package support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;

/**
 * Runs test classes as one TestNG suite the way a user starts it, in a new JVM whose working
 * folder is a given directory holding a copy of Config/ with some properties changed. Each run
 * gets its own Output/ folder there.
 */
public class SuiteRunner {

	public static int run(File dir, Map<String, String> properties, String testName, Class<?>... classes)
			throws IOException, InterruptedException {
		File config = new File(dir, "Config");
		// Working on a copy keeps the project's own Config untouched.
		FileUtils.copyDirectory(new File("Config"), config);
		File propertiesFile = new File(config, "config.properties");
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(propertiesFile)) {
			props.load(in);
		}
		// The given properties override the copied ones.
		props.putAll(properties);
		try (FileOutputStream out = new FileOutputStream(propertiesFile)) {
			props.store(out, null);
		}
		String suite = "<!DOCTYPE suite SYSTEM \"https://testng.org/testng-1.0.dtd\">\n<suite name=\"Suite\"><test name=\""
				+ testName + "\"><classes>"
				+ Arrays.stream(classes).map(c -> "<class name=\"" + c.getName() + "\"/>").collect(Collectors.joining())
				+ "</classes></test></suite>";
		Files.write(new File(dir, "suite.xml").toPath(), suite.getBytes(StandardCharsets.UTF_8));
		// The child JVM uses the same Java and class path as the tests. It runs with the working
		// folder set to dir, so the relative paths Config/, Output/ and test-output resolve there.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.xml/com.sun.org.apache.xerces.internal.dom=ALL-UNNAMED", "-cp",
				System.getProperty("java.class.path"), "org.testng.TestNG", "-d", "test-output", "suite.xml")
						.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "run.log")).start();
		// A suite still running after five minutes is killed and reported, pointing to its log.
		if (!process.waitFor(5, TimeUnit.MINUTES)) {
			process.destroyForcibly();
			throw new IOException("Suite did not finish; see " + new File(dir, "run.log"));
		}
		return process.exitValue();
	}

	/**
	 * The run folder that the suite wrote under dir/Output.
	 */
	public static File outputRun(File dir) {
		// The run folder is picked as the first folder whose name starts with a digit. The result
		// is null when Output is missing or holds no such folder.
		File[] runs = new File(dir, "Output").listFiles(f -> f.isDirectory() && Character.isDigit(f.getName().charAt(0)));
		return runs == null || runs.length == 0 ? null : runs[0];
	}
}
