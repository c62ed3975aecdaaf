/*
 * Only the whole page, scaled to the bitmap's width, is drawn at its top left: the clip,
 * transform, render params and form-field flag are ignored, as are the load params, so a file that
 * needs a password fails to load.
 */
package com.melsalor.shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for Android's native PDF reader (pdfium), which Robolectric lacks: a shadow of the
 * hidden android.graphics.pdf.PdfProcessor, to which PdfRenderer and its pages hand all their
 * work on API 35. Apache PDFBox opens the PDF, gives page counts and sizes in points, and renders
 * a page over what the bitmap already holds.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", minSdk = 35, isInAndroidSdk = false)
public class ShadowPdfProcessor {

    private PDDocument document;

    /** Reads the descriptor without closing it: PdfRenderer's caller owns it. */
    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getNumPages() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected int getPageWidth(int pageNum) {
        return (int) mediaBox(pageNum).getWidth();
    }

    @Implementation
    protected int getPageHeight(int pageNum) {
        return (int) mediaBox(pageNum).getHeight();
    }

    @Implementation
    protected void retainPage(int pageNum) {
    }

    @Implementation
    protected void releasePage(int pageNum) {
    }

    @Implementation
    protected void renderPage(int pageNum, Bitmap bitmap, Rect destClip, Matrix transform, RenderParams params,
                              boolean renderFormFields) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage page = new PDFRenderer(document).renderImage(pageNum, width / mediaBox(pageNum).getWidth(), ImageType.ARGB);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage target = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        target.setRGB(0, 0, width, height, pixels, 0, width);
        Graphics2D graphics = target.createGraphics();
        graphics.drawImage(page, 0, 0, null);
        graphics.dispose();
        target.getRGB(0, 0, width, height, pixels, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Implementation
    protected void ensurePdfDestroyed() throws IOException {
        if (document != null) {
            document.close();
            document = null;
        }
    }

    private PDRectangle mediaBox(int pageNum) {
        return document.getPage(pageNum).getMediaBox();
    }
}
