/*
 * Collects a subject, an HTML body, recipients and attachment paths through its setters, then
 * sendEmail builds one multipart MIME message and sends it to the SMTP host and port from the
 * configuration. Whether the configured email_user is empty decides both whether SMTP
 * authentication is on and which Transport.send form is used. Mail and file errors are logged and
 * not thrown, so a caller can't tell from the call whether the mail went out.
 */
package utils;

import config.Config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends an HTML mail with attachments through the SMTP server of the configuration, from
 * email_from; it logs in with email_user and email_password unless the user is empty.
 */
public class EmailUtil {

	private static final Logger logger = LoggerFactory.getLogger(EmailUtil.class);

	/**
	 * Empty defaults let sendEmail run even when no setter was called first.
	 */
	private String subject = "";
	private String content = "";
	private List<String> destinatarios = new ArrayList<>();
	private List<String> files = new ArrayList<>();

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void addDestinatario(String destinatario) {
		destinatarios.add(destinatario);
	}

	public void addFile(String filePath) {
		files.add(filePath);
	}

	public void sendEmail() {
		String user = Config.configurationFile.email_user();
		Properties props = new Properties();
		props.put("mail.smtp.host", Config.configurationFile.email_host());
		props.put("mail.smtp.port", Config.configurationFile.email_port());
		// An empty user turns SMTP authentication off; email_user must not be null, since isEmpty
		// is called on it.
		props.put("mail.smtp.auth", String.valueOf(!user.isEmpty()));
		try {
			// A new Session is built on each send from these properties; no session is kept
			// between calls.
			Session session = Session.getInstance(props);
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(Config.configurationFile.email_from()));
			for (String destinatario : destinatarios)
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(destinatario));
			// The subject is encoded as UTF-8 so accented characters survive in the mail header.
			message.setSubject(subject, "UTF-8");

			Multipart multipart = new MimeMultipart();
			MimeBodyPart body = new MimeBodyPart();
			// The body part is always marked as HTML in UTF-8, even when the content is plain
			// text.
			body.setContent(content, "text/html; charset=UTF-8");
			multipart.addBodyPart(body);
			// Each path adds one attachment part after the body, in the order added.
			for (String file : files) {
				MimeBodyPart attachment = new MimeBodyPart();
				// The part takes its file name from the path; a missing or unreadable file makes
				// the send fail, and the failure is logged below.
				attachment.attachFile(new File(file));
				multipart.addBodyPart(attachment);
			}
			message.setContent(multipart);

			// Without a user the plain send is used, matching mail.smtp.auth being false;
			// otherwise it logs in with the configured user and password.
			if (user.isEmpty())
				Transport.send(message);
			else
				Transport.send(message, user, Config.configurationFile.email_password());
		} catch (MessagingException | IOException e) {
			// Errors stop here: the mail is not sent and nothing is rethrown.
			logger.error("Error sending email", e);
		}
	}
}
