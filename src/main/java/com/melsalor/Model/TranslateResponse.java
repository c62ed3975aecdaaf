/*
 * Top-level translation reply body, wrapping a single TRANSLATEDATA object in its data field.
 */
package com.melsalor.Model;

public class TranslateResponse {

    private TRANSLATEDATA data;

    // Getter Methods

    public TRANSLATEDATA getData() {
        return data;
    }

    // Setter Methods

    public void setData(TRANSLATEDATA dataObject) {
        this.data = dataObject;
    }
}
