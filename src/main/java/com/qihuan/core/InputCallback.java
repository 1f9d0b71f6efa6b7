package com.qihuan.core;

/** Gets what was typed into an input dialog when its positive button is pressed. */
public interface InputCallback {
    void onInput(EasyDialog dialog, CharSequence input);
}
