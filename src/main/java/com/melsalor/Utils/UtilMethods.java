/*
 * Enum singleton, reached through INSTANCE, holding network helpers: a connectivity check plus
 * four calls that send OCR or translation requests asynchronously. Each call builds a
 * GetDataService from a Retrofit client (RetrofitClientInstance for OCR, RetrofitClientInstancetr
 * for translation) and enqueues the request, so the method returns before any reply. On success
 * the response body is turned back into a JSON string with Gson and passed to a static update
 * method on OcrActivity or PDFActivity. On failure the optional progress dialog is hidden, the
 * error is logged and a toast shows it. The dialog may be null in every method.
 */
package com.melsalor.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.melsalor.Model.OcrRequest;
import com.melsalor.Model.OcrResponse;
import com.melsalor.Model.TransRequest;
import com.melsalor.Model.TranslateResponse;
import com.melsalor.OcrActivity;
import com.melsalor.PDFActivity;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public enum UtilMethods  {
INSTANCE ;

    SharedPreferences sp;
    SharedPreferences.Editor editor;




    /**
     * Returns true only when the system reports an active network that is connected; a null
     * NetworkInfo, meaning no active network, gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }




    public void Error(Context context, String error) {

    }


    public void ocr(Activity context , OcrRequest body,ProgressDialog progressD) {
        // Shows the dialog only if it is not already on screen, so a dialog the caller already
        // showed is left alone.
        if(progressD != null && !progressD.isShowing()) {
            progressD.show();
        }
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Log.e("OcrResponse","is : " + service.toString());
        Call<OcrResponse> call = service.ocr(body);
        Log.e("OcrResponse","is : " + call.toString());

        // enqueue runs the request in the background, so ocr returns at once and the result
        // arrives only through these callbacks.
        call.enqueue(new Callback<OcrResponse>() {
            @Override
            public void onResponse(Call<OcrResponse> call, Response<OcrResponse> response) {
                if(progressD != null) {
                    progressD.hide();
                }
                Log.e("RetrofitClientInstance","is : " + new Gson().toJson(response.body()));
                // For a non-success HTTP status Retrofit's body() is null and Gson writes the
                // string "null", so OcrActivity.update receives either that text or the JSON form
                // of an OcrResponse.
                OcrActivity.update(context,  new Gson().toJson(response.body()));
            }
            // Failures are logged and shown in a toast; no activity method is called.
            @Override
            public void onFailure(Call<OcrResponse> call, Throwable t) {

                if(progressD != null) {
                    progressD.hide();
                }
                Log.e("tourResponse111111","is : " + call.toString()+t.toString());
                Log.e("tourResponse","is : " + t.getMessage());
                Toast.makeText(context, "Something wrong: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Posts the same OCR request as ocr but sends the reply by flag: 1 goes to PDFActivity.update,
     * and any other value goes to OcrActivity.updateMultipleOcrScan. Here the dialog is used only
     * to hide it on failure.
     */
    public void postPDF(Activity context , OcrRequest body,ProgressDialog progressD ,int flag) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<OcrResponse> call = service.ocr(body);

        call.enqueue(new Callback<OcrResponse>() {
            @Override
            public void onResponse(Call<OcrResponse> call, Response<OcrResponse> response) {
                if( flag == 1 ) {
                    PDFActivity.update(context, new Gson().toJson(response.body()));
                }
                else {
                    OcrActivity.updateMultipleOcrScan(context , new Gson().toJson(response.body()));
                }
             }
            @Override
            public void onFailure(Call<OcrResponse> call, Throwable t) {

                if(progressD != null) {
                        progressD.hide();
                    }
                Log.e("tourResponse","is : " + t.getMessage());
                Toast.makeText(context, "Something wrong: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    public void translate(Activity context , TransRequest body, ProgressDialog progressD) {
        // Unlike ocr, this shows the dialog without checking whether it is already visible.
        if(progressD != null) {
            progressD.show();
        }

        // Translation uses its own Retrofit client, so the relative path v2 resolves against that
        // client's base URL, not the OCR one.
        GetDataService service = RetrofitClientInstancetr.getRetrofitInstance().create(GetDataService.class);
        Call<TranslateResponse> call = service.translate(body);

        call.enqueue(new Callback<TranslateResponse>() {
            @Override
            public void onResponse(Call<TranslateResponse> call, Response<TranslateResponse> response) {

                if(progressD != null) {
                    progressD.hide();
                }

                Log.e("tourResponse","is : " + new Gson().toJson(response.body()));

                // The translation reply, as a JSON string (or "null" when there is no body), goes
                // to OcrActivity.updateTranslation along with the calling activity.
                OcrActivity.updateTranslation( context , new Gson().toJson(response.body()));
            }
            @Override
            public void onFailure(Call<TranslateResponse> call, Throwable t) {
                if(progressD != null) {
                    progressD.hide();
                }
                Log.e("tourResponse","is : " + t.getMessage());
                Toast.makeText(context, "Something wrong: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * Same request and dialog handling as translate; only the success target differs, with the
     * JSON going to PDFActivity.updateTranslation.
     */
    public void translateFromPdf(Activity context , TransRequest body, ProgressDialog progressD) {
        if(progressD != null) {
            progressD.show();
        }

        GetDataService service = RetrofitClientInstancetr.getRetrofitInstance().create(GetDataService.class);
        Call<TranslateResponse> call = service.translate(body);

        call.enqueue(new Callback<TranslateResponse>() {
            @Override
            public void onResponse(Call<TranslateResponse> call, Response<TranslateResponse> response) {

                if(progressD != null) {
                    progressD.hide();
                }

                Log.e("tourResponse","is : " + new Gson().toJson(response.body()));

                PDFActivity.updateTranslation( context , new Gson().toJson(response.body()));
            }
            @Override
            public void onFailure(Call<TranslateResponse> call, Throwable t) {
                if(progressD != null) {
                    progressD.hide();
                }
                Log.e("tourResponse","is : " + t.getMessage());
                Toast.makeText(context, "Something wrong: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }
}
