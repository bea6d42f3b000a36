/*
 * Checked exception holding a message and a numeric code; the code stays 0 with the one-argument
 * constructor.
 */
package com.sh.common.exception;

public class J_SessionTimeoutException extends Exception {

    private static final long serialVersionUID = 1L;

    public String causeMsg = null;
    public int causeCode = 0;

    public J_SessionTimeoutException(String msg) {
        super(msg);
        causeMsg = msg;
    }

    public J_SessionTimeoutException(String msg, int code) {
        super(msg);
        causeMsg = msg;
        causeCode = code;
    }

    /**
     * getMessage is not overridden here, so it keeps the constructor text even if causeMsg is
     * reassigned.
     */
    public String getCauseMsg() {
        return causeMsg;
    }

    public int getCauseCode() {
        return causeCode;
    }

}
