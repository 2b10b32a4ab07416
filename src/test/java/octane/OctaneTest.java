/*
 * Runs OctaneUtil, OctaneImpl and OctaneTestResult against an OctaneServer on a free port, seeded
 * from octane-seed.json, and checks what reached it by reading the server's stored entities as
 * JSON. iniciarServidor points the global Config.configurationFile at a copy of
 * Config/config.properties aimed at that server, so all tests share one server and one
 * configuration. sinSesionNoSeObtieneNada swaps that file briefly and restores it in finally. The
 * helpers con and unico filter entities by a JSON Pointer field, and nombres lists the names in a
 * query response.
 */
package octane;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import config.Config;
import config.ConfigFile;

import exceptions.FrameworkException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.ZipInputStream;

import modelo.TestCase;

import octane.jaxb.testresult.NativeStatusType;
import octane.run.OctaneRun;
import octane.run.OctaneTestResult;

import org.testng.ITestResult;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import stubs.octane.OctaneServer;
import support.SuiteRunner;
import utils.OctaneUtil;
import utils.impl.OctaneImpl;

/**
 * Octane contra el servidor sustituto (stubs.octane.OctaneServer con octane-seed.json): publicar un
 * suite, el data provider de Octane, las consultas, la herramienta de carga y las reglas en que se
 * apoyan. Cada prueba que consulta abre antes su sesión, porque las cookies de OctaneUtil son
 * globales.
 */
public class OctaneTest {

	/**
	 * One instance serves the whole class, so entities created by one test stay visible to later
	 * ones. This is why unico lookups use names that only one test creates.
	 */
	private OctaneServer server;
	private String host;

	@BeforeClass
	public void iniciarServidor() throws Exception {
		// Port 0 lets the server pick a free port, which getPort then reports for host.
		server = new OctaneServer(0, getClass().getResourceAsStream("/octane-seed.json"));
		host = "http://localhost:" + server.getPort();
		// Every test that calls OctaneUtil in this JVM relies on this global file pointing at the
		// local server.
		Config.configurationFile = configuracion("secreto");
	}

	@AfterClass(alwaysRun = true)
	public void detenerServidor() {
		// alwaysRun makes the server stop even when a test or the setup fails.
		server.stop();
	}

