/*
 * Parses the a, b and suma columns of each row as ints, records them as evidence on two steps and
 * validates that a + b equals suma. A missing or non-numeric cell makes Integer.parseInt throw
 * before any step is added.
 */
package ejemplos;

import java.util.Map;

import modelo.BaseExecution;

import org.testng.annotations.Test;

/**
 * Example test: one execution per row of Config/Input/DataProviders/ejemplos/EjemploBasico.xlsx,
 * two steps with text evidence each.
 */
public class EjemploBasico extends BaseExecution {

	@Test(dataProvider = "data-provider")
	public void sumar(Map<String, String> data) {
		int a = Integer.parseInt(data.get("a"));
		int b = Integer.parseInt(data.get("b"));

		addStep("Leer los datos de la fila", "Los datos se leen del data provider");
		testCase.addTextEvidenceCurrentStep("a = " + a + ", b = " + b);

		addStep("Sumar los valores", "La suma es " + data.get("suma"));
		testCase.addBoldTextEvidenceCurrentStep("Resultado: " + (a + b));
		// For example, a=2 and b=3 with suma=5 passes true; suma=6 passes false with "La suma no
		// coincide".
		testCase.validateStep(a + b == Integer.parseInt(data.get("suma")), "La suma no coincide");
	}

	@Override
	public void beforeTest() {
	}

	@Override
	public String setTestFullName() {
		return "EjemploBasico";
	}

	@Override
	public String setTestDescription() {
		return "Suma dos valores de cada fila del data provider";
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
