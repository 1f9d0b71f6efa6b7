package com.vellefen.international.utility;

import android.net.Uri;
import android.text.TextUtils;

import com.vellefen.international.WApplication;
import com.zalsabex.loader.SkinManager;

import java.util.regex.Pattern;

/**
 * Patterns and html pieces for decorating post texts: web links, the "read full text" link of a
 * long post, folding of posts with many lines.
 */
public class PattenUtil {
    /** The link the app adds after a cut long post; it becomes the "full text" label. */
    public static final String QUANWEN_LINK = "http://m.weibo.cn/client/version";
    public static final Pattern quanwenPattern = Pattern.compile("\\s*(?:\\.\\.\\.|…)?\\s*https?://m\\.weibo\\.cn/client/version");
    /** A web link in text. */
    public static final Pattern webPattern = Pattern.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]");
    /** Posts with more lines than this are folded in lists. */
    static final int MAX_LINES = 6;

    /**
     * A post with more than MAX_LINES lines, cut after them and ended with the full-text link;
     * "" when the post is short enough to show whole.
     */
    public static String pattenNewlines(String text) {
        if (TextUtils.isEmpty(text)) return "";
        int lines = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n' && ++lines == MAX_LINES) {
                String head = text.substring(0, i);
                if (text.substring(i).trim().isEmpty()) return "";
                return head + " ... " + QUANWEN_LINK;
            }
        }
        return "";
    }

    /** The colour (as the skin has it) as "#rrggbb" for a font tag. */
    public static String getLinkColorStrForHtml(int colorResId) {
        return SkinManager.getColorStr(colorResId);
    }

    /** The text put into the string resource, which is an html template such as "<b>%1$s</b>". */
    public static String appendStringWithColorId(int templateResId, String text) {
        return String.format(WApplication.cContext.getString(templateResId), text);
    }

    /** The site of a link ("news.example.com/a" gives "news.example.com", without "www."). */
    public static String getWebCom(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        if (host == null) return url;
        return host.startsWith("www.") ? host.substring(4) : host;
    }
}
