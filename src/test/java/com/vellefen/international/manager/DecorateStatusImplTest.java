/*
 * Checks how DecorateStatusImpl prepares a post for display. Once the first emission of rxDecorate
 * is awaited, the status in the list has its spanned text, screen name and decorated flag filled.
 * The test requires exactly one UrlClickableSpan for each of a #topic#, an @mention and a short
 * link. It also requires the link text to be replaced by its url_struct title. A second test has
 * fillPicPathUrls build picPathUrls from pic_ids and pic_infos. parseLivePhoto must then read a
 * live entry back as video, object id and picture, and give null for a plain picture.
 */
package com.vellefen.international.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;

import com.vellefen.international.WApplication;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.UrlStruct;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.utility.UrlClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A post's text is shown with its topic, mention and link tappable, the link by its title. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class DecorateStatusImplTest {

    @Test
    public void topicMentionAndTitledLinkBecomeTappable() {
        Status s = new Status();
        s.id = 7;
        s.text = "Tea <time> #Hill tea# with @Ming http://t.cn/abc";
        User u = new User();
        u.setScreen_name("Lan");
        s.user = u;
        UrlStruct link = new UrlStruct();
        link.setShort_url("http://t.cn/abc");
        link.setUrl_title("Tea page");
        // The url_struct entry is matched to the text by its short_url. That match supplies both
        // the title shown and the span's target.
        s.url_struct = Collections.singletonList(link);

        List<Status> list = new ArrayList<>();
        list.add(s);
        // blockingFirst waits for the decoration on the calling thread. The fields of s are read
        // only after it returns.
        new DecorateStatusImpl().rxDecorate(list).blockingFirst();

        Spanned text = s.decTextSapnned;
        assertEquals("Tea <time> #Hill tea# with @Ming Tea page", text.toString());
        UrlClickableSpan[] spans = text.getSpans(0, text.length(), UrlClickableSpan.class);
        List<String> urls = new ArrayList<>();
        for (UrlClickableSpan sp : spans) urls.add(sp.getUrl());
        // Three spans in all. The topic's space is encoded as %20 in its target, and the mention
        // and topic use the app's own weibocare scheme.
        assertEquals(3, urls.size());
        assertTrue(urls.contains("weibocare://topic?name=Hill%20tea"));
        assertTrue(urls.contains("weibocare://profile?screen_name=Ming"));
        assertTrue(urls.contains("http://t.cn/abc"));
        assertEquals("Lan", s.decScreenName);
        assertTrue(s.isDecorated);
    }

    @Test
    public void livePhotoKeepsItsVideoBesideThePicture() {
        Status s = new Status();
        s.pic_ids = new String[]{"p1", "p2"};
        s.pic_infos = new java.util.HashMap<>();
        com.vellefen.international.model.sina.PicInfos still = new com.vellefen.international.model.sina.PicInfos();
        still.original = new com.vellefen.international.model.sina.PicType();
        still.original.url = "http://img/p1.jpg";
        com.vellefen.international.model.sina.PicInfos live = new com.vellefen.international.model.sina.PicInfos();
        live.original = new com.vellefen.international.model.sina.PicType();
        live.original.url = "http://img/p2.jpg";
        // Only p2 is marked livephoto and carries an object id and video. p1 is a plain picture.
        live.type = "livephoto";
        live.object_id = "o2";
        live.video = "http://v/p2.mov";
        s.pic_infos.put("p1", still);
        s.pic_infos.put("p2", live);

        DecorateStatusImpl.fillPicPathUrls(s);

        assertEquals("http://img/p1.jpg", s.picPathUrls.get(0));
        // The plain picture's entry must parse to null. The live entry must yield the video, the
        // object id and the picture URL, in that order.
        assertEquals(null, com.vellefen.international.utility.KotlinUtilKt.parseLivePhoto(s.picPathUrls.get(0)));
        kotlin.Triple<String, String, String> video = com.vellefen.international.utility.KotlinUtilKt.parseLivePhoto(s.picPathUrls.get(1));
        assertEquals("http://v/p2.mov", video.getFirst());
        assertEquals("o2", video.getSecond());
        assertEquals("http://img/p2.jpg", video.getThird());
    }
}
