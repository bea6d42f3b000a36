package org.cj.androidexception;

/**
 * The server answered with an error status; the message is the server's description.
 */
public class ServerErrorException extends MException {

	private static final long serialVersionUID = 1L;

	public ServerErrorException(String msg, int code) {
		super(msg, code);
	}

}
