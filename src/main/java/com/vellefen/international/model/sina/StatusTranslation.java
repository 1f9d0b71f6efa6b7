package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;

/** A post's text translated: the text (or long text) in the language asked for. */
public class StatusTranslation extends BaseType {
    public String text;
    public String language;

    public String getText() { return text; }
    public String getLanguage() { return language; }
}
