// Stand-in for the WBS web engine's SslErrorHandler (com.sina.wbs.webkit), which no registry serves:
// it answers Android's handler for the page whose certificate failed.
package com.sina.wbs.webkit;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        if (handler != null) handler.proceed();
    }

    public void cancel() {
        if (handler != null) handler.cancel();
    }
}
