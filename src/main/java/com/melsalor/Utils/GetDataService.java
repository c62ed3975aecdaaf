/*
 * Declares two Retrofit POST calls: ocr sends an OcrRequest to images:annotate, and translate
 * sends a TransRequest to v2. Each returns a Call that the caller enqueues, and each path resolves
 * against the base URL of the Retrofit instance that creates the service.
 */
package com.melsalor.Utils;

import com.melsalor.Model.OcrRequest;
import com.melsalor.Model.OcrResponse;
import com.melsalor.Model.TransRequest;
import com.melsalor.Model.TranslateResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GetDataService {


    @POST("./images:annotate?key=YOUR_API_KEY")
    Call<OcrResponse> ocr(@Body OcrRequest request);


    @POST("v2?key=YOUR_API_KEY")
    Call<TranslateResponse> translate(@Body TransRequest requestbody);
}
