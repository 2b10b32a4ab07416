/*
 * Checks Interface_result, WMTable2XML and ParameterStringBuilder without any network call. Each
 * response is built directly from a body and a content type. XML output is parsed back into a DOM
 * by ReadRequest and flattened by plano into a compact name(children) form, so that a whole tree
 * can be compared as one string.
 */
package webmethods;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.testng.annotations.Test;
import org.w3c.dom.Node;

import utils.webmethods.Interface_result;
import utils.webmethods.ParameterStringBuilder;
import utils.webmethods.ReadRequest;
import utils.webmethods.WMTable2XML;

/**
 * How a response is read by content type, the HTML table to XML conversion and the form
 * encoding of the parameters.
 */
public class InterfaceResultTest {

	private static final String TABLA = "<table><tr><td>id</td><td>7</td></tr></table>";

	@Test
	public void processDataSegunContentType() {
		// For text/html the body is kept as HTML and also converted to XML under a DATA root,
		// while the JSON view stays null.
		Interface_result html = new Interface_result("ns", TABLA, "text/html; charset=ISO-8859-1", 200, "OK");
		assertEquals(html.getHtml(), TABLA);
		assertEquals(plano(ReadRequest.convertStringToXMLDocument(html.getXml()).getDocumentElement()), "DATA(id(7))");
		assertNull(html.getJson());

		Interface_result xml = new Interface_result("ns", "<id>7</id>", "text/xml;charset=UTF-8", 200, "OK");
		assertEquals(xml.getXml(), "<id>7</id>");
		assertNull(xml.getHtml());

		// text/json fills only the JSON view.
		Interface_result json = new Interface_result("ns", "{\"id\":7}", "text/json", 200, "OK");
		assertEquals(json.getJson(), "{\"id\":7}");
		assertNull(json.getXml());

		// An unknown content type fills none of the views, but toString still shows the raw body.
		Interface_result otro = new Interface_result("ns", TABLA, "application/octet-stream", 200, "OK");
		assertNull(otro.getHtml());
		assertNull(otro.getXml());
		assertEquals(otro.toString(), "Interfaz ejecutada: ns\nStatus Code: 200\nStatus Message: OK\nTexto: " + TABLA);
	}

	@Test
	public void convertRecorreTablasAnidadas() {
		String html = "<html><body><table>"
				+ "<tr><td>$pedido</td><td><table><tr><td>id</td><td>7</td></tr>"
				+ "<tr><td>lineas</td><td><table><tr><td>a</td></tr><tr><td>b</td></tr></table></td></tr></table></td></tr>"
				+ "<tr></tr>"
				+ "<tr><td><table><tr><td>total</td><td>9</td></tr></table></td></tr>"
				+ "<tr><td>vacio</td><td><table></table></td></tr>"
				+ "</table></body></html>";
		Node data = ReadRequest.convertStringToXMLDocument(WMTable2XML.convert(html)).getDocumentElement();
		// The leading $ is dropped from pedido, and a table of single cells becomes repeated item
		// elements. The empty row is skipped, a row holding only a table merges its contents into
		// the parent, and an empty table gives an empty element.
		assertEquals(plano(data), "DATA(pedido(id(7),lineas(item(a),item(b))),total(9),vacio)");

		// Without any table the result is an empty string, not an empty DATA element.
		assertEquals(WMTable2XML.convert("<p>sin tabla</p>"), "");
	}

	@Test
	public void getParamsStringCodificaEnUtf8() throws UnsupportedEncodingException {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("nombre", "Jos\u00e9 P\u00e9rez");
		params.put("a&b", "1=2/3");
		// Spaces become +, each é becomes its two UTF-8 bytes, and &, = and / are escaped in names
		// and values alike.
		assertEquals(ParameterStringBuilder.getParamsString(params), "nombre=Jos%C3%A9+P%C3%A9rez&a%26b=1%3D2%2F3");
	}

	/**
	 * The tree as name(children,...), skipping whitespace-only text.
	 */
	private static String plano(Node node) {
		// Text is trimmed so the whitespace between elements drops out. An element with no
		// non-empty children prints as its bare name.
		if (node.getNodeType() == Node.TEXT_NODE)
			return node.getNodeValue().trim();
		StringBuilder hijos = new StringBuilder();
		for (Node hijo = node.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
			String texto = plano(hijo);
			if (!texto.isEmpty())
				hijos.append(hijos.length() == 0 ? "" : ",").append(texto);
		}
		return hijos.length() == 0 ? node.getNodeName() : node.getNodeName() + "(" + hijos + ")";
	}
}
