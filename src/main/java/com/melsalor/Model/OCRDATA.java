/*
 * Plain bean holding one OCR response entry's list of OCRTEXTDESC text annotations.
 */
package com.melsalor.Model;

import java.util.ArrayList;

public class OCRDATA {


    private ArrayList<OCRTEXTDESC> textAnnotations;

    public ArrayList<OCRTEXTDESC> getTextAnnotations(){
        return textAnnotations;
    }
    public void setTextAnnotations(ArrayList<OCRTEXTDESC> textAnnotations){
        this.textAnnotations  = textAnnotations;
    }
}
