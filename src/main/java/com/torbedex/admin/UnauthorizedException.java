package com.torbedex.admin;

/**
 * Thrown when a user cannot be authenticated: wrong user name or password, a disabled account,
 * a login from an IP the account is not allowed to use, or no valid login token.
 */
public class UnauthorizedException extends Exception {

	public UnauthorizedException() {
		super();
	}

	public UnauthorizedException(String message) {
		super(message);
	}
}
