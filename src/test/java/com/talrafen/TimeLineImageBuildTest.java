/*
 * Checks how a post's pictures become viewer pages. TimeLineImageBuild, wrapped by ImageShowV2,
 * opens ImageDetailActivity on the chosen index, and each page points at the large image.
 * AlbumImageBuild gives each page its own post id, or none. The picture helper writes real PNGs
 * under large/ in a temporary folder and returns the matching thumbnail path, so the large path
 * derived from it names an existing file.
 */
package com.talrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.vellefen.international.model.sina.Status;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeLineImageBuildTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Only the large file is written; the thumbnail path returned for it is never created on disk.
     */
    private String picture(String name) throws Exception {
        File large = new File(dir.getRoot(), "large");
        large.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(large, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new File(new File(dir.getRoot(), "thumbnail"), name).getPath();
    }

    /** Tapping a post's second picture opens the viewer on it; paging on shows the third. */
    @Test
    public void viewerPagesAPostsPictures() throws Exception {
        Status status = new Status();
        status.id = 42L;
        status.pic_urls = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            Status.PicUrl p = new Status.PicUrl();
            p.thumbnail_pic = picture(name);
            status.pic_urls.add(p);
        }
        FragmentActivity post = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // setCurrentIndex(1) selects b.png. show starts the viewer from post, and the test picks
        // that up as the next started intent.
        ImageShowV2.wrap(new TimeLineImageBuild(status, false, null)).setCurrentIndex(1).show(post);
        Intent opened = shadowOf(post).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<ImageDetailActivity> viewer = Robolectric.buildActivity(ImageDetailActivity.class, opened).setup().visible();
        ImageDetailActivity activity = viewer.get();
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        // The pre-draw and the idle let the viewer finish building its pager before it is searched
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.QuickViewPager pager = findPager(activity.getWindow().getDecorView());
        assertNotNull(pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        ImagesDetailFragment shown = (ImagesDetailFragment) pager.getAdapter().instantiateItem(pager, 2);
        // The page built from thumbnail/c.png must point at large/c.png, the file that picture
        // wrote.
        assertTrue(shown.getImageParam().getImageUrl().endsWith("/large/c.png"));
    }

    /** An album picture without a post takes no other picture's post, and the next one keeps its own. */
    @Test
    public void albumPictureWithoutPostKeepsTheOthersInPlace() {
        Status status = new Status();
        status.id = 43L;
        // The first page has no post (null) and the second belongs to post 43.
        List<androidx.core.util.Pair<String, Status>> pages = Arrays.asList(
                new androidx.core.util.Pair<String, Status>("a.png", null), new androidx.core.util.Pair<>("b.png", status));
        List<ImageParam> params = new AlbumImageBuild(pages).createImageParams();
        // The null post must give a null cache status id rather than borrowing 43 from its
        // neighbour.
        assertEquals(null, params.get(0).getCacheStatusId());
        assertEquals(Long.valueOf(43L), params.get(1).getCacheStatusId());
    }

    /**
     * Depth-first search for the first QuickViewPager in the tree; returns null when there is
     * none.
     */
    private static androidx.viewpager.widget.QuickViewPager findPager(android.view.View v) {
        if (v instanceof androidx.viewpager.widget.QuickViewPager) return (androidx.viewpager.widget.QuickViewPager) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                androidx.viewpager.widget.QuickViewPager p = findPager(g.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}
