package evidencias;

import java.util.Map;

import modelo.BaseExecution;

/**
 * Suite class for EvidenciasTest whose data provider file does not exist, so no method runs.
 */
public class CasoSinDatos extends BaseExecution {

	/**
	 * No data provider file exists for this class, so no row runs. The report lists it as "Sin
	 * datos - SKIP".
	 */
	@org.testng.annotations.Test(dataProvider = "data-provider")
	public void sinDatos(Map<String, String> data) {
	}

	@Override
	public void beforeTest() {
	}

	@Override
	public String setTestFullName() {
		return "Sin datos";
	}

	@Override
	public String setTestDescription() {
		return "";
	}

	@Override
	public String setTestDesigner() {
		return "";
	}

	@Override
	public String setTestInstanceID() {
		return "";
	}

	@Override
	public String setPrerequisites() {
		return "";
	}
}
