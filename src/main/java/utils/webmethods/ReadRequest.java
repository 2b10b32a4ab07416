package utils.webmethods;

import exceptions.ReempRequestException;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import utils.TextDocumentUtil;

/**
 * <p>
 * Utilidades para la lectura de un request y remplazo de valores dentro el
 * request. Para hacer uso de esta clase debes de tener un request que contenga
 * las siguientes variables: <<key>> que equivale a la llave. Ejemplo: si el
 * request tiene el valor <<ID_CLIENTE>> y a ejecucion de la interfaz envias un
 * valor para la llave "ID_CLIENTE", la llave ID_CLIENTE sera reemplazada por el
 * dato que agregaste.
 * 
 */

public class ReadRequest {

	private static final Logger logger = LoggerFactory.getLogger(ReadRequest.class);

	/**
	 * Leer un archivo txt de request y remplazar los datos del archivo de request
	 * con los datos del HashMap.
	 * 
	 * 
	 * @param ruta
	 *            Ruta donde esta el request a ejecutar.
	 * @param datos
	 *            HashMap<String,String> con la llave del request a reemplazar y los
	 *            datos a poner donde estan las llaves en el request.
	 * @return String. Request con datos.
	 * @throws IOException
	 *             archivo no encontrado.
	 * @throws ReempRequestException
	 */

	public static String replaceDataRequestFile(String ruta, HashMap<String, String> datos)
			throws IOException, ReempRequestException {

		String request = TextDocumentUtil.readLines(ruta);

		return readAndReplaceRequest(ruta, request, datos);
	}

	/**
	 * Remplazar los datos del String del request con los datos del
	 * HashMap.
	 * 
	 * 
	 * @param datos
	 *            HashMap<String,String> con la llave del request a reemplazar y los
	 *            datos a poner donde estan las llaves en el request.
	 * @param request
	 *            String con el request a ejecutar.
	 * @return String. Request con datos.
	 * @throws ReempRequestException
	 */
	public static String replaceDataRequestString(String request, HashMap<String, String> datos)
			throws ReempRequestException {

		return readAndReplaceRequest("", request, datos);
	}

	/**
	 * Returns null when every key appears as <<key>> in the request, and otherwise one message
	 * listing each missing key.
	 */
	private static String validateVariablesRequest(String request, HashMap<String, String> datos) {
		String err = null;
		/**
		 * Se valida si las llaves existen en el documento.
		 */
		for (Map.Entry<String, String> dato : datos.entrySet()) {
			// validar si la llave existe en el documento
			String key = dato.getKey();
			// Only keys given in datos are checked; placeholders in the request that have no key
			// are left as they are.
			if (!request.contains("<<" + key + ">>")) {
				if (err == null) {
					err = "Se intenta reemplazar datos en el request que no existen en el documento: ";
					err += "\n " + key;
				} else
					err += "\n " + key;
			}
		}

		return err;

	}

	private static String validateData(HashMap<String, String> datos) {
		String err = null;
		/**
		 * Se valida si las llaves en hashmap tienen valores.
		 */
		for (Map.Entry<String, String> dato : datos.entrySet()) {

			String key = dato.getKey();
			String value = dato.getValue();

			// A value that is blank after trimming counts as empty, so a placeholder can never be
			// replaced by spaces only.
			if (value == null || value.trim().isEmpty()) {
				if (err == null) {
					err = "Se intenta usar datos nulos o vacios para reemplazar en las llaves: ";
					err += "\n " + key;
				} else
					err += "\n " + key;
			}
		}

		return err;
	}

	private static String readAndReplaceRequest(String ruta, String request, HashMap<String, String> datos)
			throws ReempRequestException {

		// Both checks run before anything is replaced, so one exception reports every problem and
		// the request is either fully filled or not changed at all.
		String errDoc = validateVariablesRequest(request, datos);
		String errData = validateData(datos);

		String outputErr;

		/// gerenciar los errores
		if (errDoc != null || errData != null) {

			/// mensaje principal del error
			outputErr = "Error al tratar de reemplazar datos en el request";
			// ruta is appended with no separator and is empty for string requests.
			outputErr += ruta;
			if (errDoc != null) {
				outputErr += "\n" + errDoc;
			}
			if (errData != null)
				outputErr += "\n" + errData;
			throw new ReempRequestException(outputErr);

		}

		for (Map.Entry<String, String> dato : datos.entrySet()) {
			String key = dato.getKey();
			String value = dato.getValue();

			// replace changes every occurrence of the placeholder. Replacements run in map order,
			// so a value that holds another <<key>> may be replaced again.
			request = request.replace("<<" + key + ">>", value);

		}

		return request;

	}

	public static Document convertStringToXMLDocument(String xmlString) {
		// Parser that produces DOM object trees from XML content
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// API to obtain DOM Document instance
		DocumentBuilder builder = null;
		try {
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);

			// Create DocumentBuilder with default configuration
			builder = factory.newDocumentBuilder();

			// Parse the content to Document object
			Document doc = builder.parse(new InputSource(new StringReader(xmlString)));
			return doc;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Any parse or configuration error is logged and gives null instead of an exception.
			return null;
		}

	}

	public static void main(String[] args) throws IOException {
	}
}
