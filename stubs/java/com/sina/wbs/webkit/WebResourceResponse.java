// Stand-in for the WBS web engine's WebResourceResponse (com.sina.wbs.webkit), which no registry
// serves: a response a client hands back instead of the network's, passed on to Android's WebView.
package com.sina.wbs.webkit;

import java.io.InputStream;

public class WebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    android.webkit.WebResourceResponse toAndroid() {
        return new android.webkit.WebResourceResponse(mimeType, encoding, data);
    }
}
