package utils;
public class WordUtil {
	public WordUtil(String templatePath, String savePath) {}
	public String createOneEvidence(modelo.TestCase t) throws java.io.IOException, org.apache.poi.openxml4j.exceptions.InvalidFormatException, java.sql.SQLException, exceptions.FrameworkException { return null; }
}
