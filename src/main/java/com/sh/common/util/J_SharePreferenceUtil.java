/*
 * Stores and reads app settings through one process-wide instance that wraps a private preferences
 * file named j_share. init must run with a Context before any other call, because every method
 * reads mPreferences. String, Boolean, Integer, Long and Float values go in under their own key.
 * Any other object is Java-serialized, encoded as text and put under OBJ plus the key. get checks
 * the plain key first and the prefixed key second.
 */
package com.sh.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * App settings in one SharedPreferences file. String/Boolean/Integer/Long/Float are kept as they are;
 * any other Serializable value is kept as Base64 of its Java serialization under OBJ + key.
 */
public class J_SharePreferenceUtil {

    static final String OBJ = "obj:";
    static J_SharePreferenceUtil util = new J_SharePreferenceUtil();
    SharedPreferences mPreferences;

    private J_SharePreferenceUtil() {
    }

    public static J_SharePreferenceUtil get() {
        return util;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences("j_share", Context.MODE_PRIVATE);
    }

    /** A null value removes the key. */
    public void set(String key, Object value) throws IOException {
        // Both forms of the key are cleared before the put, so a key never holds a value in both
        // forms, and a null value leaves it removed.
        SharedPreferences.Editor editor = mPreferences.edit().remove(key).remove(OBJ + key);
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A value that does not implement Serializable fails this cast with ClassCastException
            // before anything is stored.
            out.writeObject((Serializable) value);
            out.close();
            editor.putString(OBJ + key, J_Base64.encode(bytes.toByteArray()));
        }
        editor.apply();
    }

    /** The stored value of key (of the type it was set with), or def when there is none. */
    public Object get(String key, Object def) throws IOException, ClassNotFoundException {
        if (mPreferences.contains(key)) {
            // getAll returns the value boxed in the type it was put with, for example an Integer
            // for putInt, which is why get needs no type argument.
            return mPreferences.getAll().get(key);
        }
        String obj = mPreferences.getString(OBJ + key, null);
        if (obj == null) {
            return def;
        }
        // Reading back needs the stored object's class on the classpath; otherwise readObject
        // throws ClassNotFoundException.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(obj, Base64.NO_WRAP)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * Reads only the plain key, where set puts Boolean values; a missing key returns def.
     */
    public boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public void remove(String key) {
        // Clears both forms so that no later get can find either one.
        mPreferences.edit().remove(key).remove(OBJ + key).apply();
    }
}
