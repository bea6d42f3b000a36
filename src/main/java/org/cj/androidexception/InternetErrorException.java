/*
 * Signals a network failure. getMessage and getLocalizedMessage are both routed to MException's
 * getCauseMsg, so callers always get that text.
 */
package org.cj.androidexception;

public class InternetErrorException extends MException {

	private static final long serialVersionUID = 1L;

	public InternetErrorException(String msg) {
		super(msg);
	} 

	public InternetErrorException(String msg, int code) {
		super(msg, code);
	} 

	@Override
	public String getCauseMsg() {
		return super.getCauseMsg();
	}

	@Override
	public String getMessage() {
		return this.getCauseMsg();
	}

	@Override
	public String getLocalizedMessage() {
		return this.getCauseMsg();
	}

	@Override
	public int getCauseCode() {
		return super.getCauseCode();
	}

	@Override
	public Throwable getCause() {
		return super.getCause();
	}

}
