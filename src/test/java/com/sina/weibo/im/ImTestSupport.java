package com.sina.weibo.im;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sina.weibo.im.chat.IMMessage;
import com.sina.weibo.im.listener.IMCallBack;
import com.sina.weibo.im.listener.IMConnectionListener;
import com.sina.weibo.im.listener.IMMessageListener;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import imstub.ImStandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup for the IM tests: a stand-in server on 127.0.0.1 with two users, and a client
 * logged in as a caller would do it. Callbacks run on the main looper, which the waits keep
 * turning.
 */
public abstract class ImTestSupport {
    public static final long ALICE = 1001;
    public static final long BOB = 1002;
    public static final long GROUP = 7001;

    public ImStandInServer server;
    public IMClient client = IMClient.getInstance();
    public final List<String> events = new CopyOnWriteArrayList<String>();
    public final List<IMMessage> received = new CopyOnWriteArrayList<IMMessage>();

    public void startServer() throws Exception {
        server = new ImStandInServer();
        server.start();
        server.addUser(ALICE, "token-alice");
        server.addUser(BOB, "token-bob");
        server.addGroup(GROUP, ALICE, BOB);
    }

    public void initClient() {
        Context context = RuntimeEnvironment.getApplication();
        IMOptions options = new IMOptions("test-app-key");
        options.setMockEntranceHost(server.entranceHost());
        client.init(context, options);
        client.addConnectionListener(new IMConnectionListener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onDisconnected(int code, String msg) {
                events.add("disconnected " + code);
            }
        });
    }

    public void login(long uid, String token) {
        client.login(uid, token, new IMCallBack() {
            @Override
            public void onSuccess() {
                events.add("login ok");
            }

            @Override
            public void onError(int code, String msg) {
                events.add("login error " + code);
            }

            @Override
            public void onException(Exception exception) {
                events.add("exception " + exception);
            }
        });
    }

    /** Logs in and waits for the bind to succeed, then listens for messages. */
    public void loginAndWait(long uid, String token) {
        int before = count("login ok");
        login(uid, token);
        waitFor(() -> count("login ok") > before);
        client.chatManager().addMessageListener(new IMMessageListener() {
            @Override
            public void onMessageReceived(List<IMMessage> messages) {
                received.addAll(messages);
            }
        });
    }

    public void shutdown() {
        if (client.getUid() > 0) {
            client.logout();
        }
        idleMain();
        if (server != null) {
            server.stop();
        }
    }

    public int count(String event) {
        int n = 0;
        for (String e : events) {
            if (e.equals(event)) {
                n++;
            }
        }
        return n;
    }

    public static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the main looper until the condition holds, failing after 30 s (a loaded machine needs them for a delayed reconnect). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                // The main looper's clock moves on too, so a reconnect the client delays (10 s after a failed try) comes.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue("condition not met in time", false);
    }
}
