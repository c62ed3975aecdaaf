/*
 * Nothing reaches JS; calls are only logged and kept in a live list.
 */
package com.facebook.react.bridge;

import android.util.Log;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's bridge to JS. It holds the native modules by name, and records (and
 * logs) each call JS receives: "module.method" followed by the arguments.
 */
public class CatalystInstance {

    private final Map<String, NativeModule> mNativeModules = new HashMap<>();
    private final List<List<Object>> mReceivedByJs = new ArrayList<>();

    public void registerModules(List<ReactPackage> packages, ReactApplicationContext reactContext) {
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                // A duplicate name silently replaces the earlier module, where React Native
                // throws.
                mNativeModules.put(module.getName(), module);
            }
        }
    }

    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }

    public void callFunction(String module, String method, WritableNativeArray arguments) {
        Log.i("ReactNative", "JS call " + module + "." + method + arguments);
        record(module + "." + method, arguments);
    }

    void record(String call, List<Object> arguments) {
        List<Object> received = new ArrayList<>();
        received.add(call);
        received.addAll(arguments);
        mReceivedByJs.add(received);
    }

    /** What JS has received so far, oldest first. */
    public List<List<Object>> getReceivedByJs() {
        return mReceivedByJs;
    }
}
