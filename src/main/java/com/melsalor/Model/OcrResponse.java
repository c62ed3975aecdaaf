/*
 * Top-level OCR reply body, holding a list of OCRDATA entries under responses.
 */
package com.melsalor.Model;

import java.util.ArrayList;

public class OcrResponse {

   ArrayList<OCRDATA> responses;

   public ArrayList<OCRDATA> getResponses(){
       return responses;
   }
   public void setResponses(ArrayList<OCRDATA> responses){
       this.responses = responses;
   }
}
