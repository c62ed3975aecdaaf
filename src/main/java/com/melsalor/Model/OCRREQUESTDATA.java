/*
 * Describes one image entry of an OCR request body. Gson writes the image and features fields
 * under the JSON names "image" and "features", and features stays null until set.
 */
package com.melsalor.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OCRREQUESTDATA {


    @SerializedName("image")
    @Expose
    private OcrRequestImage image;
    @SerializedName("features")
    @Expose
    private List<OcrRequestFeature> features = null;

    public OcrRequestImage getImage() {
        return image;
    }

    public void setImage(OcrRequestImage image) {
        this.image = image;
    }

    public List<OcrRequestFeature> getFeatures() {
        return features;
    }

    public void setFeatures(List<OcrRequestFeature> features) {
        this.features = features;
    }

}
