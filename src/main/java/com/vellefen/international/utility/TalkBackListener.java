package com.vellefen.international.utility;

/** Told when TalkBack (touch exploration with a screen reader) is switched on or off. */
public interface TalkBackListener {
    void onTalkBackStateChanged(boolean isTalkBackEnable);
}
