package com.vellefen.international.activity;

import com.lib.weico.WIActions;
import com.vellefen.international.utility.Constant;

/**
 * A plain screen of the app (skin, status bar, toolbar and logging come from
 * BaseFragmentActivity); it can close with a chosen transition.
 */
public class BaseActivity extends BaseFragmentActivity {

    /** Closes the screen with the transition (from a finish() override: only the transition). */
    public void finishWithAnim(Constant.Transaction transaction) {
        if (!isFinishing()) finish();
        WIActions.doAnimationWith(this, transaction);
    }
}
