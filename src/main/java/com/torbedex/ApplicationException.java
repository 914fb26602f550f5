package com.torbedex;

/**
 * Checked exception for application-level failures. The message is shown to users, so it is
 * often Chinese text; database errors are usually passed on as the cause.
 */
public class ApplicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationException(String message) {
		super(message);
	}

	public ApplicationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ApplicationException(Throwable cause) {
		super(cause);
	}
}
