/*
 * Two strings exposed only through getters; nothing here assigns them, so they stay null unless
 * filled reflectively.
 */
package com.melsalor.Model;

/**
 * One entry of the language string resource: the name shown and the language code.
 */
public class Language {

    private String name;
    private String nativeName;

    public String getName() {
        return name;
    }

    public String getNativeName() {
        return nativeName;
    }
}
