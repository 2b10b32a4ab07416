/*
 * Tests RunInvokeWM against a local IntegrationServer, started once for the class and stopped
 * after all tests. The calls cover plain HTTP with and without parameters and credentials, a port
 * where nothing listens, and browser-driven runs that save screenshots. Each call returns an
 * Interface_result, and its XML text is parsed with ReadRequest to check the pipeline values the
 * server sends back. The browser tests share the webmethods folder under Constants.OUTPUT_IMAGES
 * and delete it or put a file in its place, so they expect to be its only users.
 */
package webmethods;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.w3c.dom.Element;

import config.Constants;
import stubs.webmethods.IntegrationServer;
import utils.selenium.ChromeTest;
import utils.selenium.IETest;
import utils.webmethods.Interface_result;
import utils.webmethods.ReadRequest;
import utils.webmethods.RunInvokeWM;

/**
 * Calls to the Integration Server stand-in through RunInvokeWM, by HTTP and through Chromium.
 */
public class RunInvokeWMTest {

	private static final String NAMESPACE = "pub.pruebas:eco";
	private static final String USER = "tester";
	private static final String PASSWORD = "secreto";

	private IntegrationServer server;
	private String host;

	@BeforeClass
	public void startServer() throws IOException {
		// Port 0 is passed and the actual port is read back with getPort, so host is only valid
		// after start.
		server = new IntegrationServer(0, USER, PASSWORD);
		server.start();
		host = "http://localhost:" + server.getPort();
	}

	/**
	 * alwaysRun stops the server even when a failed configuration method would otherwise make
	 * TestNG skip this one.
	 */
	@AfterClass(alwaysRun = true)
	public void stopServer() {
		server.stop();
	}

	@Test
	public void runDevuelveElPipelineComoXml() {
		HashMap<String, String> params = new HashMap<>();
		// The ampersand, equals sign, space and percent sign check that values survive the round
		// trip unchanged in the XML.
		params.put("cliente", "Ana & Luis");
		params.put("filtro", "a=b 50%");
		Interface_result result = new RunInvokeWM(NAMESPACE, host, params, USER, PASSWORD).run();

		assertTrue(result.toString().startsWith("Interfaz ejecutada: " + NAMESPACE + "\nStatus Code: 200\n"));
		assertEquals(result.getHttpStatusCode(), 200);
		assertEquals(result.getHttpMessage(), "OK");
		assertTrue(result.getContent_type().startsWith("text/html"), result.getContent_type());
		// The raw body is HTML, so the ampersand arrives escaped as &amp; in a table cell, while
		// the XML view below gives the plain text.
		assertTrue(result.getRaw_string().contains("<td>Ana &amp; Luis</td>"), result.getRaw_string());
		// For this HTML response getHtml holds the same text as getRaw_string.
		assertEquals(result.getHtml(), result.getRaw_string());
		Element data = ReadRequest.convertStringToXMLDocument(result.getXml()).getDocumentElement();
		assertEquals(data.getTagName(), "DATA");
		// getElementsByTagName("*") counts every descendant element, so exactly 2 means the
		// pipeline holds only the two parameters sent.
		assertEquals(data.getElementsByTagName("*").getLength(), 2);
		assertEquals(data.getElementsByTagName("cliente").item(0).getTextContent(), "Ana & Luis");
		assertEquals(data.getElementsByTagName("filtro").item(0).getTextContent(), "a=b 50%");

		// The four-argument constructor sends no parameters, and the DATA element then has no
		// child nodes at all, not even whitespace text.
		Interface_result sinParametros = new RunInvokeWM(NAMESPACE, host, USER, PASSWORD).run();
		assertEquals(sinParametros.getHttpStatusCode(), 200);
		data = ReadRequest.convertStringToXMLDocument(sinParametros.getXml()).getDocumentElement();
		assertEquals(data.getTagName(), "DATA");
		assertFalse(data.hasChildNodes());
	}

