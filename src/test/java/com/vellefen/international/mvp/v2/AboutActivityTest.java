/*
 * Walks from SettingActivity to AboutActivity by clicking the about row and starting the recorded
 * intent. It then checks the version label and the project-mode unlock. The project-mode flag is
 * stored in Setting under "BOOL_PROJECT_MODE" plus the version string. enterCode types a code into
 * the EasyDialog's edit text and presses its positive button. A wrong code must leave the flag
 * false, and AboutActivity.forVerify() must set it.
 */
package com.vellefen.international.mvp.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.SettingActivity;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.manager.UIManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Settings → about shows the version; from the third tap on it the project-mode code is asked: a wrong one is refused, the right one switches it on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AboutActivityTest {

    @After
    public void tearDown() {
        UIManager.getInstance().cActivityArray.clear(); // screens opened here stay off the next test's stack
    }

    @Test
    public void projectModeNeedsTheRightCode() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about_layout).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        TextView version = about.findViewById(R.id.about_version);
        assertEquals("V" + WApplication.getVersionString(), version.getText().toString());
        String key = "BOOL_PROJECT_MODE" + WApplication.getVersionString();

        // Two taps open no dialog. The tap inside each enterCode call is the third or a later one,
        // so each call finds a fresh dialog as the latest.
        version.performClick();
        version.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        enterCode(version, "#*000000");
        assertFalse(Setting.getInstance().loadBoolean(key));
        enterCode(version, AboutActivity.forVerify());
        assertTrue(Setting.getInstance().loadBoolean(key));
    }

    /**
     * Taps the version once more, fills the latest dialog's edit text with the code and presses
     * its positive button.
     */
    private static void enterCode(TextView version, String code) {
        version.performClick();
        EasyDialog dialog = (EasyDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText(code);
        dialog.findViewById(R.id.ed_btn_positive).performClick();
    }
}
