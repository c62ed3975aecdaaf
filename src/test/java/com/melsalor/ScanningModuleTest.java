package com.melsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.melsalor.example.JsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanningModuleTest {

    static String page(String name) {
        return Uri.fromFile(new File("src/test/resources/pages/" + name).getAbsoluteFile()).toString();
    }

    static Bitmap cropViewImage(OcrActivity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_crop)).getDrawable()).getBitmap();
    }

    @Test
    public void getFIlePathOpensTheScanScreenWithTheImageUpright() throws Exception {
        // 200×100, red left half and blue right half, EXIF "rotate 90": upright, red is on top.
        JsApp.start().getFIlePath(page("exif90.jpg"), 1);
        Bitmap upright = cropViewImage(JsApp.<OcrActivity>openStartedScreen().get());
        assertEquals(100, upright.getWidth());
        assertEquals(200, upright.getHeight());
        int top = upright.getPixel(50, 20);
        int bottom = upright.getPixel(50, 180);
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 80);
        assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 80);
    }
}
