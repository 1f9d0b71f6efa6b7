package com.vellefen.international.utility.audio;

/**
 * Plays one voice message at a time, through the loudspeaker ({@link #TYPE_SPEAKER}) or the
 * earpiece ({@link #TYPE_EARPIECE}).
 */
public interface IAudioPlayer {
    int TYPE_EARPIECE = 1;
    int TYPE_SPEAKER = 2;

    /** Starts the clip at url on that output; a clip already playing is stopped first. */
    void playAudio(String url, int audioType);

    void stopPlay();

    boolean isPlaying();

    /** The clip playing now, or null. */
    String getPlayUrl();

    /** The output the next clip plays on. */
    int getAudioType();

    /** Switches between loudspeaker and earpiece and plays url again on the new output. */
    void togglePlay(String url);

    /** With a wired headset in, sound goes there and the speaker choice does not apply. */
    boolean isWiredHeadsetOn();
}
