/*
 * Drives OcrActivity's Read text button on cropped sample pages. It checks the text shown, the
 * multi-page text built with Scan more, and translation through the language list. Each case waits
 * on the main looper with Screens.await, because the replies arrive there.
 */
package com.melsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reading and translating through the Cloud Vision and Translation stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReadTextTest {

    /**
     * Done once the result panel shows or an alert appears, whichever the page leads to.
     */
    private static OcrActivity read(String page) throws Exception {
        OcrActivity screen = Screens.cropped(page);
        screen.findViewById(R.id.getCrop).performClick();
        Screens.await(() -> screen.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE || Screens.alertMessage() != null);
        return screen;
    }

    @Test
    public void readTextShowsTheWordsOfThePage() throws Exception {
        OcrActivity screen = read("words.png");
        assertEquals("The cat is black.\nPAGE ONE", Screens.text(screen, R.id.tv_desc));
        // rv_container is hidden once the text is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.rv_container).getVisibility());
    }

    @Test
    public void aPageWithoutTextShowsNoTextDetected() throws Exception {
        read("blank.png");
        assertEquals("No text detected. ", Screens.alertMessage());
    }

    @Test
    public void scanMoreThenReadTextReadsAllPagesInOrder() throws Exception {
        // Scan more keeps words.png as page one and closes that screen; reading words2.png then
        // shows the text of both pages.
        Screens.cropped("words.png").findViewById(R.id.tv_scanMore).performClick();
        String text = Screens.text(read("words2.png"), R.id.tv_desc);
        assertTrue(text, text.matches("(?s)The cat is black\\.\nPAGE ONE\nThe dog is small\\.\n+PAGE TWO\n"));
    }

    @Test
    public void aLastPageWithoutTextStillShowsTheOtherPages() throws Exception {
        Screens.cropped("words.png").findViewById(R.id.tv_scanMore).performClick();
        OcrActivity screen = read("blank.png");
        // Page one's text keeps its closing newline even though the last page adds nothing.
        assertEquals("The cat is black.\nPAGE ONE\n", Screens.text(screen, R.id.tv_desc));
    }

    @Test
    public void translateShowsSpanishOrTheTextAsItIs() throws Exception {
        OcrActivity screen = read("words.png");
        screen.findViewById(R.id.tv_translate).performClick();
        // Two languages: entry 0 leaves the text as it is, and entry 1 gives Spanish.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        Screens.choose(1);
        Screens.await(() -> Screens.text(screen, R.id.tv_traslate).startsWith("El gato es negro."));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_desc).getVisibility());

        screen.findViewById(R.id.tv_translate).performClick();
        // Entry 0 shows the read text unchanged in tv_traslate and sets the static OcrActivity.des
        // to it.
        Screens.choose(0);
        assertEquals("The cat is black.\nPAGE ONE", Screens.text(screen, R.id.tv_traslate));
        assertEquals("The cat is black.\nPAGE ONE", OcrActivity.des);
    }

    @Test
    public void aFailedTranslationShowsInvalidValues() throws Exception {
        OcrActivity screen = read("words.png");
        // locale is a static field set straight from the test; with "fr" the translation is
        // expected to end in the Invalid Values alert instead of Spanish.
        OcrActivity.locale = "fr";
        screen.findViewById(R.id.tv_translate).performClick();
        Screens.choose(1);
        Screens.await(() -> "Invalid Values ".equals(Screens.alertMessage()));
    }
}
