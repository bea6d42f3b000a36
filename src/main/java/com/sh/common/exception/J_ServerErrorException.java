/*
 * Checked exception holding an error message and a numeric code; J_ClientApi fills the code from
 * an HTTP status or from a "rc" of 400, and otherwise it stays 0.
 */
package com.sh.common.exception;

public class J_ServerErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    public String causeMsg = null;
    public int causeCode = 0;

    public J_ServerErrorException(String error) {
        super(error);
        causeMsg = error;
    }

    public J_ServerErrorException(String error, int code) {
        super(error);
        causeMsg = error;
        causeCode = code;
    }

    public String getCauseMsg() {
        return causeMsg;
    }

    /**
     * Returns the public causeMsg field, so a later change to that field also changes the message.
     */
    public String getMessage() {
        return causeMsg;
    }

    public int getCauseCode() {
        return causeCode;
    }

}
