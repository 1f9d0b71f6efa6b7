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
import com.vellefen.international.network.MyVellefenCallbackString;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.WeiboAPI;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import java.util.Map;
import com.vellefen.international.manager.UIManager;

/**
 * A link in a text: drawn in the link colour without underline; a tap opens it in the app's
 * browser (which hands the server's links to the screens they name).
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
     * open in the app's browser (which hands the server's links to the screens they name).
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

    /**
     * Asks before blacklisting the user named screenName, then blocks them; from says where it was
     * asked (3: a post's page) and goes along with the request. The outcome is shown as a toast.
     */
    public static void showBlockDialog(Context context, final String screenName, final int from) {
        if (context == null || screenName == null || screenName.isEmpty()) return;
        new EasyDialog.Builder<Object>(context)
                .content(context.getString(R.string.confirm_to_block))
                .positiveText(R.string.create_block)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> block(screenName, from))
                .showListener(new OnSkinDialogShowListener())
                .show();
    }

    private static void block(final String screenName, final int from) {
        final Map<String, Object> params = new HashMap<>();
        WeiboAPI.appendAuthSina(params);
        params.put("screen_name", screenName);
        params.put("from", from);
        Observable.fromCallable(() -> {
            String body = VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().blocksCreate(params));
            return !body.isEmpty() && MyVellefenCallbackString.parseError(body) == null;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> UIManager.showSystemToast(ok ? R.string.dm_blocked : R.string.operation_fail),
                        e -> UIManager.showSystemToast(R.string.operation_fail));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Res.getColor(R.color.link_blue1));
        ds.setUnderlineText(false);
    }
}
