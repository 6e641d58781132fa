/*
 * Wraps Hawk behind one eagerly created instance with typed get and put for long and String
 * values; each getter returns the given default when Hawk holds nothing for the key.
 */
package com.dalrario.lanfutun.config;

import com.orhanobut.hawk.Hawk;

/**
 * App-wide values that outlive a run, kept in Hawk (initialised by LFTUserUtils).
 */
public class LFTSystemParams {
    private static LFTSystemParams instance = new LFTSystemParams();

    public static LFTSystemParams getInstance() {
        return instance;
    }

    public long getLong(String key, long defaultValue) {
        // The default's type sets the return type, so a key must be read with the type it was
        // stored under or the result fails to cast.
        return Hawk.get(key, defaultValue);
    }

    public void setLong(String key, long value) {
        Hawk.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public void setString(String key, String value) {
        Hawk.put(key, value);
    }
}
