/*
 * Click listener base that runs the subclass's click only when the user is logged in or the login
 * check is turned off, and otherwise starts the login flow. Events suppressed by
 * VellefenPreventEvent do nothing. The builder-style enableDialog and disabledAuth return the
 * listener for chaining. The source, weibo id and title given to a constructor are passed on to
 * login. The static checkLogin applies the same test from other code, either opening login at once
 * or asking first in a dialog.
 */
package com.vellefen.international.flux;

import android.view.View;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.AccessibilityHelper;
import com.vellefen.international.utility.ActivityUtils;

/**
 * 需要登录的点击事件监听器
 */

public abstract class NeedLoginClickListener implements View.OnClickListener {

    /**
     * Set by disabledAuth; when true, onClick calls click even if nobody is logged in.
     */
    private boolean mDisabled;
    /**
     * Set by enableDialog and read only in onUnloginClick.
     */
    private boolean mDialogMode;

    /**
     * Passed to ActivityUtils.gotoLogin by onUnlogin; null unless a constructor with this argument
     * was used.
     */
    private String source;
    private String weiboId;
    private String contentTitle;

    public NeedLoginClickListener() {

    }

    public NeedLoginClickListener(String source) {
        this.source = source;
    }

    public NeedLoginClickListener(String source, String weiboId) {
        this.source = source;
        this.weiboId = weiboId;
    }

    public NeedLoginClickListener(String source, String weiboId, String contentTitle) {
        this.source = source;
        this.weiboId = weiboId;
        this.contentTitle = contentTitle;
    }

    /**
     * Returns true when logged in; otherwise starts or offers login and returns false, so callers
     * should not go on with the action.
     */
    public static boolean checkLogin(final View view, boolean needDialog) {
        if (AccountsStore.isUnlogin()) {
            if (needDialog) {
                _dialogMessage(new EasyDialog.Builder<>(view.getContext()))
                        .onPositive(new EasyDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                                // Only the positive button starts login, with null source and
                                // weibo id and an empty title.
                                ActivityUtils.gotoLogin(view.getContext(), null, null, "");
                            }
                        })
                        .showListener(new OnSkinDialogShowListener())
                        .show();
            } else
                ActivityUtils.gotoLogin(view.getContext(), null, null, "");
            return false;
        }
        return true;
    }

    /**
     * Shared dialog text, used by checkLogin and exposed to subclasses through dialogMessage.
     */
    private static EasyDialog.Builder _dialogMessage(EasyDialog.Builder builder) {

        return builder
                .title(R.string.log_in_to_proceed)
                .content(R.string.unlogin_login_weibo)
                .positiveText(R.string.alert_dialog_login)
                .negativeText(R.string.alert_dialog_unlogin);
    }

    public NeedLoginClickListener enableDialog() {
        mDialogMode = true;
        return this;
    }

    public NeedLoginClickListener disabledAuth() {
        mDisabled = true;
        return this;
    }

    protected final void onUnloginClick(final View v) {
        if (!mDialogMode)
            onUnlogin(v);
        else
            onUnlogin(v);

    }

    protected EasyDialog.Builder dialogMessage(EasyDialog.Builder builder) {
        return _dialogMessage(builder);
    }

    /**
     * Subclasses can override this to change what an unlogged click does.
     */
    protected void onUnlogin(View v) {
        ActivityUtils.gotoLogin(v.getContext(), source, weiboId, contentTitle);
    }


    @Override
    public final void onClick(View v) {
        if (VellefenPreventEvent.isPreventEvent()) return;
        // The TalkBack step runs only after a real click, never on the login path.
        if (mDisabled || !AccountsStore.isUnlogin()) {
            click(v);
            if (AccessibilityHelper.isTalkBackEnable())
                AccessibilityClickHelper.create(v).afterClick();
        } else
            onUnloginClick(v);
    }


    protected abstract void click(View v);

}
