package com.sh.common.http.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sh.common.config.Config;
import com.squareup.okhttp.MediaType;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the JSON protocols: posts JSON to the server and reads the answer's "data" into T.
 */
public abstract class J_AbxProtocol<T> implements J_IProtocol {
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    Object mTag;
    T mResponse;

    @Override
    public J_IProtocol tag(Object tag) {
        mTag = tag;
        return this;
    }

    @Override
    public Object tag() {
        return mTag;
    }

    @Override
    public String url() {
        return Config.get().getServer();
    }

    @Override
    public MediaType mediaType() {
        return JSON;
    }

    @Override
    public String path() {
        return "";
    }

    /** The T this class was declared with, found on the subclass that names it. */
    Type responseType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != J_AbxProtocol.class) {
            c = c.getSuperclass();
        }
        Type t = c.getGenericSuperclass();
        return t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : Object.class;
    }

    @Override
    public T parseResponse(String ret) throws Exception {
        JsonElement data = body(ret).get("data");
        mResponse = new Gson().fromJson(data, responseType());
        return mResponse;
    }

    public T getResponse() {
        return mResponse;
    }

    /** The top-level object of an answer, for protocols that read fields beside "data". */
    static JsonObject body(String ret) {
        return JsonParser.parseString(ret).getAsJsonObject();
    }
}
