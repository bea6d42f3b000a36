package org.cj.androidexception;

/**
 * The response could not be decoded.
 */
public class DecodeMessageException extends MException {

	private static final long serialVersionUID = 1L;

	public DecodeMessageException(String msg) {
		super(msg);
	}

}
