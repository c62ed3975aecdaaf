/*
 * Declares only putString, unlike React Native's WritableMap, which also puts numbers, booleans,
 * maps and arrays.
 */
package com.facebook.react.bridge;

/**
 * Stand-in for React Native's map sent to JS.
 */
public interface WritableMap {

    void putString(String key, String value);
}
