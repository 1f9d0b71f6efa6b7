/*
 * Grants storage permissions, reports a Wi-Fi network and asks VideoDownload to save post 4242's
 * video. The DownloadManager shadow must then hold exactly one request for that URL, aimed at a
 * file named from the post id and limited to Wi-Fi. A second call with an .m3u8 playlist URL must
 * add no request and show the error_download toast instead.
 */
package com.vellefen.international.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.sina.weibocare.R;
import com.vellefen.international.model.sina.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

    /** On Wi-Fi, saving a post's video queues it for Movies/weibocare_video/<post id>_weibo.mp4; an HLS playlist is refused. */
    @Test
    public void savingAPostsVideoQueuesItsFile() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The grants are in place before download() runs, so the request can reach DownloadManager
        // in this test.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        Status post = new Status();
        post.id = 4242L;

        new VideoDownload(activity, post, "http://127.0.0.1:9/media/video/kite.mp4").download();
        // Idling runs anything download() posted to the main looper before the shadow is read.
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        assertEquals(1, shadow.getRequestCount());
        // the first queued download has id 0
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(0));
        assertEquals("http://127.0.0.1:9/media/video/kite.mp4", request.getUri().toString());
        // The file name joins the post id and a fixed suffix: post 4242 gives 4242_weibo.mp4
        // inside weibocare_video.
        assertTrue(request.getDestination().toString(), request.getDestination().toString().endsWith("weibocare_video/4242_weibo.mp4"));
        // The request may only run on Wi-Fi.
        assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());

        new VideoDownload(activity, post, "http://127.0.0.1:9/media/video/kite.m3u8").download();
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1 because the playlist URL is refused without queuing anything, and
        // the refusal shows as the latest toast.
        assertEquals(1, shadow.getRequestCount());
        assertEquals(activity.getString(R.string.error_download), ShadowToast.getTextOfLatestToast());
    }
}
