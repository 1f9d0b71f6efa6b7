package com.vellefen.international.video;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.IRecyclerHolder;
import com.lib.weico.AbsGifPlayer;
import com.sina.weibocare.R;

/**
 * The video state of one list or screen: which player is current, which GIF plays, how rows may
 * show videos, and the list whose rows are searched for players. Following the screen's lifecycle
 * it pauses the current video when the screen pauses, resumes it after, and stops it at the end.
 * A bundle made for a fragment only lets a video start while that fragment is resumed and shown.
 */
public class VellefenVideoBundle {

    private final Fragment mFragment;
    private IPlayer currentPlayer;
    private AbsGifPlayer currentGif;
    private IPlayer mPausedByLifecycle;
    private boolean omitBottomAndTopInScroll = false;
    private boolean allowHideVideo = true;
    private boolean enableSoundDisplay = true;
    private IRecyclerHolder recyclerView;
    private Lifecycle vellefenVideoLifecycle;
    /** How many pictures the image viewer holding this bundle shows (its pages size themselves by it). */
    private int imageCount;

    private final LifecycleEventObserver mLifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_PAUSE) {
                onLifecyclePause();
            } else if (event == Lifecycle.Event.ON_RESUME) {
                onLifecycleResume();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                onLifecycleFinish();
            }
        }
    };

    public VellefenVideoBundle() {
        this(null);
    }

    public VellefenVideoBundle(Fragment fragment) {
        mFragment = fragment;
    }

    public IPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(IPlayer currentPlayer) {
        this.currentPlayer = currentPlayer;
    }

    /** The current player while its video plays, else null. */
    public IPlayer getPlayingPlayer() {
        return currentPlayer != null && currentPlayer.isPlaying() ? currentPlayer : null;
    }

    public AbsGifPlayer getCurrentGif() {
        return currentGif;
    }

    public void setCurrentGif(AbsGifPlayer currentGif) {
        this.currentGif = currentGif;
    }

    /** Whether autoplay leaves out the parts of a row under the screen's top and bottom bars. */
    public boolean getOmitBottomAndTopInScroll() {
        return omitBottomAndTopInScroll;
    }

    public void setOmitBottomAndTopInScroll(boolean omitBottomAndTopInScroll) {
        this.omitBottomAndTopInScroll = omitBottomAndTopInScroll;
    }

    /** Whether the "hide timeline images" setting may hide videos here too. */
    public boolean getAllowHideVideo() {
        return allowHideVideo;
    }

    public void setAllowHideVideo(boolean allowHideVideo) {
        this.allowHideVideo = allowHideVideo;
    }

    public boolean getEnableSoundDisplay() {
        return enableSoundDisplay;
    }

    public void setEnableSoundDisplay(boolean enableSoundDisplay) {
        this.enableSoundDisplay = enableSoundDisplay;
    }

    public IRecyclerHolder getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(IRecyclerHolder recyclerView) {
        this.recyclerView = recyclerView;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public Lifecycle getVellefenVideoLifecycle() {
        return vellefenVideoLifecycle;
    }

    public void setVellefenVideoLifecycle(Lifecycle lifecycle) {
        if (vellefenVideoLifecycle != null) {
            vellefenVideoLifecycle.removeObserver(mLifecycleObserver);
        }
        vellefenVideoLifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(mLifecycleObserver);
        }
    }

    /**
     * A player's video is ready: it becomes the current one and the one before stops. If the
     * bundle's fragment is not on screen, the new one is stopped instead.
     */
    public void startPlay(IPlayer player) {
        if (mFragment != null && !(mFragment.isResumed() && mFragment.isVisible())) {
            player.stop();
            return;
        }
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.stop();
        }
        currentPlayer = player;
    }

    /** The player in the list row at the layout position, if the row shows one. */
    public IPlayer getVideoPlayer(int position) {
        View row = rowAt(position);
        return row == null ? null : findPlayer(row);
    }

    /** The GIF player of the list row at the layout position, if the row has one. */
    public AbsGifPlayer getGifPlayer(int position) {
        View row = rowAt(position);
        return row == null ? null : findGif(row);
    }

    public void onLifecyclePause() {
        if (currentPlayer != null && currentPlayer.isPlaying()) {
            currentPlayer.pause();
            mPausedByLifecycle = currentPlayer;
        }
        if (currentGif != null) {
            currentGif.stop();
        }
    }

    public void onLifecycleResume() {
        if (mPausedByLifecycle != null && mPausedByLifecycle == currentPlayer && currentPlayer.isPause()) {
            currentPlayer.resumeByPause();
        }
        mPausedByLifecycle = null;
        if (currentGif != null) {
            currentGif.resume();
        }
    }

    public void onLifecycleFinish() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer = null;
        }
        mPausedByLifecycle = null;
        if (currentGif != null) {
            currentGif.stop();
            currentGif = null;
        }
        if (vellefenVideoLifecycle != null) {
            vellefenVideoLifecycle.removeObserver(mLifecycleObserver);
        }
    }

    private View rowAt(int position) {
        RecyclerView list = recyclerView == null ? null : recyclerView.getRecyclerView();
        RecyclerView.LayoutManager layoutManager = list == null ? null : list.getLayoutManager();
        return layoutManager == null ? null : layoutManager.findViewByPosition(position);
    }

    private static IPlayer findPlayer(View view) {
        if (view instanceof IPlayer) {
            return view.getVisibility() == View.VISIBLE ? (IPlayer) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                IPlayer player = findPlayer(group.getChildAt(i));
                if (player != null) {
                    return player;
                }
            }
        }
        return null;
    }

    private static AbsGifPlayer findGif(View view) {
        Object tag = view.getTag(R.id.gif_player);
        if (tag instanceof AbsGifPlayer) {
            return (AbsGifPlayer) tag;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsGifPlayer gif = findGif(group.getChildAt(i));
                if (gif != null) {
                    return gif;
                }
            }
        }
        return null;
    }
}
