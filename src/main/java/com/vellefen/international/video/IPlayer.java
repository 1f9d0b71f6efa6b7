package com.vellefen.international.video;

import android.content.Context;
import android.os.Bundle;

import com.vellefen.international.model.sina.Status;
import com.vellefen.international.video.display.VideoSharpness;

/**
 * A video player view as the lists, screens and display layers drive it. Only one video plays at a
 * time across the app: the players share VellefenVideoMediaManager's media player.
 */
public interface IPlayer {

    Context getContext();

    void setVisibility(int visibility);

    /** Binds a video (the DATA_VIDEO_* keys) and the status it belongs to (may be null). */
    void setUp(Bundle videoData, Status status);

    void setPlayerListener(AbsPlayerListener listener);

    Status getStatus();

    String getVideoId();

    String getVideoUrl();

    boolean isLocalVideo();

    /** Loads the source; playback starts once it is prepared. */
    void prepareVideo();

    /** Starts the video: resumes it when paused, otherwise loads and plays it. */
    void play();

    void pause();

    /** Stops playback and gives the shared media player back. */
    void stop();

    /** Resumes after a seek the user made while paused. */
    void resumeByPause();

    /** Resumes because the user tapped play. */
    void resumeByClick();

    void seekTo(int positionMs);

    boolean isPlaying();

    boolean isPause();

    int getCurrentPosition();

    int getDuration();

    float getSpeed();

    /** Changes the speed for now (long press), without making it the chosen speed. */
    void toggleSpeed(float speed);

    boolean hasVolume();

    /** Applies hasVolume() to the playing video. */
    void changeVolume();

    boolean isFullScreen();

    /** Full screen in landscape, continuing where the video is. */
    void openFullScreen();

    /** 1: the video feed (recommended videos after this one); other values as openFullScreen(). */
    void openFullScreen(int type);

    void exitFullScreen();

    /** Moves the video into the small floating window. */
    void openSmallFloat();

    void setDefaultSharpnessDesc(String desc);

    ControllerManager getViewControllerManager();

    VellefenVideoMediaManager getViewPlayerInner();

    void onEvent(int eventCode);

    void onEvent(int eventCode, Bundle bundle);

    /** The choices the full-screen controller makes for the whole video. */
    interface ControllerManager {

        void changeVideoSpeed(float speed);

        void changeVideoSharpness(VideoSharpness sharpness);
    }
}
