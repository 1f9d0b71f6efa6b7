package com.zalsabex.listener;

/** A screen or fragment that redraws itself when the skin changes. */
public interface ISkinUpdate {
    void onThemeUpdate();
}
