package controlm;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.File;
import java.util.List;

import modelo.TestCase;
import modelo.evidencias.Evidence;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import utils.controlm.ControlM;
import utils.controlm.JobManagement;
import utils.controlm.RunControlM;
import utils.controlm.pageObject.Control_mInicio;
import utils.controlm.pageObject.Monitoring;
import utils.selenium.ChromeTest;
import utils.selenium.SeleniumUtil;

/**
 * Control-M jobs through Selenium in headless Chromium, against the stand-in pages of
 * stubs/controlm (jobs in stubs/controlm/jobs.js).
 */
public class ControlMTest {

	private static final String USUARIO = "operador";

	/**
	 * A new browser on the stand-in, signed in through Control_mInicio.
	 */
	private static SeleniumUtil entrar() {
		SeleniumUtil u = new SeleniumUtil(new ChromeTest().initDriver(true));
		u.getDriver().get(new File("stubs/controlm/login.html").toURI().toString());
		new Control_mInicio(u, USUARIO, "clave").logOn();
		return u;
	}

	private static TestCase testCase(String nombre) {
		TestCase testCase = new TestCase(1, ControlMTest.class.getSimpleName());
		testCase.setFullTestName(nombre);
		testCase.nextStep("Ejecutar jobs de Control-M");
		return testCase;
	}

	@Test
	public void logOnEntraConElUsuario() {
		SeleniumUtil u = entrar();
		try {
			new WebDriverWait(u.getDriver(), 10).until(ExpectedConditions.textToBe(By.id("usuario"), USUARIO));
		} finally {
			u.getDriver().quit();
		}
	}

	/**
	 * Rows run in parallel; each opens its own browser through entrar, so they share no driver.
	 */
	@DataProvider(parallel = true)
	public Object[][] corridas() {
		// Columns: the jobs JSON, the status jobRunner must return, and the number of screenshots
		// on the current step.
		return new Object[][] {
				// A dependent job is only watched; the run stops at the job that is not found
				{ "[{folder:'FINANZAS',job:'REPORTE_CIERRE',depend:true,timeOut:60},"
						+ "{folder:'FINANZAS',job:'NO_EXISTE',depend:false,timeOut:60},"
						+ "{folder:'FINANZAS',job:'CARGA_DIARIA',depend:false,timeOut:60}]",
						"EL Job NO_EXISTE No fue encontrado", 6 },
				{ "[{folder:'FINANZAS',job:'CIERRE_MENSUAL',depend:false,timeOut:60,actions:['Hold','Release']}]",
						"Ended OK", 5 },
				{ "[{folder:'FINANZAS',job:'CARGA_FAIL',depend:false,timeOut:60},"
						+ "{folder:'FINANZAS',job:'CARGA_DIARIA',depend:false,timeOut:60}]",
						"Failure", 5 },
				// Its time runs out while it is still Executing
				{ "[{folder:'NOCTURNO',job:'RESPALDO_LARGO',depend:false,timeOut:2}]", "Executing", 5 } };
	}

	/**
	 * jobRunner returns the last status, or stops at a missing job or a Failure, and puts its
	 * screenshots on the current step.
	 */
	@Test(dataProvider = "corridas")
	public void jobRunnerDevuelveElUltimoEstado(String jobs, String esperado, int capturas) throws Exception {
		SeleniumUtil u = entrar();
		try {
			TestCase testCase = testCase(esperado);
			assertEquals(new JobManagement(u, testCase, new JSONArray(jobs)).jobRunner(), esperado);
			List<Evidence<?>> evidencias = testCase.getCurrentStep().getEvidencias();
			assertEquals(evidencias.size(), capturas);
			// Each evidence is a screenshot path that must exist on disk.
			for (Evidence<?> evidencia : evidencias)
				assertTrue(new File((String) evidencia.getEvidence()).isFile(), evidencia.getEvidence().toString());
		} finally {
			u.getDriver().quit();
		}
	}

	/**
	 * RunControlM picks Run Now for a job in "Wait Condition" and Rerun for any other status, and
	 * its thread ends once stopping() is called while the job is still Executing.
	 */
	@Test
	public void runControlMEligePorEstadoYTerminaAlDetenerse() throws Exception {
		SeleniumUtil u = entrar();
		try {
			JSONObject job = new JSONObject("{folder:'NOCTURNO',job:'RESPALDO_LARGO',depend:false,timeOut:60}");
			assertTrue(new ControlM(u, testCase("eleccion"), job).searchJob());
			Monitoring dashboard = new Monitoring(u);
			// The regex below expects Run Now before Rerun, so this order must hold.
			for (String estado : new String[] { "Wait Condition", "Ended OK" }) {
				RunControlM run = new RunControlM(dashboard, estado, false, null);
				Thread hilo = new Thread(run);
				hilo.start();
				// Gives the thread two seconds to act before it is asked to stop.
				hilo.join(2000);
				run.stopping();
				// Up to 15 seconds for the thread to notice stopping() and end.
				hilo.join(15000);
				assertFalse(hilo.isAlive(), estado);
			}
			// textContent rather than getText, so text that is not visible also counts.
			String salida = u.getDriver().findElement(By.id("salida")).getAttribute("textContent");
			assertTrue(salida.matches("(?s).* Run Now por .* Rerun por .*"), salida);
		} finally {
			u.getDriver().quit();
		}
	}

	/**
	 * Once the time runs out, the thread of executeJob starts no further action; an action that
	 * is not done (one it does not know, after Hold) fails its caller.
	 */
	@Test
	public void executeJobEntregaLaFallaYAlVencerNoSigue() throws Exception {
		SeleniumUtil u = entrar();
		try {
			// A timeOut of 2 runs out while Rerun is still Executing, so Run Now must never be
			// started.
			ControlM control = new ControlM(u, testCase("vence"), new JSONObject("{folder:'NOCTURNO',job:'RESPALDO_LARGO',depend:false,timeOut:2,actions:['Rerun','Run Now']}"));
			assertTrue(control.searchJob());
			assertEquals(control.executeJob(), "Executing");
			assertFalse(control.getOutput().contains("Run Now"), control.getOutput());
			// Closed before another job is searched in the same browser.
			control.closeViewpoint();
			// Otra is not a known action; after Hold it is left not done, and executeJob fails
			// with an AssertionError.
			control = new ControlM(u, testCase("falla"), new JSONObject("{folder:'FINANZAS',job:'CARGA_DIARIA',depend:false,timeOut:60,actions:['Hold','Otra']}"));
			assertTrue(control.searchJob());
			expectThrows(AssertionError.class, control::executeJob);
		} finally {
			u.getDriver().quit();
		}
	}

	@Test
	public void parseJsonSoloReleaseYActionsSonOpcionales() {
		// Null driver and test case: parsing the JSON needs neither.
		ControlM control = new ControlM(null, null, new JSONObject("{folder:'F',job:'J',depend:true,timeOut:30}"));
		assertEquals(control.getFolder(), "F");
		assertEquals(control.getJob(), "J");
		assertTrue(control.getDepend());
		assertEquals(control.getTimeOut(), Integer.valueOf(30));
		// depend and timeOut are required; release and actions may be left out.
		expectThrows(JSONException.class, () -> new ControlM(null, null, new JSONObject("{folder:'F',job:'J',depend:true}")));
		expectThrows(JSONException.class, () -> new ControlM(null, null, new JSONObject("{folder:'F',job:'J',timeOut:30}")));
	}
}
