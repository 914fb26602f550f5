/*
 * Stand-in for the SMTP mail server named by email.smtpserver in config.xml, to which
 * com.email.SendEmail hands the timer's urging mails (TodoSchema). It runs the SubEthaSMTP server
 * (com.github.davidmoten:subethasmtp) on a loopback port, accepts every mail, prints sender,
 * recipient and subject of each, and stores each as an .eml file.
 */
package smtpstandin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.subethamail.smtp.server.SMTPServer;

/**
 * Usage: SmtpServer [port [folder]]; the port defaults to 2525, the folder to target/mail. Stop
 * it with Ctrl+C.
 */
public class SmtpServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2525;
		final File folder = new File(args.length > 1 ? args[1] : "target/mail");
		folder.mkdirs();
		final AtomicInteger count = new AtomicInteger();
		final long start = System.currentTimeMillis();
		SMTPServer server = SMTPServer.port(port).bindAddress(InetAddress.getLoopbackAddress())
				.messageHandler((context, from, to, data) -> {
					int n = count.incrementAndGet();
					File file = new File(folder, "mail-" + start + "-" + n + ".eml");
					String subject;
					try {
						try (OutputStream out = new FileOutputStream(file)) {
							out.write(data);
						}
						subject = new MimeMessage(Session.getInstance(new Properties()),
								new ByteArrayInputStream(data)).getSubject();
					} catch (Exception e) {
						subject = "(unreadable: " + e + ")";
					}
					System.out.println("mail " + n + ": from=" + from + " to=" + to + " subject=" + subject + " -> " + file);
				}).build();
		server.start();
		System.out.println("SMTP stand-in on localhost:" + port + ", mails stored in " + folder.getAbsolutePath());
	}
}
