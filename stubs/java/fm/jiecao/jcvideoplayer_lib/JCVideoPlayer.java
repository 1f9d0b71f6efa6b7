// Stand-in for the JieCao video player view (fm.jiecao.jcvideoplayer_lib.JCVideoPlayer): no served
// version matches the API the app calls (see README). Called members only.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class JCVideoPlayer extends FrameLayout {

    /** Set once the user has agreed to play over mobile data; every player asks only until then. */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    /**
     * The audio-focus listener players play under: losing focus for good stops the shared player,
     * losing it for a moment pauses it.
     */
    private static final AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        JCMediaManager.instance().releaseMediaPlayer();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        JCMediaManager.instance().pause();
                    }
                }
            };

    public static AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener() {
        return onAudioFocusChangeListener;
    }

    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getLayoutId();
}
