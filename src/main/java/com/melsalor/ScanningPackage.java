/*
 * React calls createNativeModules when it builds a context, and registers the modules that come
 * back.
 */
package com.melsalor;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers ScanningModule with React Native, so JS finds it under its name.
 */
public class ScanningPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A new ScanningModule for each context, holding that context.
        modules.add(new ScanningModule(reactContext));
        return modules;
    }
}
