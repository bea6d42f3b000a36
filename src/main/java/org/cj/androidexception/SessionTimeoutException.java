package org.cj.androidexception;

/**
 * The server reported that the session has expired, so the user must log in again.
 */
public class SessionTimeoutException extends MException {

	private static final long serialVersionUID = 1L;

	public SessionTimeoutException(String msg, int code) {
		super(msg, code);
	}

}
