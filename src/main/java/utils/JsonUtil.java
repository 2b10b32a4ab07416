package utils;

import config.Constants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clase que maneja los Json
 */
public class JsonUtil {
	/**
	 * Public and mutable; the get and put methods act on this same object.
	 */
	public JSONObject myObjetoJson;
	
	/**
	 * Constructor que crea el objeto JsonUtil
	 */
	public JsonUtil(){
		myObjetoJson = new JSONObject();
	}
	
	/**
	 * Constructor que crea el objeto JSONObject a partir de una cadena de caracteres
	 * @param cadenaJsn cadena de caracteres
	 */
	public JsonUtil(String cadenaJsn){
		// Throws JSONException if the string is not a valid JSON object.
		myObjetoJson = new JSONObject(cadenaJsn);
	}

	public JSONObject getJsonObject() {
		return myObjetoJson;
	}
	
	/**
	 * Método que agrega un elemento a la instancia de JSONObject
	 * @param myelemento String nombre del elemento
	 * @param valor String valor del elemento
	 */
	public void addJsonElement(String myelemento, String valor) {
		myObjetoJson.put(myelemento, valor);
	}
	
	/**
	 * Método que agrega un elemento a la instancia de JSONObject
	 * @param myelemento String nombre del elemento
	 * @param valor Integer valor del elemento
	 */
	public void addJsonElement(String myelemento, Integer valor) {
		myObjetoJson.put(myelemento, valor);
	}
	
	/**
	 * Método que agrega un elemento a la instancia de JSONObject
	 * @param myelemento String nombre del elemento
	 * @param valor JSONArray valor del elemento
	 */
	public void addJsonElement(String myelemento, JSONArray valor) {
		myObjetoJson.put(myelemento, valor);
	}
	
	/**
	 * Método que agrega un elemento a la instancia de JSONObject
	 * @param myelemento String nombre del elemento
	 * @param valor Boolean valor del elemento
	 */
	public void addJsonElement(String myelemento, Boolean valor) {
		myObjetoJson.put(myelemento, valor);
	}
	
	/**
	 * Método que agrega un elemento a la instancia de JSONObject
	 * @param myelemento String nombre del elemento
	 * @param valor JSONObject valor del elemento
	 */
	public void addJsonElement(String myelemento, JSONObject valor) {
		myObjetoJson.put(myelemento, valor);
	}
	
	/**
	 * Método estático que agrega un elemento al objeto en JSONObject
	 * @param objeto JSONObject al que se le va a agregar el elemento Json
	 * @param myelemento String nombre del elemento
	 * @param valor String valor del elemento
	 */
	public static void addJsonElement(JSONObject objeto, String myelemento, String valor) {
		objeto.put(myelemento, valor);
	}

	/**
	 * Método estático que agrega un elemento al objeto en JSONObject
	 * @param objeto JSONObject al que se le va a agregar el elemento Json
	 * @param myelemento String nombre del elemento Json
	 * @param valor Integer valor del elemento Json
	 */
	public static void addJsonElement(JSONObject objeto, String myelemento, Integer valor) {
		objeto.put(myelemento, valor);
	}
	
	/**
	 * Método estático que agrega un elemento al objeto en JSONObject
	 * @param objeto JSONObject al que se le va a agregar el elemento Json
	 * @param myelemento String nombre del elemento Json
	 * @param valor JSONArray valor del elemento Json
	 */
	public static void addJsonElement(JSONObject objeto, String myelemento, JSONArray valor) {
		objeto.put(myelemento, valor);
	}
	
	/**
	 * Método estático que agrega un elemento al objeto en JSONObject
	 * @param objeto JSONObject al que se le va a agregar el elemento Json
	 * @param myelemento String nombre del elemento Json
	 * @param valor Boolean valor del elemento Json
	 */
	public static void addJsonElement(JSONObject objeto, String myelemento, Boolean valor) {
		objeto.put(myelemento, valor);
	}
	
	/**
	 * Método estático que agrega un elemento al objeto en JSONObject
	 * @param objeto JSONObject al que se le va a agregar el elemento Json
	 * @param myelemento String nombre del elemento Json
	 * @param valor JSONObject valor del elemento Json
	 */
	public static void addJsonElement(JSONObject objeto, String myelemento, JSONObject valor) {
		objeto.put(myelemento, valor);
	}
	
	/**
	 * Método estático que retorna el objeto en formato String utilizando el método toString()
	 * @param objeto JSONObject a retornar como String
	 * @return JSONObject en String
	 */
	public static String toJsonString(JSONObject objeto) {
		return objeto.toString();
	}
	
	/**
	 * Método que retorna la instancia JSONObject como String utilizando el método toString()
	 * @return JSONObject de la clase en String
	 */
	public String toJsonString() {
		return myObjetoJson.toString();
	}
	
	/**
	 * Método que verifica si un objeto JSONObject contiene un elemento con la llave indicada
	 * @param objeto JSONObject a analizar
	 * @param valor llave del elemento a verificar su existencia
	 * @return booleano que indica si existe o no el elemento con la llave indicada en objeto
	 */
	public static boolean hasJsonElement(JSONObject objeto, String valor) {
		return objeto.has(valor);
	}
	
	/**
	 * Método que verifica si un objeto de la clase JSONObject contiene un elemento con la llave indicada
	 * @param valor llave del elemento a verificar su existencia
	 * @return booleano que indica si existe o no el elemento con la llave indicada en la instancia de la clase
	 */
	public boolean hasJsonElement(String valor) {
		return myObjetoJson.has(valor);
	}
	
