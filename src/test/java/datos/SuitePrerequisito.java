/*
 * Alta and its empty subclass Baja each load CrearCliente with their data-provider row, then add a
 * step of their own. CrearCliente counts its runs in a static field, and it writes that count and
 * the row's cliente value as evidence on the prerequisite's two steps.
 */
package datos;

import java.util.Map;

import modelo.BaseExecution;
import modelo.Prerequisite;

import org.testng.annotations.Test;

/**
 * Suite de PrerequisitoTest, que la corre en otra JVM: dos clases que cargan un prerequisito. Su
 * nombre no termina en Test para que surefire no la tome.
 */
public class SuitePrerequisito {

	public static class CrearCliente extends Prerequisite {
		/**
		 * The field is static, so one count is shared by every load of CrearCliente in this JVM,
		 * from both Alta and Baja; nothing here resets it.
		 */
		static int ejecuciones;

		@Override
		protected void execute(Object[] beforeClassParams) {
			ejecuciones++;
			addStep("Crear cliente de prueba", "Cliente creado");
			testCasePrerequsite.addTextEvidenceCurrentStep("Prerequisito ejecutado " + ejecuciones + " vez");
			addStep("Consultar cliente");
			// beforeClassParams[0] must be a Map, which here is the row passed by Alta; any other
			// type throws ClassCastException.
			testCasePrerequsite.addBoldTextEvidenceCurrentStep("Cliente " + ((Map<?, ?>) beforeClassParams[0]).get("cliente"));
		}
	}

	public static class Alta extends BaseExecution {
		@Test(dataProvider = "data-provider")
		public void prueba(Map<String, String> data) {
			loadPrerequisite(CrearCliente.class, new Object[] { data });
			addStep("Paso propio de " + className);
			testCase.addTextEvidenceCurrentStep("Evidencia de " + className);
		}

		@Override
		public void beforeTest() { }
		@Override
		public String setTestFullName() { return className; }
		@Override
		public String setTestDescription() { return ""; }
		@Override
		public String setTestDesigner() { return ""; }
		@Override
		public String setTestInstanceID() { return ""; }
		@Override
		public String setPrerequisites() { return "CrearCliente"; }
	}

	/**
	 * Baja inherits Alta's test method and every setter unchanged, so its run loads the
	 * prerequisite a second time.
	 */
	public static class Baja extends Alta { }
}
