package com.vellefen.international.video;

import fm.jiecao.jcvideoplayer_lib.JCMediaPlayerListener;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

/**
 * Makes a JieCao player the one the shared media player talks to. A player that played before in
 * the same kind of place (another list item) gives the video up and goes back to its cover; a
 * full-screen player stacks on the list player it came from, which gets the video back when the
 * full screen closes.
 */
public class PushPlayer {

    public static void push(JCVideoPlayer player) {
        JCMediaPlayerListener top = JCVideoPlayerManager.topPlayer();
        if (top != null && top != player && top instanceof JCVideoPlayer
                && ((JCVideoPlayer) top).currentScreen == player.currentScreen) {
            top.onCompletion();
            JCVideoPlayerManager.popPlayer();
        }
        JCVideoPlayerManager.putListener(player);
    }
}
