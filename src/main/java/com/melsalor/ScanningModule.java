/*
 * Exposes three methods to JavaScript through the React Native bridge under the name
 * ScanningModule. Two of them start native screens with their data in intent extras: OcrActivity
 * gets an image path and orientation, and PDFActivity gets a PDF path under the desc extra it
 * reads. The third calls the JavaScript module function downloadPDF directly with a fixed string.
 */
package com.melsalor;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;

public class ScanningModule extends ReactContextBaseJavaModule {

    public ScanningModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    /**
     * Passes the image path and orientation as extras. NEW_TASK is set because the start comes
     * from the application context, not from an Activity.
     */
    @ReactMethod
    public void getFIlePath(String filePath, double pictureOrientation) {


        Intent intent = new Intent(getReactApplicationContext(), OcrActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("filePath", filePath);
        intent.putExtra("pictureOrientation", pictureOrientation);

        getReactApplicationContext().startActivity(intent);
    }
    /**
     * Returns an empty string when the activity was started, and the exception message when
     * starting it failed.
     */
    @ReactMethod
    public String convertTextFromPdf(String desc) {
        try {
            Intent intent = new Intent(getReactApplicationContext(), PDFActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("desc", desc);

            getReactApplicationContext().startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
            return e.getMessage();
        }
        return "";

    }
    /**
     * Does nothing when no activity is in the foreground or the React context is not yet created.
     */
    @ReactMethod
    void callJavaScript() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            MainApplication mainApplication = (MainApplication) activity.getApplication();
            ReactInstanceManager reactInstanceManager = mainApplication.getReactNativeHost().getReactInstanceManager();

            ReactContext currentReactContext = reactInstanceManager.getCurrentReactContext();

            if (currentReactContext != null) {
                CatalystInstance catalystInstance = currentReactContext.getCatalystInstance();
                WritableNativeArray params = new WritableNativeArray();
                params.pushString("Hello, JavaScript!");
                catalystInstance.callFunction("JavaScriptVisibleToJava", "downloadPDF", params);

            }
        }
    }


    @Override
    public String getName() {
        // JavaScript uses this name to look up the module among the native modules.
        return "ScanningModule";
    }
}
