/*
 * Copies the launcher from stubs/winium to Constants.WINIUM_DRIVER_PATH, describes a form in a
 * text file with one control per line, reserves a free port and creates one WiniumUtil for the
 * class. Most tests act through that shared session and read state back with
 * getDriver().findElement. The priority-1 test closes the session and opens another on the same
 * port, so it must run after the default-priority tests. The launcher and temp folder are deleted
 * after the class.
 */
package escritorio;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.sikuli.script.Finder;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import config.Constants;
import utils.winium.WiniumUtil;
import winium.DesktopDriver;

/**
 * WiniumUtil against the stand-in of Winium.Desktop.Driver (stubs/winium), put at
 * Constants.WINIUM_DRIVER_PATH for this class only. The application is a form of three edits and
 * two check boxes.
 */
public class WiniumUtilTest {

	/**
	 * The launcher is written here for this class only and deleted in limpiar.
	 */
	private final Path launcher = Paths.get(Constants.WINIUM_DRIVER_PATH);
	private File dir;
	private File app;
	private int port;
	private WiniumUtil winium;

	@BeforeClass
	public void abrirAplicacion() throws IOException {
		Files.copy(Paths.get("stubs/winium/Winium.Desktop.Driver.sh"), launcher, StandardCopyOption.REPLACE_EXISTING);
		launcher.toFile().setExecutable(true);
		dir = Files.createTempDirectory("winium").toFile();
		app = new File(dir, "Formulario.txt");
		// The second field of each line is used below with By.name and the third with By.id, for
		// example Recordar and chkRecordar.
		Files.write(app.toPath(), Arrays.asList("edit;Usuario;txtUsuario", "edit;Clave;txtClave", "edit;Comentario;txtComentario",
				"check box;Recordar;chkRecordar", "check box;Condiciones;chkCondiciones"));
		// Binding port 0 gives a free port number, and the socket is closed at once so the driver
		// can bind it.
		try (ServerSocket libre = new ServerSocket(0)) {
			port = libre.getLocalPort();
		}
		winium = new WiniumUtil(app.getPath(), port);
	}

	@AfterClass(alwaysRun = true)
	public void limpiar() throws IOException {
		Files.deleteIfExists(launcher);
		FileUtils.deleteDirectory(dir);
	}

	@Test
	public void clickMarcaElElemento() {
		winium.click(By.name("Recordar"));
		assertTrue(elemento(By.id("chkRecordar")).isSelected());
	}

	@Test
	public void sendKeysEscribeEnElElemento() {
		winium.sendKeys(By.id("txtUsuario"), "maria");
		assertEquals(elemento(By.id("txtUsuario")).getText(), "maria");
	}

	@Test
	public void clickNthElementMarcaElDeEsaPosicion() {
		// The index is zero-based: of the two check boxes in file order, 1 is the second one,
		// chkCondiciones.
		winium.clickNthElement(By.xpath(".//*[@LocalizedControlType='check box']"), 1);
		assertTrue(elemento(By.id("chkCondiciones")).isSelected());
	}

	@Test
	public void sendKeysNthElementEscribeEnElDeEsaPosicion() {
		// Of the three edits in file order, index 2 is txtComentario.
		winium.sendKeysNthElement(By.xpath("//Edit"), 2, "hola");
		assertEquals(elemento(By.id("txtComentario")).getText(), "hola");
	}

	@Test
	public void sinElementosSoloSeRegistraElError() {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		// A log4j appender on WiniumUtil's logger captures what these calls log. It is removed in
		// finally so no other test writes into it.
		Logger.getLogger(WiniumUtil.class).addAppender(appender);
		try {
			winium.clickNthElement(By.name("NoExiste"), 0);
			winium.sendKeysNthElement(By.name("NoExiste"), 0, "x");
		} finally {
			Logger.getLogger(WiniumUtil.class).removeAppender(appender);
		}
		String mensaje = "ERROR - Elements not found with specified value: By.name: NoExiste" + System.lineSeparator();
		// SimpleLayout renders "LEVEL - message" plus the line separator. Two calls with no match
		// must log the same line twice and throw nothing.
		assertEquals(log.toString(), mensaje + mensaje);
	}

