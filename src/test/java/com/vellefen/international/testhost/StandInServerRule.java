package com.vellefen.international.testhost;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.rules.ExternalResource;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import apiserver.ApiStandInServer;

/**
 * A test's API stand-in: started and given to MyOkHttp before each test; after it every account is
 * logged out and the stand-in stopped. UIManager's stack (process-wide) is emptied before and after,
 * so no test sees or finishes another's screens; the double-tap guard's last tap (static, maybe on an
 * earlier test's clock) is forgotten before, and ButterKnife's click guard, left shut when an earlier
 * test's main looper was reset before it opened again, is opened. RxJava's workers are stopped after. A test that restarts the stand-in puts the new one in
 * {@link #server}.
 */
public class StandInServerRule extends ExternalResource {
    public ApiStandInServer server;

    @Override
    protected void before() throws Throwable {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        clearScreens();
        forgetTaps();
    }

    /** Opens the app's and ButterKnife's tap guards, as if no tap had come for long. */
    public static void forgetTaps() throws ReflectiveOperationException {
        Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        Field open = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        open.setAccessible(true);
        open.setBoolean(null, true);
    }

    @Override
    protected void after() {
        clearScreens();
        // Work this test's screens left running (polls, timers, requests under way) is stopped, and the
        // last answers land here, not on the next test's main looper before its app exists.
        Schedulers.shutdown();
        Schedulers.start();
        settle();
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
        settle();
    }

    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the main looper until [done] holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void clearScreens() {
        UIManager ui = UIManager.getInstance();
        while (ui.theTopActivity() != null) ui.removeBaseActivity(ui.theTopActivity());
    }
}
