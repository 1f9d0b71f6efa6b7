package com.vellefen.international.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/** Small view animations. */
public class AnimationUtil {

    /** A short bump: the view grows slightly, then settles back to its size; it stays visible. */
    public static void bumpOutView(View view) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        ObjectAnimator x = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.2f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(x, y);
        set.setDuration(250);
        set.setInterpolator(new OvershootInterpolator());
        set.start();
    }
}
