package com.vellefen.international.testhost;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.Callable;

/**
 * The post tests' host: the API stand-in of {@link StandInServerRule}, with the network up and Lan
 * signed in (more accounts sign in before her where asked).
 */
public class SignedInStandIn extends StandInServerRule {
    private final String[] before;

    /** [before]: "login:password" pairs signed in ahead of Lan. */
    public SignedInStandIn(String... before) {
        this.before = before;
    }

    @Override
    protected void before() throws Throwable {
        super.before();
        ConnectivityManager cm = (ConnectivityManager) WApplication.cContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        for (String account : before) DmTestAccounts.signIn(account.split(":")[0], account.split(":")[1]);
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The first list under [v] (a dialog's rows). */
    public static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** The first text view under [view] that shows exactly [text]. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
