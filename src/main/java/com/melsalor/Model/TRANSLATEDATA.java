/*
 * The getter hands out the stored list itself, which is null when no translations field was
 * filled.
 */
package com.melsalor.Model;

import java.util.ArrayList;

/**
 * The data of a translation response, holding its translations.
 */
public class TRANSLATEDATA {

    private ArrayList<Translation> translations;

    public ArrayList<Translation> getTranslations() {
        return translations;
    }
}
