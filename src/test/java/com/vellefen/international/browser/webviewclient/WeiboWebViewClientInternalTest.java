/*
 * Builds the client on a BrowserContext that returns a bare activity, calls
 * shouldOverrideUrlLoading with a null WebView, and inspects what the activity started. An https
 * address returns false, so the page loads in place and nothing is started. A custom-scheme link
 * returns true and starts an ACTION_VIEW intent with the link as its data. An intent: link is
 * opened as the address it carries, with no component and with the browsable category.
 */
package com.vellefen.international.browser.webviewclient;

import android.app.Activity;
import android.content.Intent;

import com.vellefen.international.browser.interfaces.BrowserContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browser loads web addresses in the page and hands app links to the app that takes them. */
@RunWith(RobolectricTestRunner.class)
public class WeiboWebViewClientInternalTest {

    /**
     * Only getActivity is supplied, and these calls need nothing more from the context.
     */
    private static WeiboWebViewClientInternal clientOn(final Activity activity) {
        return new WeiboWebViewClientInternal(new BrowserContext() {
            @Override
            public Activity getActivity() {
                return activity;
            }
        });
    }

    @Test
    public void webAddressesStayAppLinksLeave() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeiboWebViewClientInternal client = clientOn(activity);

        // A null WebView is enough here, because these paths decide from the address alone.
        assertFalse(client.shouldOverrideUrlLoading(null, "https://m.weibo.cn/detail/42"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(null, "sinaweibo://detail?mblogid=42"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("sinaweibo://detail?mblogid=42", started.getDataString());
    }

    /** An intent: link goes to whatever takes its address as a browser link, not to a screen it names. */
    @Test
    public void intentLinkOpensNoScreenItNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeiboWebViewClientInternal client = clientOn(activity);

        assertTrue(client.shouldOverrideUrlLoading(null,
                "intent://detail?mblogid=42#Intent;scheme=sinaweibo;component=com.example.app/.MainActivity;end"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("sinaweibo://detail?mblogid=42", started.getDataString());
        assertNull(started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
