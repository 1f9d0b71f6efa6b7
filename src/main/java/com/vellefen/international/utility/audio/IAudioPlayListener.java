package com.vellefen.international.utility.audio;

/** What a voice-message player tells its screen: a clip (by its url) started, was stopped, or played to its end. */
public interface IAudioPlayListener {
    void onStart(String path);

    void onStop(String path);

    void onComplete(String path);
}
