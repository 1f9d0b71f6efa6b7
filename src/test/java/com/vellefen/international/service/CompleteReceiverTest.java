package com.vellefen.international.service;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A finished download (DownloadManager's broadcast, to the manifest's receiver) is announced with a toast. */
@RunWith(RobolectricTestRunner.class)
public class CompleteReceiverTest {

    @Test
    public void finishedDownloadShowsTheCompleteToast() {
        Application app = RuntimeEnvironment.getApplication();
        WApplication.cContext = app;

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.complete), ShadowToast.getTextOfLatestToast());
    }
}
