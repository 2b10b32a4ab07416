package utils.webmethods;

import com.sun.org.apache.xerces.internal.dom.ElementImpl;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Turns the nested HTML table that the webMethods client shows into XML under a DATA root.
 * insertNode uses the static docXml, so it only works after convert has created it.
 */
public class WMTable2XML {
	
	private static DocumentBuilderFactory docFactory;
	private static DocumentBuilder docBuilder;
	private static Document docXml;
	
	/**
	 * Method to transform Document to String
	 * @param doc An xml document
	 * @return String that represent the document
	 */
    public static String getStringFromDocument(Document doc)
    {
        try
        {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The indent amount uses the Xalan property key, because OutputKeys.INDENT alone does
            // not set a width.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(domSource, result);
            return writer.toString();
        }
        catch(TransformerException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
	
	/**
	 * Takes a String that represent a table from the webmethods client and transforms it into an xml
	 * @param html String that represent the table
	 * @return The table as a xml
	 */
	public static String convert(String html) {
		try {
			
			docFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docFactory.newDocumentBuilder();

			// root elements
			docXml = docBuilder.newDocument();
			Element rootElement = docXml.createElement("DATA");
			docXml.appendChild(rootElement);

			org.jsoup.nodes.Document doc = Jsoup.parse(html);
			// The HTML parser wraps rows in a tbody, so the rows are the children of the table's
			// first child. If there is no table, the lookup throws and convert returns "".
			org.jsoup.nodes.Element head = doc.select("TABLE").first();
			Elements rows = head.children().first().children();
			for (org.jsoup.nodes.Element element : rows) {
				insertNode(element, (ElementImpl)rootElement);
			}
			return getStringFromDocument(docXml);
		} catch (Exception ex) {
			return "";
		}

	}
	
	
	/**
	 * Add element into the xml
	 * @param element A jsoup element
	 * @param rootElement A xml element 
	 */
	public static void insertNode(org.jsoup.nodes.Element element, ElementImpl rootElement) {
		// A row with no cells is skipped. A row with two or more cells becomes an element named
		// after the first cell with its value from the second. A row with one cell either flattens
		// a nested table into the same parent or adds an "item" text element.
		Element xmlElement = null;
		if (element.children().size() == 0) {
			return;
		}
		if (element.children().size() >= 2) {
			// For example, "$key" gives the element "key". A name that is not valid XML throws,
			// and convert then returns "".
			xmlElement = docXml.createElement(element.child(0).text().replace("$", ""));
		}
		if (element.children().size() == 1) {
			org.jsoup.nodes.Element tab = element.child(0).selectFirst("table");
			if(tab != null) {
				Elements rows = tab.children().first().children();
				for(org.jsoup.nodes.Element node : rows) {
					insertNode(node, rootElement);
				}
			}else if(element.child(0).tagName() == "td") {
				ElementImpl item = (ElementImpl)docXml.createElement("item");
				rootElement.appendChild(item);
				item.appendChild(docXml.createTextNode(element.child(0).text()));
			}
			return;
		}
		rootElement.appendChild(xmlElement);
		// A value cell that holds a table becomes child elements, one per row; any other value
		// cell becomes text.
		if (element.child(1).children().size() != 0 && element.child(1).child(0).tagName() == "table") {
			org.jsoup.nodes.Element tab = element.child(1).child(0);
			if(tab.children().size() != 0) {
				Elements rows = tab.children().first().children();
				for (org.jsoup.nodes.Element node : rows) {
					insertNode(node, (ElementImpl) xmlElement);
				}
			}
			
		} else {
			xmlElement.appendChild(docXml.createTextNode(element.child(1).text()));
		}
	}
}
