/*
 * MException subtype offering message-only and message-plus-code constructors.
 */
package org.cj.androidexception;

public class UnloginException extends MException {


	private static final long serialVersionUID = 1L;

	public UnloginException(String msg) {
		super(msg);
	}

	public UnloginException(String msg, int code) {
		super(msg, code);
	}

}
