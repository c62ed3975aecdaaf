/*
 * Gson writes the one field under the JSON key "content"; with no accessor, only reflection fills
 * it.
 */
package com.melsalor.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The image of an OCR request, as Base64 text.
 */
public class OcrRequestImage {

    @SerializedName("content")
    @Expose
    private String content;
}
