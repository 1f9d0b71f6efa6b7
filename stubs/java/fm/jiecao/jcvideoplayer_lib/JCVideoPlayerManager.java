// Stand-in for the JieCao video player's player stack (fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager):
// no served version matches the API the app calls (see README). The player views that used the
// shared media player, the current one on top (a full-screen player above the list player it came
// from).
package fm.jiecao.jcvideoplayer_lib;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class JCVideoPlayerManager {

    private static final LinkedList<WeakReference<JCMediaPlayerListener>> PLAYERS = new LinkedList<>();

    /** Puts player on top (once; a player already on the stack moves to the top). */
    public static void putListener(JCMediaPlayerListener player) {
        removeListener(player);
        PLAYERS.addFirst(new WeakReference<>(player));
    }

    public static JCMediaPlayerListener topPlayer() {
        prune();
        return PLAYERS.isEmpty() ? null : PLAYERS.getFirst().get();
    }

    public static JCMediaPlayerListener secondPlayer() {
        prune();
        return PLAYERS.size() < 2 ? null : PLAYERS.get(1).get();
    }

    public static JCMediaPlayerListener popPlayer() {
        prune();
        return PLAYERS.isEmpty() ? null : PLAYERS.removeFirst().get();
    }

    public static void clearPlayerInstance() {
        PLAYERS.clear();
    }

    private static void removeListener(JCMediaPlayerListener player) {
        for (int i = PLAYERS.size() - 1; i >= 0; i--) {
            JCMediaPlayerListener p = PLAYERS.get(i).get();
            if (p == null || p == player) {
                PLAYERS.remove(i);
            }
        }
    }

    private static void prune() {
        for (int i = PLAYERS.size() - 1; i >= 0; i--) {
            if (PLAYERS.get(i).get() == null) {
                PLAYERS.remove(i);
            }
        }
    }
}
