package com.vellefen.international.utility;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sina.weibocare.R;
import com.vellefen.international.manager.UIManager;

/**
 * A link in a text: drawn in the link colour without underline; a tap opens it in the app's
 * browser (which hands weibo links to the screens they name).
 */
public class UrlClickableSpan extends ClickableSpan {
    private final String url;

    public UrlClickableSpan(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(View widget) {
        UIManager.openWebview(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Res.getColor(R.color.link_blue1));
        ds.setUnderlineText(false);
    }
}
