/*
 * createMap gives a plain HashMap here, unlike React Native, whose WritableNativeMap is held in
 * native code.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Stand-in for React Native's factory of values sent to JS.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    static class WritableNativeMap extends HashMap<String, Object> implements WritableMap {
        @Override
        public void putString(String key, String value) {
            put(key, value);
        }
    }
}
