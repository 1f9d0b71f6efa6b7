package com.vellefen.international.camera.listener;

/**
 * What a video recording reports: started, how long it has run (ms), stopped, or failed (what 1:
 * the microphone may not be used; 2: the camera or recorder failed).
 */
public interface OnRecordStateListener {

    void start();

    void progress(long time);

    void stop();

    void error(int what, String msg);
}