	@Test
	public void publicarSuite() throws Exception {
		Map<String, String> propiedades = propiedades("secreto");
		// These properties go into the child JVM's copy of config.properties that SuiteRunner
		// writes, not into this JVM's global configuration.
		propiedades.put("generate_octaneRuns", "true");
		File dir = Files.createTempDirectory("octane").toFile();
		SuiteRunner.run(dir, propiedades, "Publicacion", CasoOctane.class);

		// The automated test must exist exactly once even though the suite ran it once per data
		// row. Its package and its product area are both named after the package octane.
		JsonNode test = unico(server.entities("automated_tests"), "/name", "CasoOctane");
		String id = test.get("id").asText();
		assertEquals(test.get("package").asText(), "octane");
		// The trailing space in the expected description is part of what is published.
		assertEquals(test.get("description").asText(), "Caso publicado en Octane ");
		assertEquals(test.at("/test_runner/id").asText(), "1");
		assertEquals(unico(server.entities("product_areas"), "/id", test.at("/product_areas/0/id").asText())
				.get("name").asText(), "octane");
		// There are two runs, one per data row, in row order: ana passes and luis fails.
		List<JsonNode> corridas = con(server.entities("runs"), "/test/id", id);
		assertEquals(corridas.size(), 2);
		assertEquals(corridas.get(0).get("status").asText(), "Passed");
		JsonNode fallida = corridas.get(1);
		assertEquals(fallida.get("status").asText(), "Failed");
		assertEquals(fallida.at("/error/type").asText(), "java.lang.AssertionError");
		assertEquals(fallida.at("/error/message").asText(), "Validation Failed: La fila pide fallar");
		// The stack trace of the AssertionError thrown by validateStep is sent as the error
		// details.
		assertTrue(fallida.at("/error/details").asText().contains("at octane.CasoOctane.validar"));
		assertEquals(fallida.at("/release/id").asText(), "1");
		assertEquals(fallida.at("/backlog_items/0/id").asText(), "1");
		// Cada ejecución adjunta su PDF, su propio adjunto adicional y el reporte HTML comprimido.
		Map<String, byte[]> adjuntos = new TreeMap<>();
		// merge keeps the last content for each name. Six attachments with five distinct names
		// means one name repeats: HTML-report.zip, attached once per run.
		for (JsonNode adjunto : con(server.entities("attachments"), "/owner_test/id", id))
			adjuntos.merge(adjunto.get("name").asText(), server.content(adjunto.get("id").asText()), (a, b) -> b);
		assertEquals(con(server.entities("attachments"), "/owner_test/id", id).size(), 6);
		assertEquals(adjuntos.keySet().toString(), "[CasoOctane -1.pdf, CasoOctane -2.pdf, HTML-report.zip, ana.txt, luis.txt]");
		File pdf = new File(SuiteRunner.outputRun(dir), "evidencias-PDF/Publicacion/todas/CasoOctane -2.pdf");
		// The uploaded PDF must match, byte for byte, the one kept under evidencias-PDF in the
		// child run's Output folder.
		assertEquals(adjuntos.get("CasoOctane -2.pdf"), Files.readAllBytes(pdf.toPath()));
		assertEquals(new String(adjuntos.get("ana.txt")), "ana");
		// The zip is only opened to check that its first entry is Report.html.
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(adjuntos.get("HTML-report.zip")));
		assertEquals(zip.getNextEntry().getName(), "Report.html");
	}

	/**
	 * Al cerrar el suite: sin resultado de Octane o sin corridas no se publica nada, y un test que
	 * Octane no devuelve no detiene los demás adjuntos ni el cierre de sesión.
	 */
	@Test
	public void finDelSuiteSinResultadoNiTest() throws Exception {
		CasoOctane caso = new CasoOctane();
		caso.setTestCase(new TestCase(1, "NoPublicado"));
		caso.getTestCase().setFullTestName("NoPublicado_test");
		caso.getTestCase().setEvidenceName("NoPublicado_test -1");
		OctaneImpl octane = new OctaneImpl();
		// Opens the session that afterSuiteExecution has to close. getSharedSpaceIds returning
		// null at the end shows that no session was left open.
		octane.beforeSuiteExcecution(caso);
		// First call: there is no current result, so nothing is published.
		OctaneUtil.setCurrentTestResult(null);
		octane.afterSuiteExecution(caso);
		octane.afterMethodExecution(caso);
		// Second call: the result exists but holds no runs.
		OctaneUtil.createTestResult();
		octane.afterSuiteExecution(caso);
		// Third call: one run for a test name the server does not know.
		OctaneUtil.getCurrentTestResult().addTestRun(0, NativeStatusType.PASSED, 5, "Otro_test", "Otro", "otros");
		octane.afterSuiteExecution(caso);
		assertNull(OctaneUtil.getSharedSpaceIds());
	}

	@Test
	public void proveedorDeDatosOctane() {
		// Called directly, the provider reads the CasoOctane table from the seed. It returns two
		// rows, each holding one Map.
		Object[][] filas = new CasoOctane().dataProviderOctaneMethod();
		assertEquals(filas.length, 2);
		// The map's toString keeps the column order usuario, resultado.
		assertEquals(filas[1][0].toString(), "{usuario=luis, resultado=falla}");
		// Una clase anidada busca la tabla de la clase que la encierra, OctaneTest, que no existe.
		assertEquals(new CasoOctane() {
		}.dataProviderOctaneMethod().length, 0);
	}

	@Test
	public void consultas() throws Exception {
		OctaneUtil.post_Authentication();
		assertEquals(nombres(OctaneUtil.getRun("2001")), "[Login, Logout]");
		Date fecha = Date.from(Instant.parse("2024-02-01T00:00:00Z"));
		// The date filter keeps only Logout out of the two runs that getRun returns for 2001.
		assertEquals(nombres(OctaneUtil.getRunGT("1001", "1002", "2001", fecha)), "[Logout]");
		assertEquals(OctaneUtil.getSharedSpaceIds(), Arrays.asList("1001"));
		assertEquals(OctaneUtil.getWorkspaceIds("1001"), Arrays.asList("1002", "1003"));
		assertEquals(nombres(OctaneUtil.getAutomatedTestByName("Login_test")), "[Login_test]");
	}

	@Test
	public void subirConHerramienta() throws Exception {
		OctaneTestResult resultado = new OctaneTestResult();
		resultado.addTestRun(0, NativeStatusType.PASSED, 5, "Alta_test", "Alta", "clientes");
		// The result is marshalled to XML in a file, because the run is given only a file path to
		// read from.
		File xml = File.createTempFile("resultado", ".xml");
		Files.write(xml.toPath(), OctaneUtil
				.marshalTestRun(resultado.getObjectFactory().createTestResult(resultado.getTestResult())).getBytes());
		OctaneRun run = new OctaneRun();
		run.setHost(host);
		run.setSharedSpace("1001");
		run.setWorkspace("1002");
		run.setUser("tester");
		run.setPassword("secreto");
		run.setRelease("1");
		run.setProductArea("1001");
		run.setBackLogItem("1");
		run.getFields().put("Framework", "TestNG");
		run.getTags().add("Navegador:Chrome");
		run.setFilePath(xml.getPath());
		new OctaneUtil().uploadRun(run);

		JsonNode test = unico(server.entities("automated_tests"), "/name", "Alta_test");
		assertEquals(test.get("product_areas").toString(), "[{\"type\":\"product_area\",\"id\":\"1001\"}]");
		// Test_Type "End To End" is added ahead of the field set through getFields.
		assertEquals(test.get("test_fields").toString(),
				"[{\"type\":\"Test_Type\",\"value\":\"End To End\"},{\"type\":\"Framework\",\"value\":\"TestNG\"}]");
		JsonNode corrida = unico(server.entities("runs"), "/test/id", test.get("id").asText());
		assertEquals(corrida.at("/release/id").asText(), "1");
		assertEquals(corrida.get("backlog_items").toString(), "[{\"type\":\"feature\",\"id\":\"1\"}]");
		// The tag "Navegador:Chrome" is split at the colon into a taxonomy type and a value.
		assertEquals(corrida.get("taxonomies").toString(), "[{\"type\":\"Navegador\",\"value\":\"Chrome\"}]");
	}

	@Test
	public void parseRunDejaFueraLosNulos() {
		OctaneRun run = new OctaneRun();
		run.setHost("h");
		run.setWorkspace("1002");
		run.setUser("");
		run.setRelease("1");
		run.getFields().put("a", "1");
		run.getFields().put("b", "2");
		run.getTags().add("t");
		run.setFilePath("r.xml");
		// Fields left unset (shared space, password, product area, backlog item) produce no
		// option, while an empty user still yields -u with an empty value. Each field becomes its
		// own -f name:value pair, and the file path comes last.
		assertEquals(new OctaneUtil().parseRun(run),
				new String[] { "-s", "h", "-w", "1002", "-u", "", "-r", "1", "-f", "a:1", "-f", "b:2", "-t", "t", "r.xml" });
	}

	@Test
	public void parseStatus() {
		OctaneImpl octane = new OctaneImpl();
		// SUCCESS_PERCENTAGE_FAILURE also counts as passed.
		assertEquals(octane.parseStatus(ITestResult.SUCCESS), NativeStatusType.PASSED);
		assertEquals(octane.parseStatus(ITestResult.SUCCESS_PERCENTAGE_FAILURE), NativeStatusType.PASSED);
		assertEquals(octane.parseStatus(ITestResult.SKIP), NativeStatusType.SKIPPED);
	}

	@Test
	public void backlogYReleaseQueNoExisten() {
		OctaneUtil.post_Authentication();
		OctaneTestResult resultado = new OctaneTestResult();
		// Ids that the server lacks make both adds return false and leave their references null.
		assertFalse(resultado.addBacklog("99"));
		assertFalse(resultado.addRelease("99"));
		assertNull(resultado.getTestResult().getBacklogItems());
		assertNull(resultado.getTestResult().getReleaseRef());
	}

	@Test
	public void addAppModCreaElAreaQueFalta() {
		OctaneUtil.post_Authentication();
		OctaneTestResult resultado = new OctaneTestResult();
		// The first call creates the area under product area 1001 and returns its new id. The
		// second call finds it and returns the same id, and the final unico confirms that no
		// duplicate was made.
		long id = resultado.addAppMod("ventas");
		JsonNode area = unico(server.entities("product_areas"), "/name", "ventas");
		assertEquals(area.get("id").asLong(), id);
		assertEquals(area.at("/parent/id").asText(), "1001");
		assertEquals(resultado.addAppMod("ventas"), id);
		unico(server.entities("product_areas"), "/name", "ventas");
	}

	@Test(expectedExceptions = FrameworkException.class)
	public void getRowsHashMapSinTabla() throws Exception {
		OctaneUtil.post_Authentication();
		// A table name that the server lacks is reported as a FrameworkException, not as an empty
		// result.
		OctaneUtil.getRowsHashMap("NoExiste");
	}

	@Test
	public void sinSesionNoSeObtieneNada() throws Exception {
		OctaneUtil.post_Authentication();
		// Signing out and then signing in with a wrong password must leave no session. The wrong
		// configuration is undone in finally so that later tests still authenticate.
		OctaneUtil.post_SignOut();
		ConfigFile buena = Config.configurationFile;
		Config.configurationFile = configuracion("otra");
		try {
			OctaneUtil.post_Authentication();
		} finally {
			Config.configurationFile = buena;
		}
		// Without a session, queries give null and addBacklog gives false.
		assertNull(OctaneUtil.getSharedSpaceIds());
		assertFalse(new OctaneTestResult().addBacklog("1"));
	}

	/** Octane en el servidor de prueba con la clave dada (se guarda en Base64). */
	private Map<String, String> propiedades(String clave) {
		Map<String, String> propiedades = new HashMap<>();
		propiedades.put("octane_host", host);
		propiedades.put("octane_password", Base64.getEncoder().encodeToString(clave.getBytes()));
		return propiedades;
	}

	/**
	 * Copies Config/config.properties into a temporary file with the Octane host and the given
	 * password overridden, then loads it as a ConfigFile. The repository's own file is not
	 * changed.
	 */
	private ConfigFile configuracion(String clave) throws Exception {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream("Config/config.properties")) {
			props.load(in);
		}
		props.putAll(propiedades(clave));
		File file = File.createTempFile("octane", ".properties");
		try (FileOutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		}
		return new ConfigFile(file.getPath());
	}

	/**
	 * Keeps, in iteration order, each entity whose text at the JSON Pointer campo equals valor. A
	 * missing field reads as empty text in Jackson, so it only matches an empty valor.
	 */
	private static List<JsonNode> con(Iterable<JsonNode> entidades, String campo, String valor) {
		List<JsonNode> encontradas = new ArrayList<>();
		entidades.forEach(e -> {
			if (e.at(campo).asText().equals(valor))
				encontradas.add(e);
		});
		return encontradas;
	}

	private static JsonNode unico(Iterable<JsonNode> entidades, String campo, String valor) {
		List<JsonNode> encontradas = con(entidades, campo, valor);
		// The message names the field and the value, so a failure shows which lookup found zero
		// matches or several.
		assertEquals(encontradas.size(), 1, campo + " = " + valor);
		return encontradas.get(0);
	}

	private static String nombres(String json) throws IOException {
		List<String> nombres = new ArrayList<>();
		// Expects a JSON object whose data array holds entities that each have a name field.
		new ObjectMapper().readTree(json).get("data").forEach(e -> nombres.add(e.get("name").asText()));
		return nombres.toString();
	}
}