	@Test
	public void takeScreenshotGuardaLaVentanaConLoEscrito() throws IOException {
		winium.sendKeys(By.id("txtClave"), "secreto123");
		File captura = new File(dir, "captura.png");
		winium.takeScreenshot(captura.getPath());

		// The 1x1 image only lends a Graphics for measuring DesktopDriver.FONT. The real image is
		// as wide as the string and as tall as ascent plus descent.
		BufferedImage texto = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		FontMetrics metrics = texto.createGraphics().getFontMetrics(DesktopDriver.FONT);
		texto = new BufferedImage(metrics.stringWidth("secreto123"), metrics.getAscent() + metrics.getDescent(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = texto.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, texto.getWidth(), texto.getHeight());
		g.setColor(Color.BLACK);
		g.setFont(DesktopDriver.FONT);
		g.drawString("secreto123", 0, metrics.getAscent());
		// Sikuli's Finder looks in the screenshot for black-on-white text in that font, and a
		// score above 0.99 counts as the typed text being visible.
		Finder finder = new Finder(ImageIO.read(captura));
		finder.find(texto);
		assertTrue(finder.hasNext() && finder.next().getScore() > 0.99, "Lo escrito no se ve en la captura");
	}

	@Test
	public void waitWebElementVenceSiNoAparece() {
		// The wait drops to 1 second so the missing element times out quickly, and it is set back
		// to 15 in finally for the shared instance.
		winium.setWaitTimeSeconds(1);
		try {
			expectThrows(TimeoutException.class, () -> winium.click(By.name("NoExiste")));
		} finally {
			winium.setWaitTimeSeconds(15);
		}
	}

	@Test
	public void hardWaitInterrumpidoLanzaYConservaLaInterrupcion() {
		// The interrupt flag is set first, so hardWait is interrupted at once. The test expects a
		// RuntimeException caused by InterruptedException, with the flag still set;
		// Thread.interrupted checks the flag and clears it.
		Thread.currentThread().interrupt();
		RuntimeException e = expectThrows(RuntimeException.class, () -> winium.hardWait(5));
		assertTrue(e.getCause() instanceof InterruptedException);
		assertTrue(Thread.interrupted());
	}

	/**
	 * Priority 1 runs this after the default-priority tests, because it closes the shared session
	 * they use.
	 */
	@Test(priority = 1)
	public void closeTerminaLaSesionYElDriverYOtroAbreEnElMismoPuerto() {
		winium.close();
		assertNull(((RemoteWebDriver) winium.getDriver()).getSessionId());
		// The old driver must stop listening within 5000 ms, so the new WiniumUtil can take the
		// same port.
		assertTrue(esperarCierre(port, 5000), "El driver sigue escuchando");
		winium = new WiniumUtil(app.getPath(), port);
		winium.sendKeys(By.id("txtUsuario"), "segundo");
		assertEquals(elemento(By.id("txtUsuario")).getText(), "segundo");
		winium.close();
	}

	@Test
	public void sinSesionLanzaYDetieneElDriver() throws IOException {
		int otro;
		try (ServerSocket libre = new ServerSocket(0)) {
			otro = libre.getLocalPort();
		}
		// A missing application file must make the constructor throw, and the driver it started on
		// the fresh port must stop too.
		expectThrows(WebDriverException.class, () -> new WiniumUtil(new File(dir, "NoExiste.txt").getPath(), otro));
		assertTrue(esperarCierre(otro, 5000), "El driver sigue escuchando");
	}

	private WebElement elemento(By by) {
		return winium.getDriver().findElement(by);
	}

	/** Whether the driver's port stops answering within that time. */
	private boolean esperarCierre(int puerto, long millis) {
		// The loop ends once the port refuses a connection or the deadline passes, and the final
		// check gives the result.
		for (long fin = System.currentTimeMillis() + millis; escucha(puerto) && System.currentTimeMillis() < fin;) {
			LockSupport.parkNanos(50_000_000);
		}
		return !escucha(puerto);
	}

	private boolean escucha(int puerto) {
		// Proxy.NO_PROXY makes the connection go straight to localhost, bypassing any configured
		// proxy. Any IOException counts as not listening.
		try (Socket socket = new Socket(Proxy.NO_PROXY)) {
			socket.connect(new InetSocketAddress("localhost", puerto));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
