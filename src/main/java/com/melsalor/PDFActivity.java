/*
 * Renders every page of a PDF to bitmaps, sends the pages one at a time for text detection, and
 * shows the joined text with options to translate it or pass it to the JavaScript side for
 * download. onCreate renders all pages via pdfToBitmap and sends page 0 through ocrPage. The
 * static update method takes each OCR response, appends its text and sends the next page until
 * pagesLeft reaches zero. Page state, result views and the progress dialog are static, so update
 * and updateTranslation, which receive only an Activity, can reach them. The translate dialog
 * builds a request whose result is shown by updateTranslation, and des holds the text the download
 * action sends.
 */
package com.melsalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.melsalor.Model.Language;
import com.melsalor.Model.LanguageAdapter;
import com.melsalor.Model.OcrRequest;
import com.melsalor.Model.OcrResponse;
import com.melsalor.Model.TransRequest;
import com.melsalor.Model.TranslateResponse;
import com.melsalor.Utils.UtilMethods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * The static fields are overwritten by each onCreate, so they hold the views and state of the most
 * recently created instance.
 */
public class PDFActivity extends AppCompatActivity implements View.OnClickListener {
    CropImageView iv_crop;
    private static TextView tv_back;
    private static TextView tv_desc;
   private static   TextView tv_traslate;
    private static ProgressBar progress;
    HorizontalScrollView hr_sv;
    private ScaleGestureDetector scaleGestureDetector;
    private float mScaleFactor = 1.0f;
    private static TextView tv_translate;
    private static TextView tv_download;
    private static TextView tv_scanAgain;
    private static LinearLayout ll_result;
    private static ProgressDialog progressBar;
    /**
     * Number of pages in the PDF, set by pdfToBitmap before any OCR request is sent.
     */
    private static int pageCount;
    private static ArrayList<Bitmap> bitmapArray;
    /**
     * Pages whose OCR response has not yet been handled. It starts at pageCount and drops once per
     * update, so pageCount - pagesLeft is both the count of answered pages and the index of the
     * next page to send.
     */
    private static int pagesLeft;
    /**
     * Text collected so far, one block per page that had text, each followed by a newline.
     */
    private static String parsedText = "";
   /**
    * originalScanText keeps the untranslated result and locale the language code reported for the
    * last page. des is the text the download action passes to JavaScript, either the original or a
    * translation.
    */
   public static String originalScanText, des, locale;
String base64;
    Bitmap decodedImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf);
        try {
            // The field is static and outlives earlier instances, so it is cleared before new text
            // is appended.
            parsedText = "";
            String desc = getIntent().getStringExtra("desc");
            Uri path = Uri.fromFile(new File(desc));
            Log.d("file", path.getPath());
            // Rendering happens synchronously here, so all pages are in memory before the first
            // OCR request. An empty list, for example after a render failure, sends nothing and
            // leaves the result panel hidden.
            bitmapArray = pdfToBitmap(desc);
            if (bitmapArray.size() > 0) {
                        progressBar = new ProgressDialog(this);
                        // The first request is always for page 1, hence the fixed 1; later
                        // messages are set in update.
                        progressBar.setMessage("Please wait we are fetching "+1 + " of "+pageCount+" page...");
                        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressBar.setIndeterminate(true);
                        progressBar.setCancelable(false);
                        progressBar.show();

                        // Pages are sent one by one; update() requests the next page
                        ocrPage(bitmapArray.get(0),this);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // update and updateTranslation read these static views, so they are assigned in every
        // onCreate, even when rendering failed.
        iv_crop = findViewById(R.id.iv_crop);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setVisibility(View.GONE);
        tv_desc = findViewById(R.id.tv_desc);
        tv_traslate = findViewById(R.id.tv_traslate);
        progress = findViewById(R.id.progress);
        hr_sv = findViewById(R.id.hr_sv);
        tv_translate = findViewById(R.id.tv_translate);
        tv_desc.setMovementMethod(new ScrollingMovementMethod());
        tv_traslate.setMovementMethod(new ScrollingMovementMethod());
        tv_download = findViewById(R.id.tv_download);
        tv_scanAgain = findViewById(R.id.tv_scanAgain);
        ll_result = findViewById(R.id.ll_result);
        ll_result.setVisibility(View.GONE);
        setListener();

    }

    private void setListener() {
        tv_scanAgain.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        tv_translate.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if(v == tv_translate){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The language list is a JSON array kept in a string resource and parsed into Language
            // objects for the dialog adapter.
            String languages = getResources().getString(R.string.language);
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<Language>>() {
            }.getType();
            ArrayList<Language> languageList = gson.fromJson(languages, listType);
            LanguageAdapter arrayAdapter = new LanguageAdapter(this,languageList);
            
            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                       Language l = arrayAdapter.getItem(which);
                       // If the chosen language matches the detected locale (getNativeName
                       // compared case-insensitively), no request is made and the original text is
                       // shown as it is.
                       if (!locale.equalsIgnoreCase(l.getNativeName())) {
                           // The text is spliced into a JSON string literal below, so slashes and
                           // backslashes become underscores and double quotes become backticks.
                           // For example a"b\c turns into a`b_c, and originalScanText keeps these
                           // substitutions afterwards.
                           originalScanText = originalScanText.replace("/", "_").replace("\\", "_").replace("\"", "`");
                           // The request is built as JSON text with q, source, target and format
                           // keys, then parsed back into a TransRequest.
                           String trans = "{\"q\":\"" + originalScanText + "\",\"source\": \"" + locale + "\",\"target\": \"" + l.getNativeName() + "\",\"format\": \"text\"}";
                           Gson transGson = new Gson();
                           Type listType = new TypeToken<TransRequest>() {
                           }.getType();
                           TransRequest transRequest = transGson.fromJson(trans, listType);
                           ProgressDialog progressBar = new ProgressDialog(PDFActivity.this);
                           progressBar.setMessage("Please wait...");
                           progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                           progressBar.setIndeterminate(true);

                           // This dialog is only configured here, not shown; it is handed over
                           // together with the request.
                           UtilMethods.INSTANCE.translateFromPdf(PDFActivity.this, transRequest,progressBar);


                       } else {
                           // Same view switch as updateTranslation, with des set to the
                           // untranslated text.
                           ll_result.setVisibility(View.VISIBLE);
                           tv_traslate.setVisibility(View.VISIBLE);
                           tv_desc.setVisibility(View.GONE);
                           tv_traslate.setText(originalScanText);
                           des = originalScanText;
                       }
                   } catch (Exception e) {
                       // Any failure is only logged; the dialog has already closed and no view
                       // changes.
                       Log.e("pdfException",e.getMessage());

                   }
                }
            });
            builder.show();
        }else if (v == tv_download){
            // Download goes through the React Native bridge: des is passed to the JavaScript
            // module's downloadPDF function. Nothing happens if no React context exists yet.
            MainApplication mainApplication = (MainApplication) getApplication();
            ReactInstanceManager reactInstanceManager = mainApplication.getReactNativeHost().getReactInstanceManager();

            ReactContext currentReactContext = reactInstanceManager.getCurrentReactContext();

            if (currentReactContext != null) {
                CatalystInstance catalystInstance = currentReactContext.getCatalystInstance();
                try {
                    WritableNativeArray params = new WritableNativeArray();
                    params.pushString(des);
                    catalystInstance.callFunction("JavaScriptVisibleToJava", "downloadPDF", params);
                    // The timestamp is formatted only for this message and is not sent in params.
                    String timeStamp = new SimpleDateFormat("dd_MMM_yyyy_hh_mm_ss", Locale.getDefault()).format(new Date());
                    new AlertDialog.Builder(this).setTitle("Alert!").setMessage("File Downloaded in Document_Scanner Folder/ scanner_"+timeStamp+".pdf").show();
                }catch (Exception e){
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }else if (v == tv_scanAgain || v == tv_back){
            // Both buttons just close this screen.
            finish();
        }
    }

    /**
     * Parses a translation response, shows its first translated text and stores it in des for
     * download. With no data object, the panel still switches to the translation view but its text
     * is unchanged. Any parse or index error shows an alert instead.
     */
    public static void updateTranslation(Activity activity, String res) {
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<TranslateResponse>() {
            }.getType();
            TranslateResponse translateResponse = gson.fromJson(res, listType);
            ll_result.setVisibility(View.VISIBLE);
            tv_traslate.setVisibility(View.VISIBLE);
            tv_desc.setVisibility(View.GONE);
            if (translateResponse.getData()!=null) {
                tv_traslate.setText(translateResponse.getData().getTranslations().get(0).getTranslatedText());
                des = translateResponse.getData().getTranslations().get(0).getTranslatedText();
            }

        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(activity).setMessage("Invalid Values ").show();
        }
    }
    /**
     * Encodes one page as base64 JPEG at quality 50 and wraps it in a single-image request asking
     * for TEXT_DETECTION, parsed into an OcrRequest through Gson. The shared static progressBar is
     * handed over, so the same dialog stays up for every page.
     */
    private static void ocrPage(Bitmap bitmap, Activity activity) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
        byte[] refinedImage = bos.toByteArray();
        byte[] encodeByte = Base64.encode(refinedImage, Base64.DEFAULT);
        String base64 = new String(encodeByte);
        String req = "{\n" +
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
        Gson gson = new Gson();
        Type listType = new TypeToken<OcrRequest>() {
        }.getType();
        OcrRequest ocrrequest = gson.fromJson(req, listType);

        // The last argument is the same constant for every page. The page order is tracked by
        // pagesLeft, not passed along.
        UtilMethods.INSTANCE.postPDF(activity, ocrrequest,progressBar,1);
    }
    private ArrayList<Bitmap> pdfToBitmap(String pdfPath) {
        ArrayList<Bitmap> bmp = new ArrayList<>();
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(pdfPath.replace("file://", "")), ParcelFileDescriptor.MODE_READ_ONLY));
            PdfRenderer.Page pg;
            // pagesLeft starts at pageCount here, before the first update call decrements it.
            pageCount = renderer.getPageCount();
            pagesLeft = pageCount;
           progressBar = new ProgressDialog(this);
            if (pageCount > 0) {
                // Only the wording differs between one and several pages. With zero pages no
                // dialog is shown, though one is still created and later dismissed.
                if(pageCount==1) {
                    progressBar.setMessage("Please wait we are reading "+pageCount + " page...");
                }else {
                    progressBar.setMessage("Please wait we are reading "+pageCount + " pages...");
                }
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressBar.setIndeterminate(true);
                progressBar.setCancelable(false);
                progressBar.show();
            }
            if (pageCount > 0) {
                // scale page size from 72 dpi points to the screen density, at most 2× (144 dpi),
                // since every page is held in memory until it has been read
                int scale = Math.min(getResources().getDisplayMetrics().densityDpi / 72, 2);
                // With integer division, 420 dpi gives 5 and is capped to 2, 160 dpi gives 2, and
                // 120 dpi gives 1. At the cap, a 612 by 792 point page becomes a 1224 by 1584
                // pixel bitmap.
                for (int i = 0; i < pageCount; i++) {
                    pg = renderer.openPage(i);
                    Bitmap bitmap = Bitmap.createBitmap(pg.getWidth() * scale, pg.getHeight() * scale, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The white fill makes transparent page areas come out white once compressed
                    // to JPEG, which has no alpha channel.
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bitmap, 0f, 0f, null);
                    pg.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    bmp.add(bitmap);
                    pg.close();
                }
            }
            renderer.close();
            // The reading dialog closes here; onCreate then replaces the static progressBar with
            // the fetching dialog.
            progressBar.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
        return bmp;
    }
