/*
 * Each test starts a GreenMail SMTP server with one account, drives the mail or zip code against
 * it and reads back what arrived. Two tests run EjemploBasico as suite Regresion through
 * SuiteRunner with the properties from correo, then unzip the attachment. One test writes a copy
 * of Config/config.properties with an empty email_user and swaps Config.configurationFile around a
 * direct EmailUtil send. The last one zips a folder and a loose file with ZipUtil and checks the
 * entry paths.
 */
package email;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import config.Config;
import config.ConfigFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.FileUtils;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import ejemplos.EjemploBasico;
import support.SuiteRunner;
import utils.EmailUtil;
import utils.ZipUtil;

/**
 * E-mail of the results through GreenMail, which holds a user, so a login with other credentials
 * is refused.
 */
public class EmailTest {

	private GreenMail greenMail;
	private File dir;

	@BeforeMethod
	public void iniciar() throws Exception {
		// Port 0 with dynamicPort lets GreenMail take a free loopback port, read back through
		// getSmtp().getPort().
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		// This registers the only account, so an SMTP login with any other user or password is
		// refused.
		greenMail.setUser("framework@localhost", "tester", "secreto");
		greenMail.start();
		dir = Files.createTempDirectory("email").toFile();
	}

	/**
	 * alwaysRun makes the server stop and the temp directory go away even when the test or its
	 * setup failed.
	 */
	@AfterMethod(alwaysRun = true)
	public void terminar() throws Exception {
		greenMail.stop();
		FileUtils.deleteDirectory(dir);
	}

	@Test
	public void suiteEnviaResultadosPorCorreo() throws Exception {
		Map<String, String> props = correo();
		// Two addresses separated by ';' are expected to give two messages, one delivered to each.
		props.put("email_to", "uno@localhost;dos@localhost");
		SuiteRunner.run(dir, props, "Regresion", EjemploBasico.class);

		MimeMessage[] mensajes = greenMail.getReceivedMessages();
		assertEquals(mensajes.length, 2, "one message per recipient");
		for (String destinatario : new String[] { "uno@localhost", "dos@localhost" }) {
			// The lookup is by the recipient's address, and index 0 is the single message it
			// received.
			MimeMessage mensaje = greenMail.getReceivedMessagesForDomain(destinatario)[0];
			assertEquals(mensaje.getSubject(), "Ejecución automatizada");
			Multipart partes = (Multipart) mensaje.getContent();
			assertEquals(partes.getBodyPart(0).getContent(), "<h3>Correo automático de framework por ejecución</h3>");
			assertEquals(partes.getBodyPart(1).getFileName(), "email-output.zip");
			// The attachment is read as a zip straight from the MIME part. Report.html is expected
			// at the root and Word files under evidencias-word/Regresion/todas.
			List<String> entradas = entradas(new ZipInputStream(partes.getBodyPart(1).getInputStream()));
			assertTrue(entradas.contains("Report.html"), entradas.toString());
			assertTrue(entradas.stream().anyMatch(e -> e.matches("evidencias-word/Regresion/todas/.+\\.docx")),
					entradas.toString());
		}
	}

	@Test
	public void sinEvidenciaWordEnviaElReporte() throws Exception {
		Map<String, String> props = correo();
		// With Word evidence off the zip must still carry the report. No email_to is set here, and
		// exactly one message is expected.
		props.put("generate_word", "false");
		SuiteRunner.run(dir, props, "Regresion", EjemploBasico.class);

		MimeMessage[] mensajes = greenMail.getReceivedMessages();
		assertEquals(mensajes.length, 1);
		Multipart partes = (Multipart) mensajes[0].getContent();
		assertTrue(entradas(new ZipInputStream(partes.getBodyPart(1).getInputStream())).contains("Report.html"));
	}

	@Test
	public void enviaSinLoginConUsuarioVacio() throws Exception {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream("Config/config.properties")) {
			props.load(in);
		}
		props.setProperty("email_host", "127.0.0.1");
		props.setProperty("email_port", String.valueOf(greenMail.getSmtp().getPort()));
		// The test expects an empty user to let the mail go out, and GreenMail to accept the
		// message.
		props.setProperty("email_user", "");
		File propiedades = new File(dir, "config.properties");
		try (FileOutputStream out = new FileOutputStream(propiedades)) {
			props.store(out, null);
		}
		// Config.configurationFile is static and shared. The old value is kept and put back in
		// finally, so later tests read the real configuration even if sending throws.
		ConfigFile anterior = Config.configurationFile;
		try {
			Config.configurationFile = new ConfigFile(propiedades.getPath());
			EmailUtil email = new EmailUtil();
			email.setSubject("Sin login");
			email.addDestinatario("uno@localhost");
			email.sendEmail();
		} finally {
			Config.configurationFile = anterior;
		}
		assertEquals(greenMail.getReceivedMessages().length, 1);
	}

	@Test
	public void zipConservaArbolDeCarpeta() throws Exception {
		File carpeta = new File(dir, "carpeta");
		FileUtils.write(new File(carpeta, "sub/a.txt"), "a", "UTF-8");
		FileUtils.write(new File(carpeta, "b.txt"), "b", "UTF-8");
		File suelto = new File(dir, "c.txt");
		FileUtils.write(suelto, "c", "UTF-8");
		File zip = new File(dir, "salida.zip");
		// One directory and one loose file are passed. The expected entries keep the directory's
		// own name as a prefix, with its subfolders, while the loose file sits at the root.
		ZipUtil.zipFilesAndDirectories(Arrays.asList(carpeta.getPath(), suelto.getPath()), zip.getPath());

		List<String> entradas = entradas(new ZipInputStream(new FileInputStream(zip)));
		// Sorting makes the check independent of entry order. The expected list has no directory
		// entries, so only file entries may appear.
		entradas.sort(null);
		assertEquals(entradas, Arrays.asList("c.txt", "carpeta/b.txt", "carpeta/sub/a.txt"));
	}

	/** The properties of a suite that mails its results to GreenMail, without PDF. */
	private Map<String, String> correo() throws Exception {
		// This enables mail to the GreenMail host, port and account, with the password given
		// Base64-encoded rather than plain, and turns PDF generation off.
		Map<String, String> props = new HashMap<>();
		props.put("email_enable", "true");
		props.put("email_host", "127.0.0.1");
		props.put("email_port", String.valueOf(greenMail.getSmtp().getPort()));
		props.put("email_user", "tester");
		props.put("email_password", Base64.getEncoder().encodeToString("secreto".getBytes("UTF-8")));
		props.put("generate_pdf", "false");
		return props;
	}

	private static List<String> entradas(ZipInputStream zip) throws Exception {
		List<String> nombres = new ArrayList<>();
		// The try-with-resources closes the stream passed in, so callers don't close it.
		// getNextEntry returns null after the last entry, which ends the loop.
		try (ZipInputStream in = zip) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;)
				nombres.add(e.getName());
		}
		return nombres;
	}
}