	@Test
	public void runSinCredencialesLeeElErrorYSinHostDevuelveVacio() throws IOException {
		// Without credentials the body is still read into getRaw_string, but no XML or HTML view
		// is produced for the 401 answer.
		Interface_result denegado = new RunInvokeWM(NAMESPACE, host).run();
		assertEquals(denegado.getHttpStatusCode(), 401);
		assertEquals(denegado.getHttpMessage(), "Unauthorized");
		assertTrue(denegado.getRaw_string().startsWith("Acceso denegado"), denegado.getRaw_string());
		assertNull(denegado.getXml());
		assertNull(denegado.getHtml());

		// Binding port 0 and closing the socket yields a port that was free a moment ago, so the
		// call below should find no listener there.
		int libre;
		try (ServerSocket socket = new ServerSocket(0)) {
			libre = socket.getLocalPort();
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("a", "1");
		// A failed connection gives a result with status 0 and no body or content type, not an
		// exception.
		Interface_result vacio = new RunInvokeWM(NAMESPACE, "http://localhost:" + libre, params).run();
		assertEquals(vacio.getHttpStatusCode(), 0);
		assertNull(vacio.getRaw_string());
		assertNull(vacio.getContent_type());
	}

	@Test
	public void runWithSeleniumGuardaLasCapturas() throws IOException {
		// assertFalse fails the test instead of skipping it, so this test fails outright on a
		// headless machine.
		assertFalse(GraphicsEnvironment.isHeadless(), "the desktop capture needs a display (DISPLAY, e.g. Xvfb)");
		File carpeta = new File(Constants.OUTPUT_IMAGES, "webmethods");
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("cliente", "Ana & Luis");
			params.put("importe", "150.50");
			RunInvokeWM invoke = new RunInvokeWM(NAMESPACE, host, params, USER, PASSWORD);
			Interface_result result = invoke.runWithSelenium(new ChromeTest());
			Element data = ReadRequest.convertStringToXMLDocument(result.getXml()).getDocumentElement();
			assertEquals(data.getElementsByTagName("cliente").item(0).getTextContent(), "Ana & Luis");
			assertEquals(data.getElementsByTagName("importe").item(0).getTextContent(), "150.50");
			assertNotNull(result.getHtmlImage());
			// The stand-in's page shows the namespace; a refused login leaves the page blank.
			BufferedImage imagen = result.getHtmlImage();
			// A pixel counts as dark when its low byte, the blue channel, is below 128; white
			// 0xFFFFFF has 255 there and is not counted, so any dark pixel means something was
			// drawn.
			int oscuros = 0;
			for (int x = 0; x < imagen.getWidth(); x++)
				for (int y = 0; y < imagen.getHeight(); y++)
					oscuros += (imagen.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
			assertTrue(oscuros > 0, "blank page: the browser did not get past the login");
			// A second call keeps its own pair of captures in the run's images folder.
			assertNotNull(invoke.runWithSelenium(new ChromeTest()));
			// Two runs with two captures each give 4 files, and each must read back as an image;
			// the count also assumes the folder was empty at the start.
			File[] capturas = carpeta.listFiles();
			assertEquals(capturas.length, 4);
			for (File captura : capturas)
				assertNotNull(ImageIO.read(captura), captura.getName());
		} finally {
			// The folder is removed even on failure, so the next run's count and the file placed
			// by the failure test start from nothing.
			FileUtils.deleteDirectory(carpeta);
		}
		// With IETest the call gives null, and the check after it shows that no capture folder was
		// made for that attempt.
		assertNull(new RunInvokeWM(NAMESPACE, host, USER, PASSWORD).runWithSelenium(new IETest()));
		assertFalse(carpeta.exists());
	}

	/**
	 * A capture that cannot be written (a file stands where the folder goes) gives null and the
	 * browser is closed.
	 */
	@Test
	public void runWithSeleniumCierraElNavegadorSiFalla() throws IOException {
		File carpeta = new File(Constants.OUTPUT_IMAGES, "webmethods");
		// A one-element array lets the anonymous subclass pass back the driver it opened, because
		// it can only capture effectively final locals.
		WebDriver[] abierto = new WebDriver[1];
		// An empty file at the folder's path makes writing the capture fail.
		FileUtils.touch(carpeta);
		try {
			assertNull(new RunInvokeWM(NAMESPACE, host, USER, PASSWORD).runWithSelenium(new ChromeTest() {
				@Override
				public WebDriver initDriver(boolean headless) {
					// Delegates to ChromeTest and records the driver before returning it.
					return abierto[0] = super.initDriver(headless);
				}
			}));
			// After quit, a RemoteWebDriver reports a null session id, which is how the test sees
			// that the browser was closed.
			assertNull(((RemoteWebDriver) abierto[0]).getSessionId());
		} finally {
			// Removes the file so later tests can create the real folder.
			carpeta.delete();
		}
	}
}
