/*
 * Drives the app under Robolectric for the examples and tests. start brings up CloudServer, the
 * Documents folder and the React context, then hands back the ScanningModule that JS would get.
 * app and catalyst reach the same MainApplication and its CatalystInstance, whose getReceivedByJs
 * lists what the app sent to JS. openStartedScreen turns the app's latest start request into a
 * live activity, and idleUntil pumps the main looper so that work posted there runs. Callers go in
 * this order: start, a module call, openStartedScreen, then idleUntil.
 */
package com.melsalor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.melsalor.MainApplication;
import com.melsalor.ScanningModule;
import com.melsalor.cloud.CloudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part, under Robolectric: plays the React Native app that loads this module, and the
 * device around it (its Documents folder, and the cloud services, through the stand-in server).
 */
public final class JsApp {

    private JsApp() {
    }

    /** Starts JS and the cloud stand-in, and gets ScanningModule as JS finds it, by its name. */
    public static ScanningModule start() throws IOException {
        CloudServer.startOnce();
        // The app saves its files under this folder; mkdirs leaves a folder that already exists as
        // it is.
        new File(Environment.getExternalStorageDirectory(), "Documents").mkdirs();
        ReactInstanceManager manager = app().getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        // The context is read straight after the request, so it must already exist by now. start
        // can be called again within one test, as the tests do.
        return (ScanningModule) catalyst().getNativeModule("ScanningModule");
    }

    public static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    public static CatalystInstance catalyst() {
        return app().getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
    }

    /** Creates and shows the screen that the app last asked Android to start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> openStartedScreen() throws ClassNotFoundException {
        // Each call takes one start request recorded by the shadow application.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // The same Intent is passed on, so the screen sees its extras; setup() takes it through
        // create, start and resume, and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Runs the main looper, where replies, timers and Glide's loads arrive, until done (60 s at
     * most).
     */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // 600 rounds of 100 ms bound the looper time at 60 s. done is checked after every idle, so
        // even a condition that is already true costs one 100 ms round.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            // idleFor only moves the looper's clock; the real sleep gives work on other threads,
            // such as Retrofit calls, wall time to finish and post back.
            Thread.sleep(100);
        }
        return false;
    }
}
