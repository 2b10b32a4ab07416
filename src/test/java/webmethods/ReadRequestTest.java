/*
 * Tests how ReadRequest fills a request template: each <<KEY>> placeholder takes the value mapped
 * to KEY at every place it appears, and the filled text then parses as XML. Keys that the template
 * never uses and blank values are gathered into one ReempRequestException.
 */
package webmethods;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.testng.annotations.Test;
import org.w3c.dom.Document;

import exceptions.ReempRequestException;
import utils.webmethods.ReadRequest;

/**
 * Request templates with <<KEY>> placeholders filled by ReadRequest.
 */
public class ReadRequestTest {

	@Test
	public void replaceDataRequestFileLlenaLasLlaves() throws IOException, ReempRequestException {
		// replaceDataRequestFile takes a path, so the template goes into a temp file, and the
		// finally block deletes that file even when an assertion fails.
		File plantilla = File.createTempFile("request", ".xml");
		try {
			// ID_CLIENTE appears twice to show that every occurrence is replaced, not only the
			// first.
			Files.write(plantilla.toPath(), "<pedido><cliente><<ID_CLIENTE>></cliente><copia><<ID_CLIENTE>></copia><fecha><<FECHA>></fecha></pedido>"
					.getBytes(StandardCharsets.UTF_8));
			HashMap<String, String> datos = new HashMap<>();
			datos.put("ID_CLIENTE", "42");
			datos.put("FECHA", "2024-01-31");
			String request = ReadRequest.replaceDataRequestFile(plantilla.getPath(), datos);

			assertEquals(request, "<pedido><cliente>42</cliente><copia>42</copia><fecha>2024-01-31</fecha></pedido>");
			// Parsing the filled text shows that the substituted values leave well-formed XML.
			Document xml = ReadRequest.convertStringToXMLDocument(request);
			assertEquals(xml.getElementsByTagName("copia").item(0).getTextContent(), "42");
		} finally {
			plantilla.delete();
		}
	}

	@Test
	public void llavesAusentesYValoresVaciosDanUnaSolaExcepcion() {
		HashMap<String, String> datos = new HashMap<>();
		datos.put("USADA", "1");
		// A value made only of spaces counts as empty, as the second part of the message checks.
		datos.put("VACIA", "  ");
		datos.put("FALTA_A", "x");
		datos.put("FALTA_B", "y");
		try {
			ReadRequest.replaceDataRequestString("<a><<USADA>></a><b><<VACIA>></b>", datos);
			fail("no exception");
		} catch (ReempRequestException e) {
			// Keys missing from the template are listed before this phrase and blank values after
			// it, so exactly two parts means both problems reached the same exception.
			String[] partes = e.getMessage().split("Se intenta usar datos nulos o vacios");
			assertEquals(partes.length, 2, e.getMessage());
			assertTrue(partes[0].contains("que no existen en el documento") && partes[0].contains("\n FALTA_A")
					&& partes[0].contains("\n FALTA_B"), e.getMessage());
			assertTrue(partes[1].contains("\n VACIA"), e.getMessage());
			// USADA is used by the template and is not blank, so it is named nowhere in the
			// message.
			assertFalse(e.getMessage().contains("USADA"), e.getMessage());
		}
		// An unfilled placeholder leaves <<USADA>> in the text, which is not well-formed XML, and
		// the conversion gives null instead of throwing.
		assertNull(ReadRequest.convertStringToXMLDocument("<a><<USADA>></a>"));
	}
}
