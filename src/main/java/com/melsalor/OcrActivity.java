/*
 * Crops, filters, reads text from, translates and exports one scanned page at a time, or a series
 * of pages, and reports results to the React Native JavaScript side. The intent's filePath image
 * is decoded at reduced size, turned upright and shown for cropping. After tv_ok crops it, the
 * filter, rotate, OCR, translate, save and download buttons all act on the cropped bitmap. OCR and
 * translation replies arrive as JSON in the static update, updateTranslation and
 * updateMultipleOcrScan methods, which write into static view and text fields. A multi-page
 * session lives in MainApplication (bitmaps, positionImageName, globalShowMore,
 * globalDescription), and each page is also written to a numbered file that the OCR loop and the
 * PDF builder read back by index.
 */
package com.melsalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfDocument;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.melsalor.Model.Language;
import com.melsalor.Model.LanguageAdapter;
import com.melsalor.Model.OcrRequest;
import com.melsalor.Model.OcrResponse;
import com.melsalor.Model.RotateAdapter;
import com.melsalor.Model.TransRequest;
import com.melsalor.Model.TranslateResponse;
import com.melsalor.Utils.UtilMethods;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * Activity that serves as its own click listener: setListener and onCreate register it on the
 * buttons, so every tap arrives in onClick and is told apart by comparing the view with each
 * field.
 */
