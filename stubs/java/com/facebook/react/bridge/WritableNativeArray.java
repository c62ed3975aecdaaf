/*
 * A plain ArrayList with only pushString, while React Native's array lives in native code and
 * takes other types too.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Stand-in for React Native's array sent to JS.
 */
public class WritableNativeArray extends ArrayList<Object> {

    public void pushString(String value) {
        add(value);
    }
}
