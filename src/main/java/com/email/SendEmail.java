package com.email;

import java.util.Date;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Sends Email objects through an SMTP server with JavaMail, as UTF-8 plain text.
 */
public class SendEmail {

	private static Logger logger = Logger.getLogger(SendEmail.class);

	private static final SendEmail instance = new SendEmail();

	public static SendEmail getInstance() {
		return instance;
	}

	/**
	 * Sends one mail. Nothing is sent for a null mail or one with no recipient.
	 * 
	 * If the mail's from text contains no '@' it is used as the display name of an address made
	 * from the SMTP user (the user itself if it contains '@', else user@host). With no SMTP user
	 * the JavaMail default local address is the sender.
	 * 
	 * @param smtpServer "host" or "host:port".
	 * @param smtpUser the user to log in as; null or empty sends without authentication.
	 * @param smtpPassword the password of smtpUser.
	 * @param email the mail to send, may be null.
	 */
	public void send(String smtpServer, String smtpUser, String smtpPassword, Email email)
			throws MessagingException, java.io.UnsupportedEncodingException {
		if (email == null || email.getTo() == null || email.getTo().trim().length() == 0) {
			return;
		}
		String host = smtpServer;
		int port = -1;
		int colon = smtpServer.lastIndexOf(':');
		if (colon >= 0) {
			host = smtpServer.substring(0, colon);
			port = Integer.parseInt(smtpServer.substring(colon + 1).trim());
		}
		boolean auth = smtpUser != null && smtpUser.length() > 0;

		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		if (port > 0) {
			props.put("mail.smtp.port", String.valueOf(port));
		}
		props.put("mail.smtp.auth", String.valueOf(auth));
		Session session = Session.getInstance(props);

		MimeMessage message = new MimeMessage(session);
		String from = email.getFrom();
		if (from != null && from.indexOf('@') >= 0) {
			message.setFrom(new InternetAddress(from));
		} else if (auth) {
			String address = smtpUser.indexOf('@') >= 0 ? smtpUser : smtpUser + "@" + host;
			message.setFrom(new InternetAddress(address, from, "UTF-8"));
		} else {
			message.setFrom();
		}
		message.setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse(email.getTo()));
		message.setSubject(email.getSubject(), "UTF-8");
		message.setText(email.getBody() == null ? "" : email.getBody(), "UTF-8");
		message.setSentDate(new Date());

		Transport transport = session.getTransport("smtp");
		try {
			transport.connect(host, port, smtpUser, smtpPassword);
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			transport.close();
		}
		logger.debug("mail sent to " + email.getTo() + " via " + smtpServer);
	}
}