public class OcrActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Shows the cropped page after tv_ok. Filter buttons set their colour filter on this view,
     * while createPdf, tv_scanMore and getCrop take its drawable as the page bitmap, so those
     * pixels never include the view's filter.
     */
    ImageView iv_image;
    /**
     * Crop view that receives the decoded image in onCreate; tv_ok reads the selection from it and
     * then hides it.
     */
    CropImageView iv_crop;
    /**
     * Text collected from earlier pages of the session, copied once from global.globalDescription
     * in onCreate; tv_scanMore appends the current page's des to it.
     */
    String description = "";

    /**
     * Static, because the static reply handlers can reach only static fields; it holds the view of
     * the most recently created OcrActivity.
     */
    private static LinearLayout ll_result;

    /**
     * Application object that holds the multi-page session. It is assigned in onCreate, so the
     * static handlers rely on an activity having been created first.
     */
    private static MainApplication global;
    private static RelativeLayout rv_container;
    /**
     * crop is the working page: set by tv_ok and replaced by each rotation. Filters are applied as
     * view colour filters and are never written into crop, so every filter choice starts from the
     * same pixels.
     */
    Bitmap crop, cropOriginal;
    /**
     * Static like ll_result, so that update, updateTranslation and updateMultipleOcrScan can
     * change tv_desc, tv_back and the panels of the last created activity.
     */
    static private TextView tryagain, tv_ok, tv_scanMore, tv_scanMore2, tv_save_image_pdf, tv_applyfilter, tv_invert,
            tv_download, tv_scanAgain, tv_filllight, tv_desc, tv_translate, getCrop;
    private static TextView tv_traslate;
    private static ImageView tv_back;
    /**
     * Text joined from all page replies of a multi-page OCR run. It is reset in onCreate and
     * appended to by updateMultipleOcrScan.
     */
    private static String parsedText = "";
    /**
     * Replies still expected in the current multi-page run; the getCrop branch sets it and
     * updateMultipleOcrScan counts it down.
     */
    private static int pagesLeft;
    /**
     * Replies received so far, computed as pageCount minus pagesLeft after each reply.
     */
    private static int pagesRead;
    /**
     * Number of pages in the run, fixed when the getCrop branch starts it.
     */
    private static int pageCount;

    /**
     * Latest recognised text, kept apart from des so that a translation always starts from the
     * recognised text and not from an earlier translation.
     */
    public static String originalScanText;
    /**
     * Language code that came with the last recognised text. It is compared with the chosen target
     * language and sent as the translation source.
     */
    public static String locale;
    /**
     * Text currently shown to the user: the recognised text, or the translation once one arrives.
     * tv_scanMore and tv_download read it.
     */
    public static String des;
    /**
     * Result of the last rotation. In onCreate it becomes the image to crop; in the rotate dialog
     * it becomes crop.
     */
    Bitmap rotatedBitmap = null;
    static private TextView tv_greyscale, tv_sepia, tv_none, tv_brightness, tv_contrast, tv_autofix, tv_documentry, tv_bluetone, tv_saturate;
    /**
     * JPEG bytes of crop at quality 50, made by the tv_ok branch. The single-page OCR request in
     * getCrop encodes them, so tv_ok must have run first.
     */
    byte[] byteArray;
    String base64;
    /**
     * Applies the library's Documentary effect to photoEditorView; it is used for that one filter
     * in place of a colour matrix.
     */
    PhotoEditor mPhotoEditor;
    PhotoEditorView photoEditorView;
    HorizontalScrollView hr_sv;
    ImageView iv_rotate;
    LinearLayout ll_otherbutton;
    LinearLayout ll_main;
    /**
     * Colour filter of the last chosen matrix filter, or null after None. createPdf and drawPages
     * put it on the paint, because the stored page files hold unfiltered pixels.
     */
    ColorMatrixColorFilter filter;
    Bitmap decodedImage;
    /**
     * Index of the next stored page file drawPages will put into the PDF. It starts at 0 and only
     * moves forward.
     */
    int x = 0;
    int y = 0;
    /**
     * Shared spinner. onClick replaces it on each tap, and updateMultipleOcrScan updates whichever
     * dialog is held here, which during a multi-page run is the one made by the getCrop branch.
     */
    private static ProgressDialog progressBar;

    /**
     * Binds the views and listeners, then loads the image named by the filePath extra into the
     * crop view. Without that extra the crop view stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.croper);

        // Cleared so that a new multi-page OCR run does not append to text left by an earlier
        // activity, since the field is static.
        parsedText = "";

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        global = (MainApplication) getApplication();
        description = global.globalDescription;

        iv_crop = findViewById(R.id.iv_crop);
        getCrop = findViewById(R.id.getCrop);
        tryagain = findViewById(R.id.tryagain);
        tv_ok = findViewById(R.id.tv_ok);
        iv_rotate = findViewById(R.id.iv_rotate);
        iv_image = findViewById(R.id.iv_image);
        tv_back = findViewById(R.id.tv_back);
        tv_scanMore = findViewById(R.id.tv_scanMore);
        tv_scanMore2 = findViewById(R.id.tv_scanMore2);
        tv_back.setVisibility(View.GONE);
        tv_desc = findViewById(R.id.tv_desc);

        tv_greyscale = findViewById(R.id.tv_greyscale);
        tv_sepia = findViewById(R.id.tv_sepia);


        tv_traslate = findViewById(R.id.tv_traslate);
        tv_invert = findViewById(R.id.tv_invert);
        tv_none = findViewById(R.id.tv_none);
        hr_sv = findViewById(R.id.hr_sv);
        tv_brightness = findViewById(R.id.tv_brightness);
        tv_contrast = findViewById(R.id.tv_contrast);
        tv_autofix = findViewById(R.id.tv_autofix);
        tv_documentry = findViewById(R.id.tv_documentry);
        tv_filllight = findViewById(R.id.tv_filllight);
        tv_bluetone = findViewById(R.id.tv_bluetone);
        tv_saturate = findViewById(R.id.tv_saturate);
        tv_translate = findViewById(R.id.tv_translate);
        tv_save_image_pdf = findViewById(R.id.tv_save_image_pdf);

        tv_desc.setMovementMethod(new ScrollingMovementMethod());
        tv_traslate.setMovementMethod(new ScrollingMovementMethod());

        tv_download = findViewById(R.id.tv_download);
        tv_scanAgain = findViewById(R.id.tv_scanAgain);
        ll_result = findViewById(R.id.ll_result);
        ll_otherbutton = findViewById(R.id.ll_otherbutton);
        ll_main = findViewById(R.id.ll_main);
        tv_applyfilter = findViewById(R.id.tv_applyfilter);
        tv_applyfilter.setOnClickListener(this);
        rv_container = findViewById(R.id.rv_container);
        photoEditorView = findViewById(R.id.photoEditorView);
        // The editor is bound to photoEditorView and is used only by the Documentary filter
        // branch.
        mPhotoEditor = new PhotoEditor.Builder(this, photoEditorView).build();
        // The screen starts in crop mode, with the result panel hidden and the crop container
        // shown. tv_ok and the reply handlers switch the layout later.
        ll_result.setVisibility(View.GONE);

        iv_rotate.setVisibility(View.GONE);
        rv_container.setVisibility(View.VISIBLE);
        setListener();

        if (getIntent().getStringExtra("filePath") != null) {
            Bitmap realImage = null;
            try {
                Log.e("PDF Error File Path", getIntent().getStringExtra("filePath"));
                // The extra is parsed as a Uri and opened through the content resolver, so it has
                // to be a Uri the resolver can open. The image comes back downsampled and already
                // turned upright by its EXIF tag.
                realImage = handleSamplingAndRotationBitmap(this, Uri.parse(getIntent().getStringExtra("filePath")));
                // The pictureOrientation extra adds a turn on top of the EXIF one: 3 gives 90
                // degrees, 2 gives 180 and 4 gives 270. Any other value, including a missing extra
                // read as 0, adds none.
                if (getIntent().getDoubleExtra("pictureOrientation", 0) == 3) {
                    // rotateImage recycles its input, so after this call succeeds realImage must
                    // not be drawn again.
                    rotatedBitmap = rotateImage(realImage, 90);
                } else if (getIntent().getDoubleExtra("pictureOrientation", 0) == 2) {
                    rotatedBitmap = rotateImage(realImage, 180);

                } else if (getIntent().getDoubleExtra("pictureOrientation", 0) == 4) {
                    rotatedBitmap = rotateImage(realImage, 270);
                } else {
                    rotatedBitmap = realImage;
                }
                iv_crop.setImageToCrop(rotatedBitmap);


            } catch (Exception e) {
                // If an exception occurs after realImage was decoded, the unrotated image is
                // offered for cropping instead. If decoding itself failed, an alert reports an
                // invalid file and the crop view stays empty.
                e.printStackTrace();
                Log.e("decodedImage", e.getMessage());
                if (realImage != null) {
                    iv_crop.setImageToCrop(realImage);
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("Alert!")
                            .setMessage("Invalid File Format")
                            .show();
                }
            }

        }

    }

    /**
     * Registers this activity as the click listener on the filter, rotate, navigation, OCR,
     * translate, save and download buttons; tv_applyfilter is registered separately in onCreate.
     */
    private void setListener() {
        tv_greyscale.setOnClickListener(this);

        iv_rotate.setOnClickListener(this);
        tv_sepia.setOnClickListener(this);
        tv_invert.setOnClickListener(this);
        tv_scanAgain.setOnClickListener(this);
        tv_scanMore.setOnClickListener(this);
        tv_scanMore2.setOnClickListener(this);
        tryagain.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_save_image_pdf.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_translate.setOnClickListener(this);
        getCrop.setOnClickListener(this);
        tv_brightness.setOnClickListener(this);
        tv_contrast.setOnClickListener(this);
        tv_autofix.setOnClickListener(this);
        tv_documentry.setOnClickListener(this);
        tv_filllight.setOnClickListener(this);
        tv_bluetone.setOnClickListener(this);
        tv_saturate.setOnClickListener(this);
        tv_none.setOnClickListener(this);

    }

    /**
     * Parses a translation reply and shows it in tv_traslate in place of tv_desc, using only the
     * first translation. If data is null the layout still switches but the text keeps its old
     * value. A parse failure or an empty translation list shows an alert on the given activity.
     */
    public static void updateTranslation(Activity activity, String result) {
        try {
            TranslateResponse ocrResponse = new Gson().fromJson(result, new TypeToken<TranslateResponse>() {
            }.getType());
            ll_result.setVisibility(View.VISIBLE);
            rv_container.setVisibility(View.GONE);
            tv_traslate.setVisibility(View.VISIBLE);
            tv_desc.setVisibility(View.GONE);

            if (ocrResponse.getData() != null) {
                tv_traslate.setText(ocrResponse.getData().getTranslations().get(0).getTranslatedText());
                des = ocrResponse.getData().getTranslations().get(0).getTranslatedText();
            }

        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(activity)
                    .setMessage("Invalid Values ")
                    .show();
        }
    }


    /**
     * Builds the PDF from the page files on disk, writes it under Documents/Document_Scanner,
     * reports its URI and size to JavaScript, clears the session and closes the activity. Both
     * branches first write the current image as a page file, so every page is drawn from a stored
     * file in the same way.
     */
    private void createPdf(TextView tv_save_image_pdf, ProgressDialog progressDialog) {

        // A full-screen, non-cancellable dialog. It is dismissed at the end of this method, after
        // the Runnable below has already run.
        ProgressDialog pd = new ProgressDialog(tv_save_image_pdf.getContext(), R.style.Theme_ReactNative_AppCompat_Light_NoActionBar_FullScreen);
        pd.setTitle("Please wait...");
        pd.setInverseBackgroundForced(true);
        pd.setCancelable(false);
        pd.show();

        // Pages are added one after another and the document is written once, inside the Runnable.
        // No page may still be open when writeTo runs.
        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo;
        PdfDocument.Page page = null;

        Paint myPaint = new Paint();

        Log.e("PDF Error", "Create PDF Called ==>" + global.bitmaps.size());

        // Multi-page session: earlier pages are already on disk at indices 0 to
        // positionImageName-1, so the current image is stored at the next index before pages are
        // drawn.
        if (global.bitmaps.size() > 0) {
            Log.e("PDF Error", "Size > 0 ==>" + global.positionImageName);
            global.bitmaps.add(((BitmapDrawable) iv_image.getDrawable()).getBitmap());
            storeImage(((BitmapDrawable) iv_image.getDrawable()).getBitmap(), global.positionImageName);

            try {
                drawPages(document, myPaint, x, global.bitmaps.size() - 1);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PDF Error", e.getMessage());
            }

        } else {
            Log.e("PDF Error", "Size Not > 0 ==>");
            try {
                // Single page: it is stored as file 0 and decoded back, so the PDF page gets the
                // stored file's size and pixels and not the view's drawable.
                storeImage(((BitmapDrawable) iv_image.getDrawable()).getBitmap(), 0);
                Bitmap bitmap = BitmapFactory.decodeFile(getOutputMediaFile(0, this).toString());
                // Page size in PostScript points equals the bitmap size in pixels, one point per
                // pixel; for example an 800 by 1100 bitmap gives an 800 by 1100 page.
                pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
                page = document.startPage(pageInfo);
                Canvas canvas = page.getCanvas();
                // The stored file holds no filter, so the chosen filter is applied while drawing.
                // When filter is null the paint draws the bitmap unchanged.
                myPaint.setColorFilter(filter);
                canvas.drawBitmap(bitmap, 0, 0, myPaint);
                document.finishPage(page);
                Log.e("PDF Error", "Document finish page");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PDF Error", e.getMessage());
                // PdfDocument refuses to write while a page is still open, so a page that was
                // started is finished even after a failure.
                if (page != null) {
                    document.finishPage(page);
                }
            }

        }


        Log.e("PDF Error", "done");


        // The timestamp uses 24-hour hours down to seconds and becomes part of the file name.
        String currentDateandTime = new SimpleDateFormat("dd_MMM_yyyy_HH_mm_ss", Locale.getDefault()).format(new Date());


        try {

            // createPdf is called from onClick on the UI thread, so runOnUiThread runs this
            // Runnable at once, before pd is dismissed below.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // mkdir creates only the last folder. If the Documents folder does not
                        // exist, the write below fails and the catch at the end of the Runnable
                        // logs it.
                        File filePath = new File(Environment.getExternalStorageDirectory() + "/Documents/" + "Document_Scanner");
                        if (!(filePath.exists())) {
                            filePath.mkdir();
                        }

                        String targetPdf = filePath + "/" + "scanner_" + currentDateandTime + ".pdf";
                        File file = new File(targetPdf);
                        Uri fileUri = Uri.fromFile(new File(targetPdf));


                        // try-with-resources closes the stream even if writeTo throws. In that
                        // case the catch below skips everything after it, so the session and the
                        // activity stay as they were.
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            document.writeTo(out);
                        }

                        // close the document
                        document.close();
                        tv_save_image_pdf.setText("Save As pdf");
                        tv_save_image_pdf.setEnabled(true);
                        // Page files are deleted only after the document has been written, because
                        // drawPages reads them.
                        deleteTempDirectory(OcrActivity.this);


                        global.globalDescription = "";
                        global.globalShowMore = false;
                        global.bitmaps.clear();
                        // Size in megabytes with two decimals. The long is first divided by 1024
                        // as a whole number, then by 1024.0: 3,500,000 bytes gives 3417, then
                        // about 3.337, shown as 3.34, using the default locale's decimal sign. The
                        // same string is toasted and sent as fileSize.
                        String docSize = String.format("%.2f", file.length() / 1024 / 1024.0);
                        Toast.makeText(OcrActivity.this, docSize, Toast.LENGTH_SHORT).show();

                        // If no React context is current, sendEvent throws and the catch logs it.
                        // The PDF is then already written and bitmaps already cleared, but
                        // positionImageName is not reset and the activity stays open.
                        ReactContext reactContext = ((MainApplication) getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
                        WritableMap params = Arguments.createMap();
                        params.putString("filePath", fileUri.toString());
                        params.putString("fileSize", docSize);
                        Log.e("PDF Error", "Event Sent.");
                        sendEvent(reactContext, "onFilePath", params);

                        global.globalDescription = "";
                        global.globalShowMore = false;
                        global.bitmaps.clear();
                        // Resetting to 0 makes the next session write its first page as file 0
                        // again.
                        global.positionImageName = 0;

                        Log.e("PDF Error", "Event Sent done done." + global.positionImageName);
                        finish();
                    }catch (Exception e){
                        Log.e("recycledException", "isrecycled catch"+e.getMessage());
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(OcrActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        // This runs after the Runnable has called finish. finish does not destroy the activity at
        // once, so the dialog can still be dismissed here.
        pd.hide();
        pd.dismiss();

    }

    /**
     * Emits eventName with params through React Native's device event emitter, where JavaScript
     * listeners subscribe by that name. reactContext must not be null.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Deletes the entries of the page folder that getOutputMediaFile writes to and leaves the
     * folder itself. createPdf calls it after the document is written, and updateMultipleOcrScan
     * after the last page reply.
     */
    private static void deleteTempDirectory(Context context) {

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.melsalor/contextFiles");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }

    }

    /**
     * Draws page files from index x up to y into the document, one PDF page per file, by
     * recursion. After each page the field this.x is advanced and the method calls itself, so the
     * field, not the parameter, picks the next index. With files 0 to 2 and this.x at 0, a call
     * with 0 and 2 draws file 0, then 1, then 2, and stops because 2 < 2 is false. The recursion
     * depth equals the number of pages.
     */
    synchronized void drawPages(PdfDocument document, Paint myPaint, final int x, final int y) {
        PdfDocument.PageInfo pageInfo;
        PdfDocument.Page page = null;

        Log.e("PDF Error Draw Bitmap", getOutputMediaFile(x, this).toString());
        // If the file is missing or cannot be decoded, decodeFile returns null and the isRecycled
        // call throws. The catch logs it and no later page is drawn.
        Bitmap bitmap = BitmapFactory.decodeFile(getOutputMediaFile(x, this).toString());
        Log.e("BitmapNew", "size" + getOutputMediaFile(x, this).toString());

        try {


            // A recycled bitmap cannot be drawn, so its page is skipped and the walk moves on to
            // the next index.
            if (bitmap.isRecycled()){
                Log.e("finishPage", "isRecycled:true" + x);
                if (this.x < y) {
                    this.x++;

                    drawPages(document, myPaint, this.x, y);
                }

            }else {

                // Each page takes its size from its own bitmap, so pages in one PDF can differ in
                // size.
                pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
                page = document.startPage(pageInfo);
                Canvas canvas = page.getCanvas();
                myPaint.setColorFilter(filter);
                canvas.drawBitmap(bitmap, 0, 0, myPaint);
                document.finishPage(page);

                Log.e("finishPage", "......." + this.x);
                if (this.x < y) {
                    this.x++;
                    drawPages(document, myPaint, this.x, y);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("finishPage", "......." + e.getMessage());
            // As in createPdf, a page that was started is finished so that writeTo can still run.
            // The pages after this one are not drawn.
            if (page != null) {
                document.finishPage(page);
            }
        }


    }


    /**
     * Decodes the image in two passes. The first reads only its size, and the second decodes with
     * the sample size from calculateInSampleSize for a 1024 by 1024 target. The result is then
     * turned upright from its EXIF orientation. An IOException from the resolver reaches the
     * caller.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage) throws IOException {


        Log.e("PDF Error", selectedImage.toString());
        int MAX_HEIGHT = 1024;
        int MAX_WIDTH = 1024;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth and
        // outHeight, which calculateInSampleSize reads.
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The stream is opened a second time because the first pass has already consumed it.
        imageStream = context.getContentResolver().openInputStream(selectedImage);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();

        img = rotateImageIfRequired(context, img, selectedImage);
        return img;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Rotate Bitmap
    ///////////////////////////////////////////////////////////////////////////
    private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {

        // Reads the EXIF orientation tag and turns the image by 90, 180 or 270 degrees to match.
        // Any other value, including mirrored orientations or a missing tag read as normal,
        // returns img unchanged. From API 24 the tag is read from a fresh stream; on older
        // versions ExifInterface reads from selectedImage.getPath() as a file path.
        InputStream input = context.getContentResolver().openInputStream(selectedImage);
        ExifInterface ei;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            ei = new ExifInterface(input);
        else
            ei = new ExifInterface(selectedImage.getPath());
        input.close();

        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Calculate In Sample Size
    ///////////////////////////////////////////////////////////////////////////
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Picks the sample size in two steps. First it takes the smaller of the rounded height and
        // width ratios; then it raises that value until the sampled pixel count is at most twice
        // reqWidth times reqHeight. For 4000 by 3000 with limits of 1024, round(3.91) is 4 and
        // round(2.93) is 3, giving 3. Then 12,000,000 divided by 9 is about 1,333,333, which is
        // within 2,097,152, so 3 is returned.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            // Rounding can give 1 even when a side is over its limit: 1500 by 1000 gives
            // round(1.46) = 1 and round(0.98) = 1, and 1,500,000 pixels is under the cap, so 1 is
            // returned.
            inSampleSize = Math.min(heightRatio, widthRatio);
        }

        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // The cap catches long strips. For 10000 by 1000 the ratios are 10 and 1, giving 1.
        // 10,000,000 exceeds 2,097,152; divided by 4 it is 2,500,000 and still too many; divided
        // by 9 it is about 1,111,111, so the result is 3.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;

    }

    /**
     * Parses a single-page OCR reply and takes the first annotation of the first response as the
     * full text, storing it as tv_desc, originalScanText and des, with its locale kept for
     * translation. The layout switches to the result panel before the text is read. A reply
     * without responses or annotations therefore throws after the switch and shows the No text
     * detected alert over the panel.
     */
    public static void update(Activity activity, String result) {

        try {
            OcrResponse ocrResponse = new Gson().fromJson(result, new TypeToken<OcrResponse>() {
            }.getType());
            tv_back.setVisibility(View.INVISIBLE);
            ll_result.setVisibility(View.VISIBLE);
            rv_container.setVisibility(View.GONE);
            tv_desc.setText(ocrResponse.getResponses().get(0).getTextAnnotations().get(0).getDescription());

            originalScanText = ocrResponse.getResponses().get(0).getTextAnnotations().get(0).getDescription();

            locale = ocrResponse.getResponses().get(0).getTextAnnotations().get(0).getLocale();
            des = ocrResponse.getResponses().get(0).getTextAnnotations().get(0).getDescription();


        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(activity)
                    .setMessage("No text detected. ")
                    .show();
        }
    }

    /**
     * Returns img turned by degree about its centre, with filtering. For 90 or 270 the width and
     * height swap, so 800 by 1200 becomes 1200 by 800. The input is recycled, so callers must use
     * only the return value. If an Exception occurs, it is logged and null is returned.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Bitmap rotatedImg = null;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
            img.recycle();
        } catch (Exception e) {
            Log.e("ExceptionrotatedImg", e.getMessage());
        }

        return rotatedImg;
    }

    /**
     * Handles each tap on the registered buttons. A fresh progress dialog is built first and
     * stored in the static progressBar; it is shown at once only for tv_save_image_pdf, and the
     * getCrop and Documentary branches replace it with their own. The if-chain then runs one
     * action, chosen by comparing v with each field.
     */
    @Override
    public void onClick(View v) {


        Log.e("onClick", "onClick error" + v);

        progressBar = new ProgressDialog(v.getContext());
        progressBar.setTitle("Please wait...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setInverseBackgroundForced(true);
        progressBar.setCancelable(false);

        if (v == tv_save_image_pdf) {

            progressBar.show();

        }
        if (v == tv_applyfilter) {
            hr_sv.setVisibility(View.VISIBLE);
        }
        // All filter buttons share tv_documentry's parent, so this test matches any filter choice.
        if (v.getParent() == tv_documentry.getParent()) {
            // PhotoEditor's view covers the page only while Documentary is the chosen filter.
            photoEditorView.setVisibility(v == tv_documentry ? View.VISIBLE : View.GONE);
        }
        // Rotation options come from the Rotate string resource, parsed as a JSON array of labels.
        // The chosen label is matched by the substring 90, 180 or 270, tested in that order.
        if (v == iv_rotate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String rotate = getResources().getString(R.string.Rotate);
            ArrayList<String> rotations = new Gson().fromJson(rotate, new TypeToken<ArrayList<String>>() {
            }.getType());

            RotateAdapter arrayAdapter = new RotateAdapter(this, rotations);

            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        String strName = arrayAdapter.getItem(which);

                        // A label that contains none of these leaves rotatedBitmap at its earlier
                        // value, and that value still becomes crop below.
                        if (strName.contains("90")) {
                            // rotateImage recycles crop, so crop is replaced by the new bitmap
                            // right after. The colour filter set on iv_image stays in place across
                            // the reload.
                            rotatedBitmap = rotateImage(crop, 90);
                        } else if (strName.contains("180")) {
                            rotatedBitmap = rotateImage(crop, 180);
                        } else if (strName.contains("270")) {
                            rotatedBitmap = rotateImage(crop, 270);
                        }

                        crop = rotatedBitmap;
                        Glide.with(OcrActivity.this).load(rotatedBitmap).into(iv_image);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            builder.show();
        } else if (v == tv_greyscale) {

            try {

                // Each matrix filter branch follows the same order: reload the unfiltered crop
                // into iv_image, build a colour matrix, keep it in filter for the PDF and apply it
                // to the view, then mark this button with the opp style and rectop background and
                // reset every other filter button to back and recta.
                Glide.with(OcrActivity.this).load(crop).into(iv_image);
                ColorMatrix colorMatrix = new ColorMatrix();
                // Saturation 0 turns each pixel into a grey of its own luminance.
                colorMatrix.setSaturation(0);
                filter = new ColorMatrixColorFilter(colorMatrix);
                iv_image.setColorFilter(filter);
                tv_greyscale.setTextAppearance(OcrActivity.this, R.style.opp);
                tv_greyscale.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectop));

                tv_sepia.setTextAppearance(OcrActivity.this, R.style.back);
                tv_none.setTextAppearance(OcrActivity.this, R.style.back);
                tv_invert.setTextAppearance(OcrActivity.this, R.style.back);
                tv_brightness.setTextAppearance(OcrActivity.this, R.style.back);
                tv_contrast.setTextAppearance(OcrActivity.this, R.style.back);
                tv_autofix.setTextAppearance(OcrActivity.this, R.style.back);
                tv_documentry.setTextAppearance(OcrActivity.this, R.style.back);
                tv_filllight.setTextAppearance(OcrActivity.this, R.style.back);
                tv_bluetone.setTextAppearance(OcrActivity.this, R.style.back);
                tv_saturate.setTextAppearance(OcrActivity.this, R.style.back);

                tv_sepia.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_none.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_invert.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_brightness.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_contrast.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_autofix.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_documentry.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_filllight.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_bluetone.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_saturate.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_sepia) {

            try {
                Glide.with(OcrActivity.this).load(crop).into(iv_image);
                ColorMatrix colorMatrix_Sepia = new ColorMatrix();
                colorMatrix_Sepia.setSaturation(0);
                ColorMatrix colorScale = new ColorMatrix();
                colorScale.setScale(1, 0.95f, 0.82f, 1);
                // setConcat(colorScale, colorMatrix_Sepia) applies the grey step first and the
                // scale second. A grey of 200 becomes red 200, green 190, blue 164.
                colorMatrix_Sepia.setConcat(colorScale, colorMatrix_Sepia);
                filter = new ColorMatrixColorFilter(colorMatrix_Sepia);
                iv_image.setColorFilter(filter);
                tv_greyscale.setTextAppearance(OcrActivity.this, R.style.back);
                tv_sepia.setTextAppearance(OcrActivity.this, R.style.opp);
                tv_sepia.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectop));
                tv_none.setTextAppearance(OcrActivity.this, R.style.back);
                tv_invert.setTextAppearance(OcrActivity.this, R.style.back);
                tv_brightness.setTextAppearance(OcrActivity.this, R.style.back);
                tv_contrast.setTextAppearance(OcrActivity.this, R.style.back);
                tv_autofix.setTextAppearance(OcrActivity.this, R.style.back);
                tv_documentry.setTextAppearance(OcrActivity.this, R.style.back);
                tv_filllight.setTextAppearance(OcrActivity.this, R.style.back);
                tv_bluetone.setTextAppearance(OcrActivity.this, R.style.back);
                tv_saturate.setTextAppearance(OcrActivity.this, R.style.back);


                tv_greyscale.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_none.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_invert.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_brightness.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_contrast.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_autofix.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_documentry.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_filllight.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_bluetone.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_saturate.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_none) {

            try {
                Glide.with(OcrActivity.this).load(crop).into(iv_image);
                // Storing null makes createPdf draw its pages without any filter.
                filter = null;
                iv_image.setColorFilter(null);
                tv_greyscale.setTextAppearance(OcrActivity.this, R.style.back);
                tv_sepia.setTextAppearance(OcrActivity.this, R.style.back);
                tv_none.setTextAppearance(OcrActivity.this, R.style.opp);
                tv_none.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectop));
                tv_invert.setTextAppearance(OcrActivity.this, R.style.back);
                tv_brightness.setTextAppearance(OcrActivity.this, R.style.back);
                tv_contrast.setTextAppearance(OcrActivity.this, R.style.back);
                tv_autofix.setTextAppearance(OcrActivity.this, R.style.back);
                tv_documentry.setTextAppearance(OcrActivity.this, R.style.back);
                tv_filllight.setTextAppearance(OcrActivity.this, R.style.back);
                tv_bluetone.setTextAppearance(OcrActivity.this, R.style.back);
                tv_saturate.setTextAppearance(OcrActivity.this, R.style.back);

                tv_greyscale.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_sepia.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_invert.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_brightness.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_contrast.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_autofix.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_documentry.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_filllight.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_bluetone.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_saturate.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_invert) {
            try {
                Glide.with(OcrActivity.this).load(crop).into(iv_image);
                ColorMatrix colorMatrix = new ColorMatrix();
                // This branch also uses saturation 0, so the result is grey; only the highlighted
                // button differs from the greyscale branch.
                colorMatrix.setSaturation(0);
                filter = new ColorMatrixColorFilter(colorMatrix);
                iv_image.setColorFilter(filter);
                tv_greyscale.setTextAppearance(OcrActivity.this, R.style.back);
                tv_sepia.setTextAppearance(OcrActivity.this, R.style.back);
                tv_none.setTextAppearance(OcrActivity.this, R.style.back);
                tv_invert.setTextAppearance(OcrActivity.this, R.style.opp);
                tv_invert.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectop));
                tv_brightness.setTextAppearance(OcrActivity.this, R.style.back);
                tv_contrast.setTextAppearance(OcrActivity.this, R.style.back);
                tv_autofix.setTextAppearance(OcrActivity.this, R.style.back);
                tv_documentry.setTextAppearance(OcrActivity.this, R.style.back);
                tv_filllight.setTextAppearance(OcrActivity.this, R.style.back);
                tv_bluetone.setTextAppearance(OcrActivity.this, R.style.back);
                tv_saturate.setTextAppearance(OcrActivity.this, R.style.back);


                tv_greyscale.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_sepia.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_none.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_brightness.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_contrast.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_autofix.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_documentry.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_filllight.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_bluetone.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_saturate.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_brightness) {
            try {
                Glide.with(OcrActivity.this).load(crop).into(iv_image);
                // Adds 7 to red, green and blue and keeps alpha. Results are clamped at 255, so
                // 100 becomes 107 and 252 becomes 255.
                ColorMatrix cm = new ColorMatrix(
                        new float[]{
                                1, 0, 0, 0, 7,
                                0, 1, 0, 0, 7,
                                0, 0, 1, 0, 7,
                                0, 0, 0, 1, 0
                        }
                );
                filter = new ColorMatrixColorFilter(cm);
                iv_image.setColorFilter(filter);
                tv_greyscale.setTextAppearance(OcrActivity.this, R.style.back);
                tv_sepia.setTextAppearance(OcrActivity.this, R.style.back);
                tv_none.setTextAppearance(OcrActivity.this, R.style.back);
                tv_invert.setTextAppearance(OcrActivity.this, R.style.back);
                tv_brightness.setTextAppearance(OcrActivity.this, R.style.opp);
                tv_brightness.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectop));
                tv_contrast.setTextAppearance(OcrActivity.this, R.style.back);
                tv_autofix.setTextAppearance(OcrActivity.this, R.style.back);
                tv_documentry.setTextAppearance(OcrActivity.this, R.style.back);
                tv_filllight.setTextAppearance(OcrActivity.this, R.style.back);
                tv_bluetone.setTextAppearance(OcrActivity.this, R.style.back);
                tv_saturate.setTextAppearance(OcrActivity.this, R.style.back);

                tv_greyscale.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_sepia.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_none.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_invert.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_contrast.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_autofix.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_documentry.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_filllight.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_bluetone.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_saturate.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_contrast) {
            try {
                Glide.with(OcrActivity.this).load(crop).into(iv_image);
                // Multiplies each colour channel by 3 with no offset, clamped to 255: 40 becomes
                // 120 and 100 becomes 255. Alpha is kept.
                float contrast = 3.0f;
                ColorMatrix cm = new ColorMatrix(
                        new float[]{
                                contrast, 0, 0, 0, 0,
                                0, contrast, 0, 0, 0,
                                0, 0, contrast, 0, 0,
                                0, 0, 0, 1, 0
                        }
                );
                filter = new ColorMatrixColorFilter(cm);
                iv_image.setColorFilter(filter);
                tv_greyscale.setTextAppearance(OcrActivity.this, R.style.back);
                tv_sepia.setTextAppearance(OcrActivity.this, R.style.back);
                tv_none.setTextAppearance(OcrActivity.this, R.style.back);
                tv_invert.setTextAppearance(OcrActivity.this, R.style.back);
                tv_brightness.setTextAppearance(OcrActivity.this, R.style.back);
                tv_contrast.setTextAppearance(OcrActivity.this, R.style.opp);
                tv_contrast.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectop));
                tv_autofix.setTextAppearance(OcrActivity.this, R.style.back);
                tv_documentry.setTextAppearance(OcrActivity.this, R.style.back);
                tv_filllight.setTextAppearance(OcrActivity.this, R.style.back);
                tv_bluetone.setTextAppearance(OcrActivity.this, R.style.back);
                tv_saturate.setTextAppearance(OcrActivity.this, R.style.back);

                tv_greyscale.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_sepia.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_none.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_invert.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_brightness.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_autofix.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_documentry.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_filllight.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_bluetone.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_saturate.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_autofix) {
            try {
                Glide.with(OcrActivity.this).load(crop).into(iv_image);
                // Adds 1 to each colour channel, so 100 becomes 101; most pixels look almost the
                // same.
                ColorMatrix cm = new ColorMatrix(
                        new float[]{
                                1, 0, 0, 0, 1,
                                0, 1, 0, 0, 1,
                                0, 0, 1, 0, 1,
                                0, 0, 0, 1, 0
                        }
                );
                filter = new ColorMatrixColorFilter(cm);
                iv_image.setColorFilter(filter);
                tv_greyscale.setTextAppearance(OcrActivity.this, R.style.back);
                tv_sepia.setTextAppearance(OcrActivity.this, R.style.back);
                tv_none.setTextAppearance(OcrActivity.this, R.style.back);
                tv_invert.setTextAppearance(OcrActivity.this, R.style.back);
                tv_brightness.setTextAppearance(OcrActivity.this, R.style.back);
                tv_contrast.setTextAppearance(OcrActivity.this, R.style.back);
                tv_autofix.setTextAppearance(OcrActivity.this, R.style.opp);
                tv_autofix.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectop));
                tv_documentry.setTextAppearance(OcrActivity.this, R.style.back);
                tv_filllight.setTextAppearance(OcrActivity.this, R.style.back);
                tv_bluetone.setTextAppearance(OcrActivity.this, R.style.back);
                tv_saturate.setTextAppearance(OcrActivity.this, R.style.back);

                tv_greyscale.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_sepia.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_none.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_invert.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_brightness.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_contrast.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_documentry.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_filllight.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_bluetone.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_saturate.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_documentry) {
            try {
                // Documentary uses PhotoEditor instead of a matrix. filter and iv_image keep their
                // earlier colour filter, so createPdf still draws with the filter chosen before.
                tv_greyscale.setTextAppearance(OcrActivity.this, R.style.back);
                tv_sepia.setTextAppearance(OcrActivity.this, R.style.back);
                tv_none.setTextAppearance(OcrActivity.this, R.style.back);
                tv_invert.setTextAppearance(OcrActivity.this, R.style.back);
                tv_brightness.setTextAppearance(OcrActivity.this, R.style.back);
                tv_contrast.setTextAppearance(OcrActivity.this, R.style.back);
                tv_autofix.setTextAppearance(OcrActivity.this, R.style.back);
                tv_documentry.setTextAppearance(OcrActivity.this, R.style.opp);
                tv_documentry.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectop));
                tv_filllight.setTextAppearance(OcrActivity.this, R.style.back);
                tv_bluetone.setTextAppearance(OcrActivity.this, R.style.back);
                tv_saturate.setTextAppearance(OcrActivity.this, R.style.back);
                tv_greyscale.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_sepia.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_none.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_invert.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_brightness.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_contrast.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_autofix.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_filllight.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_bluetone.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_saturate.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));

                photoEditorView.getSource().setImageBitmap(crop);
                mPhotoEditor.setFilterEffect(PhotoFilter.NONE);
                mPhotoEditor.setFilterEffect(PhotoFilter.DOCUMENTARY);
                // A non-cancellable dialog is shown and then hidden by a one-second timer. The
                // timer does not wait for the filter to finish.
                progressBar = new ProgressDialog(this, R.style.Base_Theme_AppCompat_Dialog_MinWidth);
                progressBar.setTitle("Please wait applying filter");
                progressBar.setInverseBackgroundForced(true);
                progressBar.setCancelable(false);
                progressBar.show();
                new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        progressBar.hide();
                    }
                }.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_filllight) {
            try {
                Glide.with(OcrActivity.this).load(crop).into(iv_image);
                // Maps each colour channel c to 255 minus c and keeps alpha, giving a colour
                // negative: 30 becomes 225 and 255 becomes 0.
                ColorMatrix colorMatrix = new ColorMatrix(
                        new float[]{
                                -1, 0, 0, 0, 255,
                                0, -1, 0, 0, 255,
                                0, 0, -1, 0, 255,
                                0, 0, 0, 1, 0
                        }
                );
                filter = new ColorMatrixColorFilter(colorMatrix);
                iv_image.setColorFilter(filter);
                tv_greyscale.setTextAppearance(OcrActivity.this, R.style.back);
                tv_sepia.setTextAppearance(OcrActivity.this, R.style.back);
                tv_none.setTextAppearance(OcrActivity.this, R.style.back);
                tv_invert.setTextAppearance(OcrActivity.this, R.style.back);
                tv_brightness.setTextAppearance(OcrActivity.this, R.style.back);
                tv_contrast.setTextAppearance(OcrActivity.this, R.style.back);
                tv_autofix.setTextAppearance(OcrActivity.this, R.style.back);
                tv_documentry.setTextAppearance(OcrActivity.this, R.style.back);
                tv_filllight.setTextAppearance(OcrActivity.this, R.style.opp);

                tv_filllight.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectop));
                tv_bluetone.setTextAppearance(OcrActivity.this, R.style.back);
                tv_saturate.setTextAppearance(OcrActivity.this, R.style.back);

                tv_greyscale.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_sepia.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_none.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_invert.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_brightness.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_contrast.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_documentry.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_autofix.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_bluetone.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_saturate.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_bluetone) {
            try {
                Glide.with(OcrActivity.this).load(crop).into(iv_image);
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                ColorMatrix colorScale = new ColorMatrix();
                colorScale.setScale(1, 0.25f, 0.2f, 1);
                // The image is greyed first, then green is scaled by 0.25 and blue by 0.2 while
                // red is unchanged: grey 200 becomes 200, 50, 40.
                colorMatrix.setConcat(colorScale, colorMatrix);
                filter = new ColorMatrixColorFilter(colorMatrix);
                iv_image.setColorFilter(filter);
                tv_greyscale.setTextAppearance(OcrActivity.this, R.style.back);
                tv_sepia.setTextAppearance(OcrActivity.this, R.style.back);
                tv_none.setTextAppearance(OcrActivity.this, R.style.back);
                tv_invert.setTextAppearance(OcrActivity.this, R.style.back);
                tv_brightness.setTextAppearance(OcrActivity.this, R.style.back);
                tv_contrast.setTextAppearance(OcrActivity.this, R.style.back);
                tv_autofix.setTextAppearance(OcrActivity.this, R.style.back);
                tv_documentry.setTextAppearance(OcrActivity.this, R.style.back);
                tv_filllight.setTextAppearance(OcrActivity.this, R.style.back);
                tv_bluetone.setTextAppearance(OcrActivity.this, R.style.opp);
                tv_bluetone.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectop));
                tv_saturate.setTextAppearance(OcrActivity.this, R.style.back);


                tv_greyscale.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_sepia.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_none.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_invert.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_brightness.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_contrast.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_autofix.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_documentry.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_filllight.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_saturate.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_saturate) {
            try {
                Glide.with(OcrActivity.this).load(crop).into(iv_image);
                ColorMatrix colorMatrix = new ColorMatrix();
                // Saturation 7 moves each channel seven times as far from the pixel's grey value,
                // clamped to 0 to 255. For (150, 100, 100) the grey is 110.65, so the pixel
                // becomes about (255, 36, 36).
                colorMatrix.setSaturation(7);

                filter = new ColorMatrixColorFilter(colorMatrix);
                iv_image.setColorFilter(filter);
                tv_greyscale.setTextAppearance(OcrActivity.this, R.style.back);
                tv_sepia.setTextAppearance(OcrActivity.this, R.style.back);
                tv_none.setTextAppearance(OcrActivity.this, R.style.back);
                tv_invert.setTextAppearance(OcrActivity.this, R.style.back);
                tv_brightness.setTextAppearance(OcrActivity.this, R.style.back);
                tv_contrast.setTextAppearance(OcrActivity.this, R.style.back);
                tv_autofix.setTextAppearance(OcrActivity.this, R.style.back);
                tv_documentry.setTextAppearance(OcrActivity.this, R.style.back);
                tv_filllight.setTextAppearance(OcrActivity.this, R.style.back);
                tv_bluetone.setTextAppearance(OcrActivity.this, R.style.back);
                tv_saturate.setTextAppearance(OcrActivity.this, R.style.opp);
                tv_saturate.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectop));


                tv_greyscale.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_sepia.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_none.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_brightness.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_invert.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_contrast.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_autofix.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_documentry.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_filllight.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
                tv_bluetone.setBackgroundDrawable(getResources().getDrawable(R.drawable.recta));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_scanAgain) {
            // Discards the whole session: collected text, pages, the multi-page flag and the next page
            // file index.
            global.globalDescription = "";
            global.globalShowMore = false;
            global.bitmaps.clear();
            global.positionImageName = 0;
            finish();
        } else if (v == tryagain || v == tv_back) {
            // Inside a multi-page session (globalShowMore true) the collected pages and text are
            // kept when this page is left. positionImageName is not reset on either path.
            if (!global.globalShowMore) {
                global.globalDescription = "";
                global.globalShowMore = false;
                global.bitmaps.clear();
            }
            finish();
        } else if (v == tv_scanMore) {
            try {


                // When des is set, it is joined after the text from earlier pages with a newline,
                // so description A and des B give A, a newline, then B. When des is null, the
                // collected text is cleared.
                if (des != null) {
                    global.globalDescription = description + "\n" + des;
                } else {
                    global.globalDescription = "";
                }
                // The page is taken from iv_image's drawable, so the view's colour filter is not
                // part of these pixels.
                Bitmap b = ((BitmapDrawable) iv_image.getDrawable()).getBitmap();
                global.bitmaps.add(b);
                // Page k is stored as file k, then positionImageName moves to the next free index.
                storeImage(((BitmapDrawable) iv_image.getDrawable()).getBitmap(), global.positionImageName);

                global.positionImageName = global.positionImageName + 1;

                // Of the branches here, only tryagain and tv_back read globalShowMore. getCrop and
                // createPdf instead test whether global.bitmaps is empty.
                global.globalShowMore = true;
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_scanMore2) {
            // Closes without storing the page or changing the session.
            finish();
        } else if (v == getCrop) {
            Log.e("tv_scanMore2", "tv_scanMore2 error");
            try {
                // Starts text recognition. With stored pages it runs the multi-page loop over the
                // page files; otherwise it sends the single cropped page.
                progressBar = new ProgressDialog(this);
                progressBar.setMessage("Please wait...");
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressBar.setIndeterminate(true);
                progressBar.show();

                iv_image.setVisibility(View.VISIBLE);
                iv_crop.setVisibility(View.GONE);
                if (global.bitmaps.size() > 0) {
                    Log.e("if==>", "ifif ===>");


                    // The current page is stored at positionImageName without advancing it, so the
                    // files run from 0 to positionImageName. Their count matches
                    // global.bitmaps.size() when tv_scanMore kept both in step.
                    global.bitmaps.add(((BitmapDrawable) iv_image.getDrawable()).getBitmap());
                    storeImage(((BitmapDrawable) iv_image.getDrawable()).getBitmap(), global.positionImageName);

                    // pagesLeft counts replies still expected, so it starts equal to the page
                    // count.
                    pagesLeft = global.bitmaps.size();
                    pageCount = pagesLeft;
                    progressBar.setMessage("Please wait we are fetching " + 1 + " of " + pageCount + " page...");
                    // The loop always starts at file 0, and each reply that updateMultipleOcrScan
                    // handles requests the next file.
                    ocrPage(BitmapFactory.decodeFile(getOutputMediaFile(0, this).toString()), this, progressBar);

                } else {
                    Log.e("else==>", "else ===>");

                    // The encoded image is placed into a hand-built JSON request with one
                    // TEXT_DETECTION feature, and Gson turns it into an OcrRequest. The dialog
                    // shown above is passed on and is not hidden in this branch.
                    base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    String text = "{\n" +
                            "  \"requests\": [\n" +
                            "    {\n" +
                            "      \"image\": {\n" +
                            "        \"content\": \"" + base64 + "\"\n" +
                            "      },\n" +
                            "      \"features\": [\n" +
                            "        {\n" +
                            "          \"type\": \"TEXT_DETECTION\"\n" +
                            "        }\n" +
                            "      ]\n" +
                            "    }\n" +
                            "  ]\n" +
                            "}";
                    OcrRequest ocrRequest = new Gson().fromJson(text, new TypeToken<OcrRequest>() {
                    }.getType());
                    UtilMethods.INSTANCE.ocr(this, ocrRequest, progressBar);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_save_image_pdf) {
            Log.d("UPLOAD===", "ON PRESS");
            progressBar.show();
            createPdf(tv_save_image_pdf, progressBar);

        } else if (v == tv_ok) {
            try {

                // Leaves crop mode: the selection is cropped and shown in iv_image with rotate and
                // scan-more visible, and is encoded as JPEG at quality 50 into byteArray for
                // single-page OCR.
                iv_image.setVisibility(View.VISIBLE);
                iv_rotate.setVisibility(View.VISIBLE);
                tv_scanMore.setVisibility(View.VISIBLE);
                iv_crop.setVisibility(View.GONE);

                crop = iv_crop.crop();
                cropOriginal = iv_crop.crop();
                Glide.with(OcrActivity.this).asBitmap().load(crop).into(iv_image);
                ll_main.setVisibility(View.INVISIBLE);
                ll_otherbutton.setVisibility(View.VISIBLE);

                tv_back.setVisibility(View.VISIBLE);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                crop.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                byteArray = stream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v == tv_translate) {
            Log.e("tv_translate", "tv_translate error");
            try {
                // Target languages come from the language string resource, parsed as a JSON list
                // of Language. The chosen item's native name is compared with locale and sent as
                // the target code.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String languages = getResources().getString(R.string.language);
                ArrayList<Language> languageList = new Gson().fromJson(languages, new TypeToken<ArrayList<Language>>() {
                }.getType());

                LanguageAdapter arrayAdapter = new LanguageAdapter(this, languageList);

                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Language language = arrayAdapter.getItem(which);
                            // When the chosen language equals the recognised locale, ignoring
                            // case, no request is made and the recognised text is shown as the
                            // translation. locale is set only by the OCR reply handlers, so before
                            // any reply this line throws and the catch below swallows it.
                            if (!locale.equalsIgnoreCase(language.getNativeName())) {
                                // Slashes, backslashes and double quotes are replaced before the
                                // text is pasted into hand-built JSON, because a quote or
                                // backslash would end or escape the string. For example He said
                                // "hi"/ok becomes He said `hi`_ok. The replaced text is written
                                // back into originalScanText.
                                originalScanText = originalScanText.replace("/", "_");
                                originalScanText = originalScanText.replace("\\", "_");
                                originalScanText = originalScanText.replace("\"", "`");
                                String text = "{\"q\":\"" + originalScanText + "\",\"source\": \"" + locale + "\",\"target\": \"" + language.getNativeName() + "\",\"format\": \"text\"}";
                                TransRequest transRequest = new Gson().fromJson(text, new TypeToken<TransRequest>() {
                                }.getType());

                                // This local dialog is configured but not shown here; it is handed
                                // to UtilMethods.translate.
                                ProgressDialog progressBar = new ProgressDialog(OcrActivity.this);
                                progressBar.setMessage("Please wait...");
                                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressBar.setIndeterminate(true);
                                UtilMethods.INSTANCE.translate(OcrActivity.this, transRequest, progressBar);
                            } else {
                                ll_result.setVisibility(View.VISIBLE);
                                rv_container.setVisibility(View.GONE);
                                tv_traslate.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.GONE);

                                tv_traslate.setText(originalScanText);
                                des = originalScanText;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                builder.show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_download) {
            try {
                // Calls the JavaScript function downloadPDF of module JavaScriptVisibleToJava with
                // des as its only argument, then shows an alert, clears the session and closes.
                // With no current React context nothing happens and the activity stays open.
                ReactContext reactApplicationContext = ((MainApplication) getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
                if (reactApplicationContext != null) {
                    CatalystInstance catalystInstance = reactApplicationContext.getCatalystInstance();
                    try {
                        WritableNativeArray params = new WritableNativeArray();
                        // Exports des: the last OCR or translation text shown.
                        params.pushString(des);
                        catalystInstance.callFunction("JavaScriptVisibleToJava", "downloadPDF", params);

                        // The file name in the alert is built here from the current time; the
                        // JavaScript call is not given this name.
                        String prefix = new SimpleDateFormat("dd_MMM_yyyy_hh_mm_ss", Locale.getDefault()).format(new Date());
                        Log.e("OCR", "download called");

                        new AlertDialog.Builder(this)
                                .setTitle("Alert!")
                                .setMessage("File Downloaded in Documents/Document_Scanner Folder/ " + "scanner_" + prefix + ".pdf")
                                .show();

                        global.globalDescription = "";
                        global.globalShowMore = false;
                        global.bitmaps.clear();
                        global.positionImageName = 0;

                        finish();


                    } catch (Exception e) {
                        // If callFunction throws, its message is toasted and the session and
                        // activity stay as they were.
                        Toast.makeText(OcrActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends one page for text recognition. The bitmap is compressed to JPEG at quality 50,
     * base64-encoded, wrapped in a single TEXT_DETECTION request and posted through
     * UtilMethods.postPDF with the argument 2. A null bitmap, such as one from a missing page
     * file, throws on compress; each caller runs this inside a try block.
     */
    private static void ocrPage(Bitmap bitmap, Activity activity, ProgressDialog progressBar) {

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bao);
        byte[] byteArray = bao.toByteArray();
        String strImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        String text = "{\n" +
                "  \"requests\": [\n" +
                "    {\n" +
                "      \"image\": {\n" +
                "        \"content\": \"" + strImage + "\"\n" +
                "      },\n" +
                "      \"features\": [\n" +
                "        {\n" +
                "          \"type\": \"TEXT_DETECTION\"\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        OcrRequest ocrRequest = new Gson().fromJson(text, new TypeToken<OcrRequest>() {
        }.getType());
        UtilMethods.INSTANCE.postPDF(activity, ocrRequest, progressBar, 2);
    }


    /**
     * Handles one page reply in a multi-page run. Replies are counted down before parsing, and the
     * next page file index equals the number of replies received so far. With pageCount 3: reply 1
     * leaves 2, so pagesRead is 1 and file 1 is requested; reply 2 requests file 2; reply 3 leaves
     * 0, and the joined text is shown.
     */
    public static void updateMultipleOcrScan(Activity activity, String result) {

        try {
            Log.e("updateMultipleOcrScan", "updateMultipleOcrScan updateMultipleOcrScan ===>");

            pagesLeft -= 1;
            pagesRead = pageCount - pagesLeft;

            progressBar.setMessage("Please wait we are fetching " + pagesRead + " of " + pageCount + "...");

            OcrResponse ocrResponse = new Gson().fromJson(result, new TypeToken<OcrResponse>() {
            }.getType());

            // Each page's text is followed by a newline, in page order. A page without text adds
            // nothing.
            if (ocrResponse.getResponses().get(0).getTextAnnotations() != null) {
                parsedText += ocrResponse.getResponses().get(0).getTextAnnotations().get(0).getDescription() + "\n";
            }
            if (pagesRead < pageCount) {
                ocrPage(BitmapFactory.decodeFile(getOutputMediaFile(pageCount - pagesLeft, activity).toString()), activity, progressBar);
            }
            // The last reply stores the joined text as originalScanText and des too, so
            // translation and download work on all pages, then removes the page files.
            if (pagesLeft == 0) {
                if (progressBar != null) {
                    progressBar.hide();
                }
                tv_desc.setText(parsedText);

                originalScanText = parsedText;
                // A last page without text leaves locale as it was.
                if (ocrResponse.getResponses().get(0).getTextAnnotations() != null) {
                    locale = ocrResponse.getResponses().get(0).getTextAnnotations().get(0).getLocale();
                }
                des = parsedText;
                tv_back.setVisibility(View.INVISIBLE);
                ll_result.setVisibility(View.VISIBLE);
                rv_container.setVisibility(View.GONE);
                deleteTempDirectory(activity);
            }

        } catch (Exception e) {
            // If a reply fails to parse, the next page is still requested so that one bad reply
            // does not stop the run. Only if that request also throws is the dialog hidden and an
            // alert shown. Replies counted down before the failure stay counted.
            e.printStackTrace();
            try {
                if (pagesRead < pageCount) {
                    ocrPage(BitmapFactory.decodeFile(getOutputMediaFile(pageCount - pagesLeft, activity).toString()), activity, progressBar);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                if (progressBar != null) {
                    progressBar.hide();
                }
                new AlertDialog.Builder(activity)
                        .setMessage("Something went wrong while parsing... ")
                        .show();
            }


        }
    }

    /**
     * Writes image as PNG to the page file for position, replacing any earlier file with that
     * index. If the folder cannot be created it logs and returns, leaving that index without a
     * file. Write errors are logged and not thrown, so callers carry on either way.
     */
    private void storeImage(Bitmap image, int position) {
        Bitmap icon = Bitmap.createScaledBitmap(image, 100, 200, false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 40, bytes);

        Log.e("Position", "Position size ===>" + position);

        File pictureFile = getOutputMediaFile(position, this);
        Log.e("storeImage: ", " size ==>" + pictureFile + position);
        if (pictureFile == null) {
            Log.e("TAG", "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            Log.e("PDF Error", "Done!!! ===> " + pictureFile);

        } catch (FileNotFoundException e) {
            Log.e("TAG", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.e("TAG", "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Maps a page index to its file under Documents/.melsalor/contextFiles, so 2 gives MI_2.jpg,
     * and creates the folder when it is missing. It returns null only when the folder is missing
     * and cannot be made. storeImage, drawPages, createPdf and the OCR loop all use this mapping,
     * so a change to the name pattern affects writing and reading together.
     */
    private static File getOutputMediaFile(int x, Context context) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.melsalor/contextFiles");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String mImageName = "MI_" + x + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }


}
