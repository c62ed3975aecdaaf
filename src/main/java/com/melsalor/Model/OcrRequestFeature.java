/*
 * Gson writes the single field under the JSON key "type"; nothing here reads or sets it.
 */
package com.melsalor.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One feature asked for in an OCR request, such as TEXT_DETECTION.
 */
public class OcrRequestFeature {

    @SerializedName("type")
    @Expose
    private String type;
}
