/*
 * Holds an HTTP response from an interface call and sorts its body by content type into JSON, HTML
 * or XML fields. The full constructor stores the raw text, status and interface name, then runs
 * processData. The empty constructor leaves every field null until setters and a later processData
 * call fill it.
 */
package utils.webmethods;

import java.awt.image.BufferedImage;

/**
 * <p>
 * Representa el resultado de una interfaz. Esta clase no hace la ejecucion de
 * la interfaz.
 */
public class Interface_result {
	private String raw_string;
	private String content_type;
	private int httpStatusCode;
	private String httpMessage;
	private String html;
	private String interfaceName;
	private String xml;
	private String json;
	private BufferedImage htmlImage;

	public Interface_result(String namespace, String raw_string, String content_type, int responseCode,
			String responseMessage) {

		this.raw_string = raw_string;
		this.content_type = content_type;
		this.httpStatusCode = responseCode;
		this.httpMessage = responseMessage;
		this.interfaceName = namespace;
		processData();
	}

	public Interface_result() {
	}

	public void processData() {

		// Every exception is swallowed, including the one from a null content_type, so no error
		// reaches the caller.
		try {
			// Only the media type before ';' is matched, so "text/html; charset=UTF-8" goes to the
			// text/html case.
			switch (content_type.split(";")[0]) {

			case "application/json":
			case "text/json":
				json = raw_string;
				break;
			case "text/html":
				// html is set before conversion, so if WMTable2XML.convert throws, html keeps the
				// body while xml stays null.
				html = raw_string;
				xml = WMTable2XML.convert(raw_string);
				break;
			case "text/xml":
				xml = raw_string;
				break;
			// Any other type leaves json, html and xml untouched.
			default:
				break;
			}

		} catch (Exception e) {

		}

	}


	public BufferedImage getHtmlImage() {
		return htmlImage;
	}

	/**
	 * processData never fills htmlImage; only this setter sets it.
	 */
	public void setHtmlImage(BufferedImage htmlImage) {
		this.htmlImage = htmlImage;
	}

	@Override
	public String toString() {
		StringBuilder salida = new StringBuilder();

		salida.append("Interfaz ejecutada: " + this.interfaceName);
		salida.append("\nStatus Code: " + this.httpStatusCode);
		salida.append("\nStatus Message: " + this.httpMessage);
		salida.append("\nTexto: " + this.raw_string);
		// Each body section is appended only when that field is non-null and non-empty; the raw
		// text is always printed.
		if (this.json != null && !this.json.isEmpty())
			salida.append("\n\nJson: " + this.json);
		if (this.xml != null && !this.xml.isEmpty())
			salida.append("\n\nXML: " + this.xml);
		if (this.html != null && !this.html.isEmpty())
			salida.append("\n\nHTML: " + this.html);
		return salida.toString();
	}
	public String getRaw_string() {
		return raw_string;
	}

	public void setRaw_string(String raw_string) {
		this.raw_string = raw_string;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}

	public String getHttpMessage() {
		return httpMessage;
	}

	public void setHttpMessage(String httpMessage) {
		this.httpMessage = httpMessage;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

}
