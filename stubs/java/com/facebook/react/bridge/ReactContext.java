/*
 * The front activity comes from application lifecycle callbacks, where React Native sets it on
 * host resume; a JS module is a proxy whose methods only record the call and return null.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Stand-in for React Native's context. It follows which activity of the app is in front, and a JS
 * module it hands out records each call in the CatalystInstance, as what JS received.
 */
public class ReactContext extends ContextWrapper {

    private final CatalystInstance mCatalystInstance = new CatalystInstance();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
        ((Application) base.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public CatalystInstance getCatalystInstance() {
        return mCatalystInstance;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    Log.i("ReactNative", "JS module call " + method.getName() + Arrays.toString(args));
                    mCatalystInstance.record(jsInterface.getSimpleName() + "." + method.getName(), Arrays.asList(args));
                    return null;
                }));
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
}
