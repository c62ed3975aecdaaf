/*
 * Keeps the scan session on the Application, so pages kept with Scan more outlive each
 * OcrActivity, and the tests read and set these fields directly. It also owns the single
 * ReactNativeHost, whose package list gives React ScanningModule.
 */
package com.melsalor;

import android.app.Application;
import android.graphics.Bitmap;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the multi-page scan session, which outlives each OcrActivity, and the React Native host
 * whose packages register ScanningModule.
 */
public class MainApplication extends Application {

    /** OCR text of the pages kept so far with Scan more. */
    public String globalDescription = "";
    /** True while a multi-page session is going on. */
    public boolean globalShowMore = false;
    /** Pages kept so far; their files are MI_0, MI_1, … */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /** Index of the next page file. */
    public int positionImageName = 0;

    /**
     * Made once per application. getPackages lists only ScanningPackage, so ScanningModule is the
     * one native module this host adds.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new ScanningPackage());
        }
    };

    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
