package com.email;

/**
 * A plain-text mail: sender, recipient, subject and body.
 */
public class Email {

	private String from;
	private String to;
	private String subject;
	private String body;

	/**
	 * Returns the sender: an address, or a display name that SendEmail puts in front of an
	 * address made from the SMTP user.
	 */
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Returns the recipients: one address or a comma-separated list.
	 */
	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
