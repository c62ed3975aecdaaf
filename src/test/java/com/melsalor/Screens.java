/*
 * Shared steps for the Robolectric tests of the scan flow: a page image from the test resources
 * goes to the JS app as a file URI, the screen that opens is returned, and later steps tap it and
 * read its views and dialogs. await fails the test when JsApp.idleUntil reports false. The dialog
 * steps work on the AlertDialog Robolectric recorded last.
 */
package com.melsalor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsalor.example.JsApp;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/** What the tests do on the screens, as a person and the JS app would. */
final class Screens {

    private Screens() {
    }

    static String page(String name) {
        // Resolved against the JVM's working directory; whether the file exists is not checked
        // here.
        return new File("src/test/resources/pages/" + name).getAbsolutePath();
    }

    /** JS opens the scan screen on a page image. */
    static OcrActivity openScan(String name) throws Exception {
        JsApp.start().getFIlePath(Uri.fromFile(new File(page(name))).toString(), 1);
        return JsApp.<OcrActivity>openStartedScreen().get();
    }

    /** Opens the scan screen and taps OK, until the cropped page shows. */
    static OcrActivity cropped(String name) throws Exception {
        OcrActivity screen = openScan(name);
        screen.findViewById(R.id.tv_ok).performClick();
        await(() -> shownImage(screen, R.id.iv_image) != null);
        return screen;
    }

    static Bitmap shownImage(Activity screen, int id) {
        // Gives null for an empty view or a drawable that is not a BitmapDrawable, which lets
        // cropped poll it until the bitmap appears.
        return ((ImageView) screen.findViewById(id)).getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap() : null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue(JsApp.idleUntil(done));
    }

    /** Taps entry N of the list that shows. */
    static void choose(int entry) {
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    }

    /** The message of the alert that shows, if any (progress dialogs aside). */
    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Progress dialogs and dismissed alerts give null, and a null message becomes the string
        // null.
        return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing() ? String.valueOf(Shadows.shadowOf(dialog).getMessage()) : null;
    }
}
