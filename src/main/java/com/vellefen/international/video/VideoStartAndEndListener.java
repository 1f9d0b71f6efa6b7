package com.vellefen.international.video;

/** Hears when a JieCao player starts its video (say, to stop other sound). */
public interface VideoStartAndEndListener {

    void onVideoStart(JCVideoPlayerVellefen player);
}
