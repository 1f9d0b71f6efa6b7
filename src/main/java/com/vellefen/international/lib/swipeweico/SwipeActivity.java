package com.vellefen.international.lib.swipeweico;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.vellefen.international.activity.BaseActivity;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.utility.Constant;

/**
 * A screen the user can also close by dragging it to the right from its left edge (unless
 * turned off in the browse settings, "BOOL_SLIDE_ENABLE"). Closing – by drag, back or
 * onFinish – goes through onFinish, which subclasses extend to do their last work.
 * Video screens set seaVideoTheme before super.onCreate for a black screen and status bar.
 */
public class SwipeActivity extends BaseActivity {
    protected boolean seaVideoTheme = false;
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (seaVideoTheme) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            getWindow().setStatusBarColor(Color.BLACK);
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeBackLayout == null && Setting.getInstance().loadBoolean("BOOL_SLIDE_ENABLE", true)) {
            swipeBackLayout = new SwipeBackLayout(this);
            swipeBackLayout.attachToActivity(this);
            swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
                @Override
                public void onSwipeBack() {
                    if (!isFinishing()) {
                        onFinish();
                        overridePendingTransition(0, 0);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        onFinish();
    }

    /** Closes the screen, sliding it out to the right. */
    public void onFinish() {
        finishWithAnim(Constant.Transaction.POP_OUT);
    }
}
