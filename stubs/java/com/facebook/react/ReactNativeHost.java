/*
 * Only getPackages is abstract here; React Native's host also asks for getUseDeveloperSupport.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * Stand-in for React Native's host (com.facebook.react), whose Android bridge needs native
 * libraries that can't load here. It hands the app's packages to its ReactInstanceManager.
 */
public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        }
        return mReactInstanceManager;
    }
}
