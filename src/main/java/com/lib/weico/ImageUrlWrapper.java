package com.lib.weico;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A picture address of the image host, "https://host/<size>/<name>" (sizes as the app names them:
 * thumbnail, bmiddle, large, wap720, woriginal …), and the same picture in its large and original
 * sizes.
 */
public class ImageUrlWrapper {
    private static final Pattern SIZED = Pattern.compile("^(https?://[^/]+)/([a-z0-9]+)/([^/?#]+)(.*)$");

    /** The picture in its large size. */
    public final String largest;
    /** The picture in its original size. */
    public final String original;

    private ImageUrlWrapper(String largest, String original) {
        this.largest = largest;
        this.original = original;
    }

    /** The sizes of the picture at url; null when url is no sized picture address. */
    public static ImageUrlWrapper parse(String url) {
        if (url == null) return null;
        Matcher m = SIZED.matcher(url);
        if (!m.matches()) return null;
        String host = m.group(1), name = m.group(3), rest = m.group(4);
        return new ImageUrlWrapper(host + "/large/" + name + rest, host + "/woriginal/" + name + rest);
    }

    /** Whether url is of the size segment given (e.g. "/wap720/"). */
    public static boolean classifyUrl(String url, String sizeSegment) {
        return url != null && sizeSegment != null && url.contains(sizeSegment);
    }
}
