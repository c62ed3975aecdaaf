/*
 * Null context until createReactContextInBackground; each call builds a new one, remaking the
 * modules.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * Stand-in for React Native's instance manager. The React context exists once the host's part
 * (the JS app) has started it with createReactContextInBackground; it is made at once here.
 */
public class ReactInstanceManager {

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    public void createReactContextInBackground() {
        mCurrentReactContext = new ReactApplicationContext(mApplication);
        mCurrentReactContext.getCatalystInstance().registerModules(mPackages, mCurrentReactContext);
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mCurrentReactContext;
    }
}
