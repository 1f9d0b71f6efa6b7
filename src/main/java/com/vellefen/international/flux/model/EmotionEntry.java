package com.vellefen.international.flux.model;

import android.text.Spanned;
import com.vellefen.international.baseinterface.Decorator;
import com.vellefen.international.model.BaseType;

/** A sticker or emotion: its text code (content) and, once decorated, how it shows. */
public class EmotionEntry extends BaseType implements Decorator {
    public String content;
    public String url;
    public transient Spanned decorated;

    public String getContent() { return content; }
    public void setContent(String v) { this.content = v; }
    public String getUrl() { return url; }
    public void setUrl(String v) { this.url = v; }
    public Spanned getDecorated() { return decorated; }
    public void setDecorated(Spanned v) { this.decorated = v; }
}
