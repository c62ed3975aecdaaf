/*
 * Declares only getName, while React Native's interface has further members.
 */
package com.facebook.react.bridge;

/**
 * Stand-in for React Native's native module: JS finds it under its name.
 */
public interface NativeModule {

    String getName();
}
