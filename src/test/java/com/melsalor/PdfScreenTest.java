/*
 * Checks PDFActivity along the path JS takes: convertTextFromPdf with a sample PDF, then the
 * started screen is opened, then the test waits on the main looper through Screens.await. The
 * cases cover reading every page, an all-blank PDF, translation, sending the shown text to JS on
 * download, and the two buttons that close the screen.
 */
package com.melsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.melsalor.cloud.CloudServer;
import com.melsalor.example.JsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PdfScreenTest {

    /**
     * Waits for either outcome, text in tv_desc or an alert, so each caller asserts which one
     * came.
     */
    private static PDFActivity read(String pdf) throws Exception {
        JsApp.start().convertTextFromPdf(Screens.page(pdf));
        PDFActivity screen = JsApp.<PDFActivity>openStartedScreen().get();
        Screens.await(() -> !Screens.text(screen, R.id.tv_desc).isEmpty() || Screens.alertMessage() != null);
        return screen;
    }

    @Test
    public void readsEveryPageInOrder() throws Exception {
        // A page without text between them adds nothing.
        for (String pdf : new String[]{"two-pages.pdf", "blank-between.pdf"}) {
            String text = Screens.text(read(pdf), R.id.tv_desc);
            // Each page adds its lines and a closing newline, so exactly one newline follows PAGE
            // ONE before page two starts; \n+ allows extra newlines inside a page.
            assertTrue(text, text.matches("(?s)The cat is black\\.\n+PAGE ONE\nThe dog is small\\.\n+PAGE TWO\n"));
            // The reading progress dialog must be closed once the text shows.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aPageWithoutTextShowsNoTextDetected() throws Exception {
        read("blank-page.pdf");
        // Exact match, including the trailing space.
        assertEquals("No text detected. ", Screens.alertMessage());
    }

    @Test
    public void translateShowsSpanish() throws Exception {
        PDFActivity screen = read("two-pages.pdf");
        screen.findViewById(R.id.tv_translate).performClick();
        // Entry 1 of the language list; entry 0 keeps the text untranslated, as ReadTextTest
        // shows.
        Screens.choose(1);
        Screens.await(() -> Screens.text(screen, R.id.tv_traslate).startsWith("El gato es negro."));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_desc).getVisibility());
    }

    @Test
    public void downloadSendsTheShownTextToJs() throws Exception {
        PDFActivity screen = read("two-pages.pdf");
        screen.findViewById(R.id.tv_download).performClick();
        // List equality: the download must be the only call JS received, and it must carry exactly
        // the text on screen.
        assertEquals(List.of(List.of("JavaScriptVisibleToJava.downloadPDF", Screens.text(screen, R.id.tv_desc))),
                JsApp.catalyst().getReceivedByJs());
        // Unlike OcrActivity's message, this one has no "Documents/" before the folder name.
        assertTrue(Screens.alertMessage().startsWith("File Downloaded in Document_Scanner Folder/ scanner_"));
    }

    @Test
    public void downloadDoesNothingWithoutReactContext() throws Exception {
        CloudServer.startOnce();
        // Built straight from an Intent with the "desc" extra and without JsApp.start, so no React
        // context exists; CloudServer is started by hand for the reading.
        Intent intent = new Intent().putExtra("desc", Screens.page("two-pages.pdf"));
        PDFActivity screen = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
        Screens.await(() -> !Screens.text(screen, R.id.tv_desc).isEmpty());
        screen.findViewById(R.id.tv_download).performClick();
        assertNull(Screens.alertMessage());
    }

    @Test
    public void scanAgainAndBackCloseTheScreen() throws Exception {
        PDFActivity screen = read("blank-page.pdf");
        screen.findViewById(R.id.tv_scanAgain).performClick();
        assertTrue(screen.isFinishing());
        // A second read in the same test starts JS again and opens a fresh screen.
        screen = read("blank-page.pdf");
        screen.findViewById(R.id.tv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
