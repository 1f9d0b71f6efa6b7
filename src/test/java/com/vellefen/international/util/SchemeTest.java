/*
 * Checks how Scheme routes schemes. Each test calls openIntlSchemeUnderCheck or openWeiboScheme
 * with the Robolectric application as context and reads the started intent back through next().
 * The return value says whether the scheme was handled, and a null from next() shows that nothing
 * was started. The cases are the tab scheme, hot search forwarded as a message tab, a post link by
 * encoded id, and a guest sent to sign in.
 */
package com.vellefen.international.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.Mid2Id;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's schemes open the screens they name (pushes, hot-search rows, links). */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SchemeTest {

    private Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // one, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tabSchemeGoesToMainScreenUnlessItAlreadyShowsTheTab() {
        Application app = RuntimeEnvironment.getApplication();
        // The inner scheme is encoded with Uri.encode, so its own "?" and "=" stay inside the
        // next_scheme value.
        String tab = "weibocare://tab?name=discover&next_scheme=" + Uri.encode("weibocare://browser?url=a.b");
        assertTrue(Scheme.openIntlSchemeUnderCheck(tab, app, false));
        Intent main = next();
        assertEquals("com.vellefen.international.activity.MainFragmentActivity", main.getComponent().getClassName());
        // The whole tab scheme, next_scheme included, is passed on unchanged as STR_SCHEME.
        assertEquals(tab, main.getStringExtra("STR_SCHEME"));

        // With the third argument true the same scheme is not handled, and next() shows nothing
        // was started.
        assertFalse(Scheme.openIntlSchemeUnderCheck(tab, app, true));
        assertNull(next());
    }

    @Test
    public void hotSearchIsTheMessageTabAndKeepsItsNextScheme() {
        Application app = RuntimeEnvironment.getApplication();
        String then = "weibocare://search?keyword=tea";
        assertTrue(Scheme.openIntlSchemeUnderCheck("weibocare://hotsearch?next_scheme=" + Uri.encode(then), app, false));
        // Hot search starts a main-screen intent whose STR_SCHEME is a tab scheme named "message",
        // with the original next_scheme decoded back to its plain form.
        Uri forwarded = Uri.parse(next().getStringExtra("STR_SCHEME"));
        assertEquals("tab", forwarded.getHost());
        assertEquals("message", forwarded.getQueryParameter("name"));
        assertEquals(then, forwarded.getQueryParameter("next_scheme"));
        assertTrue(Scheme.isMainTab("message") && Scheme.isDiscoveryTab("discoveryHot") && !Scheme.isMainTab("discoveryHot"));
    }

    @Test
    public void postLinkByShortIdOpensThePost() {
        Application app = RuntimeEnvironment.getApplication();
        long id = 4998877665544332211L;
        // encodeMid turns the long id into its short form, and the detail intent must carry the
        // same id back as status_id: a round trip through Mid2Id.
        assertTrue(Scheme.openIntlSchemeUnderCheck("weibocare://detail?mblogid=" + Mid2Id.encodeMid(id), app, false));
        Intent detail = next();
        assertEquals("com.vellefen.international.activity.SeaStatusDetailActivity", detail.getComponent().getClassName());
        assertEquals(id, detail.getLongExtra("status_id", 0));
    }

    @Test
    public void guestIsAskedToSignInBeforeWriting() {
        Application app = RuntimeEnvironment.getApplication();
        // This test signs no one in, so it starts as a guest.
        assertTrue(AccountsStore.isUnlogin());
        // Compose is refused, yet a start of the login screen is recorded.
        assertFalse(Scheme.openIntlSchemeUnderCheck("weibocare://compose", app, false));
        assertEquals("com.vellefen.international.activity.SinaLoginMainActivity", next().getComponent().getClassName());
        assertFalse(Scheme.openIntlSchemeUnderCheck("weibocare://nowhere", app, false));
        assertFalse(Scheme.openWeiboScheme(app, "sinaweibo://groupinfo?type=1&group_id=3", null));
        // Neither the unknown host nor the groupinfo scheme started anything.
        assertNull(next());
    }
}
