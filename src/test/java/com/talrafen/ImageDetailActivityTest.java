package com.talrafen;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.view.MultiView;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** A post's picture opens full screen, pages to the next one, is saved to the gallery and offers its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class ImageDetailActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPostsPictureOpensFullScreenIsSavedAndHasItsMenu() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent open = new Intent(WApplication.cContext, SeaStatusDetailActivity.class).putExtra("status_id", 5003L);
        SeaStatusDetailActivity post = Robolectric.buildActivity(SeaStatusDetailActivity.class, open).setup().visible().get();
        waitFor(() -> find(post.getWindow().getDecorView(), MultiView.class) != null
                && find(post.getWindow().getDecorView(), MultiView.class).getShownCount() == 3);
        find(post.getWindow().getDecorView(), MultiView.class).getChildAt(1).performClick();   // the second of three
        Intent viewerIntent = shadowOf(post).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), viewerIntent.getComponent().getClassName());

        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, viewerIntent).setup().visible().get();
        viewer.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        androidx.viewpager.widget.QuickViewPager pager = find(viewer.getWindow().getDecorView(), androidx.viewpager.widget.QuickViewPager.class);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        ImagesDetailFragment shown = (ImagesDetailFragment) pager.getAdapter().instantiateItem(pager, 2);
        assertTrue(shown.getUrl(), shown.getUrl().contains("tea3"));
        waitFor(() -> new File(shown.getCachedImageUrl()).isFile());   // loaded from the stand-in

        java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        viewer.findViewById(R.id.iv_save).performClick();
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "weibocare");
        File[] saved = gallery.listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(new File(shown.getCachedImageUrl()).toPath()), Files.readAllBytes(saved[0].toPath()));

        last.setLong(null, Long.MIN_VALUE / 2);
        viewer.findViewById(R.id.iv_more).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
