package com.vellefen.international.video;

/**
 * Callbacks of one player's video; override the ones wanted. onPrepare comes when the source is
 * ready, just before playback starts (a listener may still stop the player there).
 */
public abstract class AbsPlayerListener {

    public void onPrepare() {
    }

    public void onComplete() {
    }
}