/**
 * This handles one OCR response and then asks for the next page, so pages are read strictly in
 * order. With 3 pages, pagesLeft goes 2, 1, 0 and currentpage goes 1, 2, 3. Indices 1 and 2 are
 * requested, and the text is shown after the third response.
 */
public static void update(Activity activity,String res){

        try {
            // Decrementing first makes currentpage below equal the number of responses handled,
            // including this one.
            pagesLeft--;
            Gson gson = new Gson();
            Type listType = new TypeToken<OcrResponse>() {
            }.getType();
            OcrResponse ocrResponse = gson.fromJson(res, listType);
            // INVISIBLE keeps the button's layout space, whereas onCreate used GONE.
            tv_back.setVisibility(View.INVISIBLE);
            ll_result.setVisibility(View.VISIBLE);
            // A page with no text annotations adds nothing, and the next page is still read.
            if (ocrResponse.getResponses().get(0).getTextAnnotations() != null) {
                parsedText = parsedText+ocrResponse.getResponses().get(0).getTextAnnotations().get(0).getDescription()+"\n";
            }
            int currentpage = pageCount-pagesLeft;
            // The message names the page sent next, so after the first of 3 responses it reads 2
            // of 3.
            progressBar.setMessage("Please wait we are fetching "+(currentpage+1)+ " of "+pageCount+"...");
            if (currentpage<pageCount) {

                // The index equals currentpage, the first page not yet sent.
                ocrPage(bitmapArray.get(pageCount - pagesLeft), activity);
            }
            // Only the last response publishes the text; earlier ones just append to parsedText.
            if (pagesLeft==0){
                if(progressBar!=null){
                    progressBar.dismiss();
                }
                Log.e("parsedText",parsedText+","+pagesLeft+","+pageCount);
                tv_desc.setText(parsedText);
                originalScanText = parsedText;
                // The source language is taken from the last page only. A last page without text
                // throws here, and the alert below is shown.
                locale = ocrResponse.getResponses().get(0).getTextAnnotations().get(0).getLocale();
                // des starts as the untranslated text, so downloading before translating sends it.
                des = parsedText;
            }

        } catch (Exception e) {
            e.printStackTrace();
            new android.app.AlertDialog.Builder(activity).setMessage("No text detected. ").show();
        }
    }
}
