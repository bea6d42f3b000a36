package com.sh.common.http.protocol;

import com.squareup.okhttp.MediaType;

/**
 * One request to the API server: where it goes, what it posts, and how its answer is read.
 */
public interface J_IProtocol {
    J_IProtocol tag(Object tag);

    Object tag();

    String post();

    String url();

    MediaType mediaType();

    /** Local file or folder the request uploads from or downloads into. */
    String path();

    Object parseResponse(String ret) throws Exception;
}
