// Stand-in for the JieCao video player's media callbacks (fm.jiecao.jcvideoplayer_lib.JCMediaPlayerListener):
// no served version matches the API the app calls (see README). What the shared media player tells
// the player view on top of the player stack.
package fm.jiecao.jcvideoplayer_lib;

public interface JCMediaPlayerListener {

    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();

    /** This player is on top of the stack again: take the shared media player back. */
    void goBackThisListener();

    /** This player leaves the top of the stack: hand the media player to the one below. */
    boolean goToOtherListener();
}
