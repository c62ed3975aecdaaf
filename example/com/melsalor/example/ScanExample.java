/*
 * Runs the whole flow from system properties. JsApp.start gives the module, each file goes to the
 * module call that its extension picks, the started screen opens, and the clicks listed for that
 * file are made; settle lets dialogs and image loads finish after each step. After the last file
 * it scans what JS received for saved PDFs, copies them into target/, and draws the last screen's
 * window into target/screen.png.
 */
package com.melsalor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.melsalor.R;
import com.melsalor.ScanningModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

/**
 * The start: plays the JS app on Android (Robolectric). For each file given (-Dfile=a.jpg,b.pdf),
 * it calls ScanningModule as JS does, getFIlePath(uri, -Dorientation) for an image or
 * convertTextFromPdf(path) for a PDF, opens the screen the module asked for, and taps what
 * -Dclicks says for that file (view ids, "item:N" for entry N of the open list; files are
 * separated by ";"). It prints what the screen and JS show and saves the last screen as
 * target/screen.png, and a PDF the app saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp")
public class ScanExample {

    @Test
    public void run() throws Exception {
        ScanningModule module = JsApp.start();
        // -Dfile must be set. Files are split on "," and click groups on ";", and the two are
        // matched by index: -Dfile=a.jpg,b.pdf -Dclicks=tv_translate,item:1;tv_download taps
        // tv_translate and then list entry 1 on a.jpg's screen, then tv_download on b.pdf's
        // screen.
        String[] files = System.getProperty("file").split(",");
        // Without -Dclicks this gives one empty group. Its single empty click is skipped, but it
        // still settles and prints.
        String[] clicks = System.getProperty("clicks", "").split(";");
        Activity screen = null;
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i]).getAbsoluteFile();
            // Only the extension picks the call, and case does not matter. Anything that doesn't
            // end in .pdf is treated as an image, with -Dorientation defaulting to 1.
            if (file.getName().toLowerCase().endsWith(".pdf")) {
                module.convertTextFromPdf(file.getPath());
            } else {
                module.getFIlePath(Uri.fromFile(file).toString(), Double.parseDouble(System.getProperty("orientation", "1")));
            }
            screen = JsApp.openStartedScreen().get();
            settle(screen);
            // A file beyond the last click group gets no clicks.
            for (String click : i < clicks.length ? clicks[i].split(",") : new String[0]) {
                if (click.startsWith("item:")) {
                    // "item:" is five characters long, so item:2 clicks entry 2 of the latest
                    // alert dialog's list.
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(click.substring(5)));
                } else if (!click.isEmpty()) {
                    // Other clicks are resource id names looked up in the app's package, so a
                    // misspelt name finds no view and the click fails.
                    screen.findViewById(screen.getResources().getIdentifier(click, "id", screen.getPackageName())).performClick();
                }
                settle(screen);
                System.out.println("after " + click + ": " + shown(screen));
            }
        }
        System.out.println("JS received: " + JsApp.catalyst().getReceivedByJs());
        for (List<Object> received : JsApp.catalyst().getReceivedByJs()) {
            // Only the onFilePath event carries a Map as its third element; the downloadPDF calls
            // hold two strings and are skipped.
            if (received.size() > 2 && received.get(2) instanceof Map) {
                // A saved PDF: kept under target/, since Android's storage here is gone after the run.
                File pdf = new File(Uri.parse((String) ((Map<?, ?>) received.get(2)).get("filePath")).getPath());
                Files.copy(pdf.toPath(), new File("target", pdf.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("PDF saved as target/" + pdf.getName());
            }
        }
        // screen is the last screen opened; the size of its window comes from the @Config
        // qualifiers.
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }

    /** Waits until no progress dialog shows, then lets Glide finish. */
    private static void settle(Activity screen) throws InterruptedException {
        // First wait: return once the progress dialog is gone or the screen has closed, for up to
        // 60 s.
        JsApp.idleUntil(() -> screen.isFinishing() || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        // Then ten extra rounds for loads that show no dialog. The counter sits in an array
        // because the lambda can't change a local, and the check turns true on the eleventh call:
        // about 1.1 s of looper time and 1 s of real sleep.
        int[] rounds = {0};
        JsApp.idleUntil(() -> ++rounds[0] > 10);
    }

    private static String shown(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both views must exist on every screen shown, since getText is called on them with no
        // null check.
        TextView desc = screen.findViewById(R.id.tv_desc);
        TextView translated = screen.findViewById(R.id.tv_traslate);
        return (screen.isFinishing() ? "screen closed; " : "") + "tv_desc=\"" + desc.getText() + "\" tv_traslate=\"" + translated.getText()
                + "\" dialog=" + (dialog != null && dialog.isShowing() ? dialogText(dialog) : "none");
    }

    private static String dialogText(Dialog dialog) {
        // An AlertDialog is shown by its message in quotes; any other dialog, such as a
        // ProgressDialog, only by its class name.
        return dialog instanceof android.app.AlertDialog ? "\"" + shadowOf((android.app.AlertDialog) dialog).getMessage() + "\"" : dialog.getClass().getSimpleName();
    }
}
