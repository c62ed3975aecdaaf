/*
 * Top-level OCR request body: Gson writes the list of OCRREQUESTDATA entries under the JSON key
 * "requests", and GetDataService.ocr posts it.
 */
package com.melsalor.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OcrRequest {

    @SerializedName("requests")
    @Expose
    private List<OCRREQUESTDATA> requests = null;

    public List<OCRREQUESTDATA> getRequests() {
        return requests;
    }

    public void setRequests(List<OCRREQUESTDATA> requests) {
        this.requests = requests;
    }

}