	/**
	 * Método que obtiene el valor de un elemento String en JSONOBject a partir del nombre del elemento
	 * @param valor llave de la que se va a obtener el valor String
	 * @return String con el valor del elemento
	 */
	public String getJsonElement(String valor) {
		// A direct cast: throws ClassCastException when the value is not a String, unlike the
		// static getString.
		return (String)myObjetoJson.get(valor);
	}
	
	/**
	 * Método que obtiene el valor de un elemento Integer en JSONOBject a partir del nombre del elemento
	 * @param valor llave de la que se va a obtener el valor Integer
	 * @return Integer con el valor del elemento
	 */
	public Integer getJsonNElement(String valor) {
		// A direct cast, so a Long or Double value throws ClassCastException instead of being
		// converted as the static getInt does.
		return (Integer)myObjetoJson.get(valor);
	}
	
	/**
	 * Método que obtiene el valor de un elemento JSONArray en JSONOBject a partir del nombre del elemento
	 * @param valor llave de la que se va a obtener el valor JSONArray
	 * @return JSONArray con el valor del elemento
	 */
	public JSONArray getJsonAElement(String valor) {
		return myObjetoJson.getJSONArray(valor);
	}
	
	/**
	 * Método que obtiene el valor de un elemento Boolean en JSONOBject a partir del nombre del elemento
	 * @param valor llave de la que se va a obtener el valor Boolean
	 * @return Boolean con el valor del elemento
	 */
	public Boolean getJsonBElement(String valor) {
		return myObjetoJson.getBoolean(valor);
	}
	
	/**
	 * Método que obtiene el valor de un elemento JSONObject en JSONOBject a partir del nombre del elemento
	 * @param valor llave de la que se va a obtener el valor JSONObject
	 * @return JSONObject con el valor del elemento
	 */
	public JSONObject getJsonOElement(String valor) {
		return myObjetoJson.getJSONObject(valor);
	}
	
	/**
	 * Método que obtiene el valor de un elemento String en JSONOBject a partir del nombre del elemento
	 * @param objeto JSONObject de donde se va a obtener el elemento
	 * @param valor llave de la que se va a obtener el valor String
	 * @return String con el valor del elemento
	 */
	public static String getJsonElement(JSONObject objeto, String valor) {
		return objeto.getString(valor);
	}
	
	/**
	 * Método que obtiene el valor de un elemento Integer en JSONOBject a partir del nombre del elemento
	 * @param objeto JSONObject de donde se va a obtener el elemento
	 * @param valor llave de la que se va a obtener el valor Integer
	 * @return Integer con el valor del elemento
	 */
	public static Integer getJsonNElement(JSONObject objeto, String valor) {
		return objeto.getInt(valor);
	}
	
	/**
	 * Método que obtiene el valor de un elemento JSONArray en JSONOBject a partir del nombre del elemento
	 * @param objeto JSONObject de donde se va a obtener el elemento
	 * @param valor llave de la que se va a obtener el valor JSONArray
	 * @return JSONArray con el valor del elemento
	 */
	public static JSONArray getJsonAElement(JSONObject objeto, String valor) {
		return objeto.getJSONArray(valor);
	}
	
	/**
	 * Método que obtiene el valor de un elemento Boolean en JSONOBject a partir del nombre del elemento
	 * @param objeto JSONObject de donde se va a obtener el elemento
	 * @param valor llave de la que se va a obtener el valor Boolean
	 * @return Boolean con el valor del elemento
	 */
	public static Boolean getJsonBElement(JSONObject objeto, String valor) {
		return objeto.getBoolean(valor);
	}
	
	/**
	 * Método que obtiene el valor de un elemento JSONObject en JSONOBject a partir del nombre del elemento
	 * @param objeto JSONObject de donde se va a obtener el elemento
	 * @param valor llave de la que se va a obtener el valor JSONObject
	 * @return JSONObject con el valor del elemento
	 */
	public static JSONObject getJsonOElement(JSONObject objeto, String valor) {
		return objeto.getJSONObject(valor);
	}
	
	/**
	 * Método que escribe un objeto JSONObject en un archivo con el nombre indicado
	 * @param filename nombre del archivo donde se va a escribir el objeto JSONObject
	 * @throws Exception
	 */
	public void writeJsonFile(String filename) throws Exception {
		// The target folder is created if missing; an existing file is overwritten.
		String savePath = Constants.JSON_FILES_PATH + File.separator;
		new File(savePath).mkdirs();
		savePath += filename;
		// getBytes uses the platform default charset.
		Files.write(Paths.get(savePath), myObjetoJson.toString().getBytes());
	}
	
	/**
	 * Método estático que escribe un objeto JSONObject en un archivo con el nombre indicado
	 * @param objeto JSONObject que se va a escribir en el archivo filename
	 * @param filename nombre del archivo donde se va a escribir el objeto JSONObject
	 * @throws Exception
	 */
	public static void writeJsonFile(JSONObject objeto, String filename) throws Exception {
		String savePath = Constants.JSON_FILES_PATH + File.separator;
		new File(savePath).mkdirs();
		savePath += filename;
		// Same as the instance version: platform default charset, existing file replaced.
		Files.write(Paths.get(savePath), objeto.toString().getBytes());
	}
}
