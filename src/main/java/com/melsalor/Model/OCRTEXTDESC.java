/*
 * Read-only holder of two strings; with no setter or constructor here, they stay null until a JSON
 * parser fills them reflectively.
 */
package com.melsalor.Model;

/**
 * One text annotation of an OCR response: the text read and its language.
 */
public class OCRTEXTDESC {

    private String description;
    private String locale;

    public String getDescription() {
        return description;
    }

    public String getLocale() {
        return locale;
    }
}
