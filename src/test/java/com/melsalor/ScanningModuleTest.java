/*
 * Checks ScanningModule's calls from JS. getFIlePath opens OcrActivity with the image set upright
 * from its EXIF and then turned by the orientation argument, and a file that is not an image gives
 * an alert. convertTextFromPdf opens PDFActivity, and callJavaScript reaches JS only while an
 * activity is in front.
 */
package com.melsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.melsalor.example.JsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScanningModuleTest {

    /**
     * The image in iv_crop, which is the page before cropping.
     */
    private static Bitmap cropViewImage(OcrActivity screen) {
        return Screens.shownImage(screen, R.id.iv_crop);
    }

    /**
     * Thresholds rather than exact values, since JPEG decoding shifts colours slightly.
     */
    private static boolean red(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 80;
    }

    @Test
    public void getFIlePathOpensTheScanScreenWithTheImageUpright() throws Exception {
        // 200×100, red left half and blue right half, EXIF "rotate 90": upright, red is on top.
        Bitmap upright = cropViewImage(Screens.openScan("exif90.jpg"));
        assertEquals(100, upright.getWidth());
        assertEquals(200, upright.getHeight());
        // (50, 20) lies in the top half of the 100×200 page, and (50, 180) in the bottom half.
        assertTrue(red(upright.getPixel(50, 20)));
        assertTrue(Color.blue(upright.getPixel(50, 180)) > 200);
    }

    @Test
    public void pictureOrientationTurnsTheImageAgain() throws Exception {
        String uri = Uri.fromFile(new File(Screens.page("exif90.jpg"))).toString();
        // Orientation 3 turns the upright page a further quarter: 200 wide, with red on the right
        // at (180, 50).
        JsApp.start().getFIlePath(uri, 3);
        Bitmap turned90 = cropViewImage(JsApp.<OcrActivity>openStartedScreen().get());
        assertEquals(200, turned90.getWidth());
        assertTrue(red(turned90.getPixel(180, 50)));
        // Orientation 2 turns it half round: 100 wide again, with red at the bottom at (50, 180).
        JsApp.start().getFIlePath(uri, 2);
        Bitmap turned180 = cropViewImage(JsApp.<OcrActivity>openStartedScreen().get());
        assertEquals(100, turned180.getWidth());
        assertTrue(red(turned180.getPixel(50, 180)));
    }

    @Test
    public void aFileThatIsNoImageShowsInvalidFileFormat() throws Exception {
        Screens.openScan("not-an-image.jpg");
        assertEquals("Invalid File Format", Screens.alertMessage());
    }

    @Test
    public void convertTextFromPdfOpensThePdfScreen() throws Exception {
        // The call answers at once with an empty string and starts the screen.
        assertEquals("", JsApp.start().convertTextFromPdf(Screens.page("two-pages.pdf")));
        assertTrue(JsApp.openStartedScreen().get() instanceof PDFActivity);
    }

    @Test
    public void callJavaScriptSendsHelloOnlyWithAnActivityInFront() throws Exception {
        ScanningModule module = JsApp.start();
        // No activity exists yet, so nothing reaches JS.
        module.callJavaScript();
        assertTrue(JsApp.catalyst().getReceivedByJs().isEmpty());

        ActivityController<OcrActivity> screen = Robolectric.buildActivity(OcrActivity.class).setup();
        module.callJavaScript();
        assertEquals(Collections.singletonList(Arrays.asList("JavaScriptVisibleToJava.downloadPDF", "Hello, JavaScript!")),
                JsApp.catalyst().getReceivedByJs());
        // After pause, a further call sends nothing, and the count stays at 1.
        screen.pause();
        module.callJavaScript();
        assertEquals(1, JsApp.catalyst().getReceivedByJs().size());
    }
}
