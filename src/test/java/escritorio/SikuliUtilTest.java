/*
 * Draws an 80x50 picture of colored bands with a black oval and saves it, together with a copy
 * that has one corner painted over, into Constants.PATTERN_PATH. It shows the picture in an
 * undecorated AWT Window at (300, 200). The tests find it through SikuliUtil and read screen
 * pixels with a Robot. Because what is drawn reaches the screen only after a delay, pixel checks
 * go through esperar. The window and both pattern files are set up once for the class and removed
 * in cerrar.
 */
package escritorio;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.sikuli.script.FindFailed;
import org.sikuli.script.Region;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import config.Constants;
import modelo.TestCase;
import modelo.evidencias.Evidence;
import utils.SikuliUtil;

/**
 * SikuliUtil on the screen (Xvfb in CI): a picture shown by this test at (300, 200) is looked for
 * from Patterns/.
 */
public class SikuliUtilTest {

	/**
	 * Packed RGB of pure red, compared with Robot pixel colors to tell whether a highlight frame
	 * is drawn.
	 */
	private static final int ROJO = Color.RED.getRGB();
	private final SikuliUtil sikuli = new SikuliUtil();
	private final BufferedImage figura = new BufferedImage(80, 50, BufferedImage.TYPE_INT_RGB);
	private Window ventana;
	private File dir;
	private Robot robot;

	@BeforeClass
	public void mostrarFigura() throws Exception {
		Graphics2D g = figura.createGraphics();
		// Eight vertical bands, each 10 pixels wide, at hues 0, 1/8 up to 7/8 with full saturation
		// and brightness, fill the 80-pixel width.
		for (int i = 0; i < 8; i++) {
			g.setColor(Color.getHSBColor(i / 8f, 1, 1));
			g.fillRect(i * 10, 0, 10, 50);
		}
		g.setColor(Color.BLACK);
		g.drawOval(20, 10, 40, 30);
		ImageIO.write(figura, "png", new File(Constants.PATTERN_PATH, "figura.png"));
		// The same picture with a corner painted over: alike, but not the same.
		BufferedImage parecida = new BufferedImage(80, 50, BufferedImage.TYPE_INT_RGB);
		g = parecida.createGraphics();
		g.drawImage(figura, 0, 0, null);
		// The fresh Graphics still has its default color, so a 25x20 block covers the top-left
		// corner of the copy.
		g.fillRect(0, 0, 25, 20);
		ImageIO.write(parecida, "png", new File(Constants.PATTERN_PATH, "parecida.png"));
		dir = Files.createTempDirectory("escritorio").toFile();
		robot = new Robot();
		// A Window with no owner has no title bar or border, so the picture's top-left pixel sits
		// exactly at the bounds' origin.
		ventana = new Window(null) {
			@Override
			public void paint(Graphics g) {
				g.drawImage(figura, 0, 0, null);
			}
		};
		ventana.setBounds(300, 200, 80, 50);
		ventana.setVisible(true);
		// Waits until the pixel at offset (40, 45) inside the window, 340-300 and 245-200, shows
		// the picture's color there, proving the window is painted before any test runs.
		assertTrue(esperar(340, 245, figura.getRGB(40, 45), true));
	}

	/**
	 * The pattern files are deleted so they don't stay in Patterns/ after the class.
	 */
	@AfterClass(alwaysRun = true)
	public void cerrar() throws Exception {
		ventana.dispose();
		new File(Constants.PATTERN_PATH, "figura.png").delete();
		new File(Constants.PATTERN_PATH, "parecida.png").delete();
		FileUtils.deleteDirectory(dir);
	}

	@Test
	public void getRegionEncuentraLaFiguraDondeSeDibujo() throws FindFailed {
		assertEquals(lugar(sikuli.getRegion("figura.png")), "300,200,80,50");
		assertEquals(lugar(sikuli.getRegion("figura.png", 3)), "300,200,80,50");
		assertEquals(lugar(sikuli.getRegion("figura.png", 3, 0.99f)), "300,200,80,50");
		// The last two ints shift the returned region 15 right and 20 up: 300+15=315 and
		// 200-20=180, with the size unchanged.
		assertEquals(lugar(sikuli.getRegion("figura.png", 3, 0.99f, 15, -20)), "315,180,80,50");
	}

	@Test
	public void getRegionConSimilitudAltaRechazaUnaParecida() throws FindFailed {
		// With only the extra argument 3, the altered copy still matches at the window's place;
		// with similarity 0.99 it must throw FindFailed.
		assertEquals(lugar(sikuli.getRegion("parecida.png", 3)), "300,200,80,50");
		expectThrows(FindFailed.class, () -> sikuli.getRegion("parecida.png", 1, 0.99f));
	}

	@Test
	public void highlightDibujaUnSoloMarcoYUnhighlightLoCierra() throws FindFailed {
		Region figura = sikuli.getRegion("figura.png", 3);
		sikuli.highlight(new Region(600, 500, 40, 40));
		// (597, 520) is 3 pixels left of the region's x=600, at its mid height 500+20, where a red
		// frame edge is expected.
		assertTrue(esperar(597, 520, ROJO, true));
		sikuli.highlight(figura);
		// The same offset on the figure gives 300-3=297 and 200+25=225.
		assertTrue(esperar(297, 225, ROJO, true));
		// Highlighting the figure must remove the earlier frame, so only one frame shows at a
		// time.
		assertTrue(esperar(597, 520, ROJO, false), "El primer marco sigue");
		sikuli.unhighlight();
		assertTrue(esperar(297, 225, ROJO, false), "El marco sigue");
	}

	@Test
	public void addScreenShotCurrentStepAdjuntaLaImagenGuardada() throws Exception {
		File captura = new File(dir, "figura.png");
		ImageIO.write(sikuli.getScreen().capture(sikuli.getRegion("figura.png", 3)).getImage(), "png", captura);
		TestCase testCase = new TestCase(1, "Escritorio");
		testCase.nextStep("Buscar la figura");
		// A path to a file that does not exist returns null and adds no evidence, as the size
		// check of 1 below confirms.
		assertNull(testCase.addScreenShotCurrentStep(new File(dir, "otra.png").getPath(), true));
		assertEquals(testCase.addScreenShotCurrentStep(captura.getPath(), true), captura.getPath());
		List<Evidence<?>> evidencias = testCase.getCurrentStep().getEvidencias();
		assertEquals(evidencias.size(), 1);
		assertEquals(evidencias.get(0).getEvidence(), captura.getPath());
	}

	private static String lugar(Region r) {
		return r.x + "," + r.y + "," + r.w + "," + r.h;
	}

	/** Whether the screen shows (or stops showing) that color at (x, y) within 3 seconds. */
	private boolean esperar(int x, int y, int rgb, boolean muestra) {
		// Polls every 50 ms (50,000,000 ns) for up to 3000 ms, checking before each pause.
		for (long fin = System.currentTimeMillis() + 3000; System.currentTimeMillis() < fin; LockSupport.parkNanos(50_000_000)) {
			// Comparing the match with muestra covers both waiting for the color to appear (true)
			// and waiting for it to vanish (false).
			if ((robot.getPixelColor(x, y).getRGB() == rgb) == muestra) {
				return true;
			}
		}
		return false;
	}
}
