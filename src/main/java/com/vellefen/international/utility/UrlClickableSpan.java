package com.vellefen.international.utility;

import android.content.Context;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lib.weico.WIActions;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.flux.Events;
import com.zalsabex.loader.OnSkinDialogShowListener;

import de.greenrobot.event.EventBus;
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

    /**
     * Topic and mention links the decoration wrote open the topic and the profile; other links
     * open in the app's browser (which hands weibo links to the screens they name).
     */
    @Override
    public void onClick(View widget) {
        if (url == null) return;
        Uri uri = Uri.parse(url);
        if ("weibocare".equals(uri.getScheme()) && "topic".equals(uri.getHost())) {
            UIManager.getInstance().showTopicActivity(uri.getQueryParameter("name"), null, widget.getContext());
        } else if ("weibocare".equals(uri.getScheme()) && "profile".equals(uri.getHost())) {
            WIActions.openProfile(widget.getContext(), uri.getQueryParameter("screen_name"));
        } else if ("weibocare".equals(uri.getScheme()) && "word".equals(uri.getHost())) {
            UIManager.openWebview("https://m.weibo.cn/search?containerid=100103type%3D1%26q%3D" + Uri.encode(uri.getQueryParameter("text")));
        } else {
            UIManager.openWebview(url);
        }
    }

    /** Long press on a user: offers to mention them in what is being written. */
    public static void showAtDialog(Context context, final String name) {
        if (context == null || name == null) return;
        new EasyDialog.Builder<CharSequence>(context)
                .items("@" + name)
                .itemsCallback(new EasyDialog.ListCallback<CharSequence>() {
                    @Override
                    public void onItemClick(EasyDialog dialog, View itemView, int position, CharSequence text) {
                        EventBus.getDefault().post(new Events.MentionUserEvent(java.util.Collections.singletonList(name)));
                    }
                })
                .bottomSheetMode()
                .showListener(new OnSkinDialogShowListener())
                .show();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Res.getColor(R.color.link_blue1));
        ds.setUnderlineText(false);
    }
}
