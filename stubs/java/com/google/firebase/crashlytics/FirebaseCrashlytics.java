/*
 * The collection flag is ignored, whereas Firebase's method switches crash collection on or off.
 */
package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics, a crash-reporting service (its library can't be had here).
 * It reports nothing.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
