package com.sh.common.http.protocol;

/**
 * Result of a request; ret is the raw answer body.
 */
public interface J_Callback<T> {
    <T> void onSuccess(J_IProtocol protocol, String ret);

    <T> void onFailed(J_IProtocol protocol, Exception e);
}
