/*
 * Checks OcrActivity's editing and saving after a crop: the cropped page's size and JPEG bytes,
 * the rotate list, every colour filter and its button marking, the PhotoEditor documentary effect,
 * download to JS, saving as PDF with one or many pages, and how the closing buttons keep or drop
 * the session held on MainApplication. Pages come from Screens.cropped or Screens.openScan. Saved
 * PDFs are found by savedPdf and read back with PDFBox. Robolectric gives each case a fresh
 * application, so the session fields start empty.
 */
package com.melsalor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melsalor.example.JsApp;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScanScreenTest {

    /**
     * Index i here pairs with expected[i] in the filter test, so a new button must go into both at
     * the same place; assertOnlyMarked checks every entry.
     */
    private static final int[] FILTERS = {R.id.tv_greyscale, R.id.tv_sepia, R.id.tv_none, R.id.tv_invert, R.id.tv_brightness,
            R.id.tv_contrast, R.id.tv_autofix, R.id.tv_documentry, R.id.tv_filllight, R.id.tv_bluetone, R.id.tv_saturate};

    @Test
    public void okCropsThePageShowsItAndKeepsItsJpeg() throws Exception {
        OcrActivity screen = Screens.cropped("exif90.jpg");
        // exif90.jpg is 200×100 with EXIF rotation 90, so the upright crop is 100 wide and 200
        // tall.
        assertEquals(100, screen.crop.getWidth());
        assertEquals(200, screen.crop.getHeight());
        Bitmap shown = Screens.shownImage(screen, R.id.iv_image);
        assertTrue(shown.getHeight() > shown.getWidth());
        // After OK the crop view is hidden, and iv_image shows the result.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_crop).getVisibility());
        // byteArray starts with 0xFF 0xD8, the JPEG start-of-image marker, so the kept bytes are a
        // JPEG.
        assertEquals((byte) 0xFF, screen.byteArray[0]);
        assertEquals((byte) 0xD8, screen.byteArray[1]);
    }

    @Test
    public void rotateListsTheRotateStringAndTurnsThePage() throws Exception {
        OcrActivity screen = Screens.cropped("exif90.jpg");
        screen.findViewById(R.id.iv_rotate).performClick();
        ListAdapter entries = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        // Three entries, read from the row view the adapter builds; only the first label is
        // checked.
        assertEquals(3, entries.getCount());
        assertEquals("Rotate 90°", ((TextView) entries.getView(0, null, null).findViewById(R.id.text1)).getText().toString());
        Screens.choose(0);
        // choose(0) turns the crop at once, swapping 100×200 to 200×100. The shown image follows
        // later, hence the await.
        assertEquals(200, screen.crop.getWidth());
        assertEquals(100, screen.crop.getHeight());
        Screens.await(() -> Screens.shownImage(screen, R.id.iv_image).getWidth() > Screens.shownImage(screen, R.id.iv_image).getHeight());
    }

    /** What the page shown makes of the colour (200, 100, 50) after each filter. */
    @Test
    public void eachFilterRecoloursThePageAndMarksItsButton() throws Exception {
        OcrActivity screen = Screens.cropped("exif90.jpg");
        screen.findViewById(R.id.tv_applyfilter).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hr_sv).getVisibility());
        // Row i is the colour (200, 100, 50) expected after FILTERS[i], within 2 per channel: None
        // keeps it, and Saturate gives (255, 0, 0). The null row belongs to tv_documentry, which
        // is skipped here and checked in its own test.
        float[][] expected = {{118, 118, 118}, {118, 112, 97}, {200, 100, 50}, {118, 118, 118}, {207, 107, 57},
                {255, 255, 150}, {201, 101, 51}, null, {55, 155, 205}, {118, 29, 24}, {255, 0, 0}};
        for (int i = 0; i < FILTERS.length; i++) {
            if (FILTERS[i] == R.id.tv_documentry) {
                continue;
            }
            screen.findViewById(FILTERS[i]).performClick();
            // The filter is read back from the ImageView's colour filter, not from the drawn page.
            int pixel = filtered(((ImageView) screen.findViewById(R.id.iv_image)), Color.rgb(200, 100, 50));
            assertArrayEquals(expected[i], new float[]{Color.red(pixel), Color.green(pixel), Color.blue(pixel)}, 2);
            assertOnlyMarked(screen, FILTERS[i]);
            // None must leave the filter field null as well, not only the view.
            if (FILTERS[i] == R.id.tv_none) {
                assertNull("None is also what Save as PDF draws", screen.filter);
            }
        }
    }

    @Test
    public void documentaryGoesThroughPhotoEditor() throws Exception {
        OcrActivity screen = Screens.cropped("exif90.jpg");
        Bitmap shown = Screens.shownImage(screen, R.id.iv_image);
        screen.findViewById(R.id.tv_documentry).performClick();
        assertOnlyMarked(screen, R.id.tv_documentry);
        PhotoEditorView editor = screen.findViewById(R.id.photoEditorView);
        // Documentary hands the crop to the PhotoEditorView and shows the editor instead of
        // setting a colour filter.
        assertEquals(screen.crop, ((BitmapDrawable) editor.getSource().getDrawable()).getBitmap());
        assertTrue(editor.isShown());
        // A dialog shows while the effect applies, and it must close by itself.
        Dialog applying = ShadowDialog.getLatestDialog();
        assertTrue(applying.isShowing());
        Screens.await(() -> !applying.isShowing());

        // A filter chosen after it shows on the whole page again, and Save as PDF keeps the page's size.
        screen.findViewById(R.id.tv_sepia).performClick();
        Screens.await(() -> Screens.shownImage(screen, R.id.iv_image) != null);
        // After a colour filter the editor is hidden, and iv_image takes over again.
        assertFalse(editor.isShown());
        screen.findViewById(R.id.tv_save_image_pdf).performClick();
        try (PDDocument document = Loader.loadPDF(savedPdf())) {
            PDRectangle page = document.getPage(0).getMediaBox();
            // The page size in PDF units must equal the pixel size of the shown bitmap, within 1.
            assertArrayEquals(new float[]{shown.getWidth(), shown.getHeight()}, new float[]{page.getWidth(), page.getHeight()}, 1);
        }
    }

    @Test
    public void downloadSendsTheTextToJsAndEndsTheSession() throws Exception {
        OcrActivity screen = Screens.cropped("words.png");
        // Sets up the state as if one page were already kept and its text read, since download
        // sends OcrActivity.des and resets the session.
        OcrActivity.des = "The cat is black.";
        JsApp.app().globalShowMore = true;
        JsApp.app().positionImageName = 1;
        screen.findViewById(R.id.tv_download).performClick();
        // Exactly one call must have reached JS: downloadPDF with des.
        assertEquals(List.of(List.of("JavaScriptVisibleToJava.downloadPDF", "The cat is black.")), JsApp.catalyst().getReceivedByJs());
        // This message includes "Documents/", unlike PDFActivity's.
        assertTrue(Screens.alertMessage().startsWith("File Downloaded in Documents/Document_Scanner Folder/ scanner_"));
        // Download ends the session: the flag is cleared, the page index goes back to 0 and the
        // screen closes. bitmaps is not checked.
        assertFalse(JsApp.app().globalShowMore);
        assertEquals(0, JsApp.app().positionImageName);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadDoesNothingWithoutReactContext() {
        // There is no JsApp.start, so there is no React context: download shows no alert and
        // leaves the screen open.
        OcrActivity screen = Robolectric.buildActivity(OcrActivity.class).setup().get();
        screen.findViewById(R.id.tv_download).performClick();
        assertNull(Screens.alertMessage());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void saveAsPdfWritesThePageWithItsFilterAndTellsJs() throws Exception {
        OcrActivity screen = Screens.cropped("exif90.jpg");
        screen.findViewById(R.id.tv_greyscale).performClick();
        Screens.await(() -> Screens.shownImage(screen, R.id.iv_image) != null);
        // Saving must come after the shown image updates, so that the greyscale filter is drawn
        // into the PDF.
        screen.findViewById(R.id.tv_save_image_pdf).performClick();

        File pdf = savedPdf();
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(1, document.getNumberOfPages());
            // Page 0 is rendered at the default scale. The pixel at mid-width, one tenth of the
            // way down, lies in the red top of the upright page.
            BufferedImage page = new PDFRenderer(document).renderImage(0);
            int top = page.getRGB(page.getWidth() / 2, page.getHeight() / 10);
            // The red top of the page, greyscaled: (54, 54, 54).
            assertArrayEquals(new float[]{54, 54, 54}, new float[]{Color.red(top), Color.green(top), Color.blue(top)}, 4);
        }
        List<Object> event = JsApp.catalyst().getReceivedByJs().get(0);
        assertEquals("RCTDeviceEventEmitter.emit", event.get(0));
        assertEquals("onFilePath", event.get(1));
        assertEquals("file://" + pdf.getPath(), ((Map<?, ?>) event.get(2)).get("filePath"));
        // Saving closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveAsPdfWritesEveryPageOfTheSession() throws Exception {
        // A session discarded with Scan again leaves no page to the next one.
        Screens.cropped("exif90.jpg").findViewById(R.id.tv_scanMore).performClick();
        // openScan opens a screen with the page still in the crop view; Scan again there drops the
        // page kept before.
        Screens.openScan("exif90.jpg").findViewById(R.id.tv_scanAgain).performClick();
        OcrActivity first = Screens.cropped("words.png");
        Bitmap shown = Screens.shownImage(first, R.id.iv_image);
        first.findViewById(R.id.tv_scanMore).performClick();
        // Scan more keeps words.png as page one and closes its screen.
        assertTrue(first.isFinishing());
        // Saving from the second page writes both pages, page one first, sized as page one was
        // shown.
        Screens.cropped("words2.png").findViewById(R.id.tv_save_image_pdf).performClick();
        try (PDDocument document = Loader.loadPDF(savedPdf())) {
            assertEquals(2, document.getNumberOfPages());
            PDRectangle page = document.getPage(0).getMediaBox();
            assertArrayEquals(new float[]{shown.getWidth(), shown.getHeight()}, new float[]{page.getWidth(), page.getHeight()}, 1);
        }
        // Saving clears the kept pages.
        assertTrue(JsApp.app().bitmaps.isEmpty());
    }

    @Test
    public void closingButtonsDiscardOrKeepTheSession() throws Exception {
        MainApplication app = JsApp.app();
        Screens.cropped("words.png").findViewById(R.id.tv_scanMore).performClick();
        OcrActivity screen = Screens.openScan("words2.png");
        // Try again closes the screen but keeps the one page already kept.
        screen.findViewById(R.id.tryagain).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, app.bitmaps.size());

        screen = Screens.openScan("words2.png");
        // tv_scanMore2 on an uncropped screen closes it without adding a page.
        screen.findViewById(R.id.tv_scanMore2).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, app.bitmaps.size());

        screen = Screens.openScan("words2.png");
        // Scan again drops the kept page and ends the session.
        screen.findViewById(R.id.tv_scanAgain).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(app.bitmaps.isEmpty());
        assertFalse(app.globalShowMore);

        // With no session running, Try again also clears a leftover description.
        app.globalDescription = "kept";
        screen = Screens.openScan("words2.png");
        screen.findViewById(R.id.tryagain).performClick();
        assertEquals("", app.globalDescription);
    }

    /**
     * Expects exactly one scanner_*.pdf in Documents/Document_Scanner, so a case may save only
     * once. A missing folder makes listFiles return null, and the check fails too.
     */
    private static File savedPdf() {
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Documents/Document_Scanner").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("scanner_.*\\.pdf"));
        return saved[0];
    }

    /**
     * Draws one pixel through the view's colour filter. With no filter, setColorFilter(null)
     * leaves the pixel as it is, which is why None expects the input colour.
     */
    private static int filtered(ImageView image, int colour) {
        Bitmap source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, colour);
        Bitmap out = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(image.getColorFilter());
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out.getPixel(0, 0);
    }

    /**
     * The chosen button must have white text and the marked background, and every other button the
     * unmarked colours. The background is read from pixel (0, 0), so it must be a BitmapDrawable.
     */
    private static void assertOnlyMarked(OcrActivity screen, int chosen) {
        for (int id : FILTERS) {
            TextView button = screen.findViewById(id);
            assertEquals(id == chosen ? Color.WHITE : 0xFF212121, button.getCurrentTextColor());
            assertEquals(id == chosen ? 0xFF1565C0 : 0xFFE0E0E0, ((BitmapDrawable) button.getBackground()).getBitmap().getPixel(0, 0));
        }
    }
}
