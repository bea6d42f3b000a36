package org.cj.androidexception;

/**
 * Base of the framework's exceptions: a message and a code (0 unless given).
 */
public class MException extends Exception {

	private static final long serialVersionUID = 1L;

	protected String causeMsg;
	protected int causeCode = 0;

	public MException(String msg) {
		super(msg);
		causeMsg = msg;
	}

	public MException(String msg, int code) {
		super(msg);
		causeMsg = msg;
		causeCode = code;
	}

	public String getCauseMsg() {
		return causeMsg;
	}

	public int getCauseCode() {
		return causeCode;
	}

}
