/*
 * Holds one string, returned by its getter; it stays null until filled reflectively.
 */
package com.melsalor.Model;

/**
 * One translation of a translation response.
 */
public class Translation {

    private String translatedText;

    public String getTranslatedText() {
        return translatedText;
    }
}
