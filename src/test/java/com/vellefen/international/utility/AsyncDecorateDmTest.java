/*
 * Runs Utils.AsyncDecorate on a page of two direct messages and blocks until one of its callbacks
 * fires. It then checks the decorated text stored on each message. The mention must carry a
 * clickable span with the profile URL for that screen name, and the picture message's text must
 * read "Share image".
 */
package com.vellefen.international.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;

import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Func;
import com.vellefen.international.model.sina.DirectMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A page of direct messages handed to Utils.AsyncDecorate comes back with its texts decorated. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AsyncDecorateDmTest {

    @Test
    public void dmPageIsDecorated() throws Exception {
        DirectMessage plain = new DirectMessage();
        plain.setText("Hi @Ming");
        DirectMessage picture = new DirectMessage();
        picture.setText("分享图片");
        List<DirectMessage> page = new ArrayList<>();
        page.add(plain);
        page.add(picture);

        // The callback may arrive off the test thread. The latch holds the test until it does, and
        // the atomic reference carries the result across threads.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> result = new AtomicReference<>();
        Utils.AsyncDecorate(page, new Func<Object>() {
            @Override
            public void run(Object o) {
                result.set(o);
                done.countDown();
            }

            @Override
            public void fail(Object msg) {
                result.set(msg);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertTrue(result.get() instanceof List);
        assertEquals(2, ((List<?>) result.get()).size());
        // The decorated text is written onto each message object itself, so the original
        // references are read here rather than the returned list.
        Spanned text = plain.decTextSapnned;
        assertEquals("Hi @Ming", text.toString());
        UrlClickableSpan[] spans = text.getSpans(0, text.length(), UrlClickableSpan.class);
        // The span keeps the mention's text and adds the profile link for the name after the at
        // sign.
        assertEquals("weibocare://profile?screen_name=Ming", spans[0].getUrl());
        assertEquals("Share image", picture.decTextSapnned.toString());
    }
}
