package org.cj.androidexception;

/**
 * The request could not be encoded.
 */
public class EncodeMessageException extends MException {

	private static final long serialVersionUID = 1L;

	public EncodeMessageException(String msg) {
		super(msg);
	}

}
