// Stand-in for the JieCao video player's shared media player (fm.jiecao.jcvideoplayer_lib.JCMediaManager)
// over android.media.MediaPlayer: no served version matches the API the app calls (see README).
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;

public class JCMediaManager {
    private static JCMediaManager sInstance;

    /** The one player every JieCao view shares; null until something is prepared. */
    public MediaPlayer mediaPlayer;

    public static synchronized JCMediaManager instance() {
        if (sInstance == null) {
            sInstance = new JCMediaManager();
        }
        return sInstance;
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
