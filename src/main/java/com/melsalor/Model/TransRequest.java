/*
 * Gson writes the four fields under the keys q, source, target and format. With a default Gson, as
 * GsonConverterFactory.create() builds, the @Expose marks change nothing.
 */
package com.melsalor.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for GetDataService.translate: the text, its language, the target language and the
 * text format.
 */
public class TransRequest {

    @SerializedName("q")
    @Expose
    private String q;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("target")
    @Expose
    private String target;
    @SerializedName("format")
    @Expose
    private String format;
}
