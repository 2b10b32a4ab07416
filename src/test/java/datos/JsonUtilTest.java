/*
 * Builds a JSON object with the static JsonUtil helpers, nests it in an instance built with the
 * instance methods, and reads values back with the typed getters. Both are then written to files
 * under Constants.JSON_FILES_PATH, and the files must parse to equal content.
 */
package datos;

import static java.util.Arrays.asList;
import static org.testng.Assert.*;

import config.Constants;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.testng.annotations.Test;

import utils.JsonUtil;

/**
 * JsonUtil: arma un objeto con cada addJsonElement, lo lee y lo escribe en Output/Json-Files.
 */
public class JsonUtilTest {

	@Test
	public void armaLeeYEscribeJson() throws Exception {
		JSONObject job = new JSONObject();
		// The static overloads add to the object passed in, one call per value type: string, int,
		// array, boolean, object.
		JsonUtil.addJsonElement(job, "folder", "FOLDER_A");
		JsonUtil.addJsonElement(job, "timeOut", 30);
		JsonUtil.addJsonElement(job, "actions", new JSONArray().put("hold"));
		JsonUtil.addJsonElement(job, "depend", true);
		JsonUtil.addJsonElement(job, "extra", new JSONObject().put("k", "v"));

		JsonUtil json = new JsonUtil();
		json.addJsonElement("nombre", "job1");
		json.addJsonElement("intentos", 3);
		json.addJsonElement("lista", new JSONArray().put(1).put(2));
		json.addJsonElement("activo", false);
		json.addJsonElement("job", job);

		// Getter suffixes pick the type: N for a number, A for an array, B for a boolean, O for an
		// object; hasJsonElement is false for an absent key.
		assertEquals(asList(json.getJsonElement("nombre"), json.getJsonNElement("intentos"),
				json.getJsonAElement("lista").get(1), json.getJsonBElement("activo"), json.hasJsonElement("job"),
				json.hasJsonElement("otro")), asList("job1", 3, 2, false, true, false));
		JSONObject leido = json.getJsonOElement("job");
		assertEquals(asList(JsonUtil.getJsonElement(leido, "folder"), JsonUtil.getJsonNElement(leido, "timeOut"),
				JsonUtil.getJsonAElement(leido, "actions").get(0), JsonUtil.getJsonBElement(leido, "depend"),
				JsonUtil.getJsonOElement(leido, "extra").get("k"), JsonUtil.hasJsonElement(leido, "extra"),
				JsonUtil.hasJsonElement(leido, "release")), asList("FOLDER_A", 30, "hold", true, "v", true, false));

		// The write methods take a bare file name, and the files are read back from
		// JSON_FILES_PATH.
		File instancia = new File(Constants.JSON_FILES_PATH, "jsonutil.json");
		File estatico = new File(Constants.JSON_FILES_PATH, "jsonutil-job.json");
		try {
			json.writeJsonFile(instancia.getName());
			JsonUtil.writeJsonFile(job, estatico.getName());
			JsonUtil releido = new JsonUtil(new String(Files.readAllBytes(instancia.toPath())));
			// similar compares content, so key order in the file does not matter.
			assertTrue(releido.getJsonObject().similar(json.getJsonObject()));
			assertTrue(new JSONObject(new String(Files.readAllBytes(estatico.toPath()))).similar(job));
		} finally {
			// Deleted in finally so reruns start without these files.
			instancia.delete();
			estatico.delete();
		}
	}
}
