package octane;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import modelo.BaseExecution;

import org.testng.annotations.Test;

/**
 * Caso que OctaneTest publica en Octane: una ejecución por fila de la tabla de datos "CasoOctane"
 * del servidor; la fila con resultado "falla" falla. Cada fila deja su propio adjunto adicional.
 */
public class CasoOctane extends BaseExecution {

	@Test(dataProvider = "data-providerOctane")
	public void validar(Map<String, String> data) throws Exception {
		addStep("Validar la fila de " + data.get("usuario"), "La fila pasa");
		// The file is named after the row's user, so each row attaches a different file.
		Files.write(Paths.get(data.get("usuario") + ".txt"), data.get("usuario").getBytes());
		testCase.setAditionalAttachment(data.get("usuario") + ".txt");
		// Only "pasa" passes. Any other resultado, such as "falla", marks the step FAILED and
		// throws.
		testCase.validateStep(data.get("resultado").equals("pasa"), "La fila pide fallar");
	}

	@Override
	public void beforeTest() {
	}

	@Override
	public String setTestFullName() {
		return "CasoOctane";
	}

	@Override
	public String setTestDescription() {
		return "Caso publicado en Octane";
	}

	@Override
	public String setTestDesigner() {
		return "Equipo de automatizacion";
	}

	@Override
	public String setTestInstanceID() {
		return "";
	}

	@Override
	public String setPrerequisites() {
		return "Ninguno";
	}
}
