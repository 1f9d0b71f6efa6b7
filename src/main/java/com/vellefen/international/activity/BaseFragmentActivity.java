/*
 * Serves as the common base for the app's AppCompat activities. onCreate applies care-mode
 * resources, sets up skinning and the status bar, and locks portrait unless changeOrientation is
 * set. It also registers the activity with UIManager and starts analytics, push and the
 * accessibility helper. Later lifecycle callbacks keep analytics and care-mode resources in step
 * and remove the activity from UIManager and SkinAdapter on finish and destroy. Skinning goes
 * through one SkinAdapter per activity and is active only while isChangeSkin holds. A theme change
 * enters at onThemeUpdate, refreshes skinned views, is forwarded to fragments implementing
 * ISkinUpdate, and ends in the _OnThemeUpdate hook. Subclasses call setUpToolbar after
 * setContentView.
 */
package com.vellefen.international.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lib.weico.UmengAgent;
import com.lib.vellefen.wlog.WlogAgent;
import com.talrafen.ImageDetailActivity;
import com.sina.weibocare.R;
import com.zalsabex.SkinAdapter;
import com.zalsabex.entity.DynamicAttr;
import com.zalsabex.listener.IDynamicNewView;
import com.zalsabex.listener.ISkinUpdate;
import com.zalsabex.loader.SkinManager;
import com.umeng.message.PushAgent;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.scan.ScanWebActivity;
import com.vellefen.international.baseinterface.BasicInitMethod;
import com.vellefen.international.flux.AccessibilityClickHelper;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.ui.profile.ProfileV2Activity;
import com.vellefen.international.ui.smallvideo.SmallVideoActivity;
import com.vellefen.international.ui.videoblacklight.VideoBlackLightActivity;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.CareModeManager;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.video.FullVideoActivity;

import java.util.Arrays;
import java.util.List;

public abstract class BaseFragmentActivity extends AppCompatActivity implements BasicInitMethod, ISkinUpdate, IDynamicNewView {
    /**
     * Both me and cActivity point to this activity; subclasses and inner classes use them as the
     * context.
     */
    public BaseFragmentActivity me = this;
    protected BaseFragmentActivity cActivity = this;
    protected Toolbar mToolbar;
    /**
     * 是不是跳过换肤
     */
    protected boolean skipSkin = false;


    /**
     * Read only by skinStatusBar, which runs inside onCreate, so a subclass must change it before
     * calling super.onCreate.
     */
    protected boolean changeStatusBar = true;

    //是否允许改变屏幕的转向
    protected boolean changeOrientation = false;

    /**
     * The value is cleared to 0 in finish; otherwise it changes only through the setter.
     */
    public long getCurrent_userd_time() {
        return current_userd_time;
    }

    public void setCurrent_userd_time(long current_userd_time) {
        this.current_userd_time = current_userd_time;
    }

    private long current_userd_time;

    /**
     * Holds this activity's skinned views; every skin call below goes through it, and it is
     * released in finish and onDestroy.
     */
    private SkinAdapter skinAdapter = new SkinAdapter();

    public boolean isSkipSkin() {
        return skipSkin;
    }

    public void setSkipSkin(boolean skipSkin) {
        this.skipSkin = skipSkin;
    }

    protected SkinAdapter getSkinAdapter() {
        return skinAdapter;
    }


    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    /**
     * Set in onCreate to the creation time in whole seconds since the epoch.
     */
    private long start_time;
    /**
     * Activities in this list keep their own status bar style, because onCreate skips both status
     * bar paths for them. The match is on the exact class name, so a subclass of a listed activity
     * is not covered.
     */
    private List<String> noChangeStatusBarActivities =
            Arrays.asList(ProfileV2Activity.class.getName(),
                    ScanWebActivity.class.getName(),
                    VideoBlackLightActivity.class.getName(),
                    SmallVideoActivity.class.getName(),
                    FullVideoActivity.class.getName(),
                    TopicDetailActivity.class.getName()
                    , ImageDetailActivity.class.getName()
                    , SougouPicActivity.class.getName()
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so the care-mode resource settings apply before any layout
        // is inflated.
        CareModeManager.getInstance().updateCareModeResourcesForActivity(getResources());


        if (isChangeSkin()) {
            // Given the inflater and AppCompat delegate before super.onCreate, so the skin
            // handling is in place before views are created.
            skinAdapter.onCreate(getLayoutInflater(), getDelegate());
            if (!noChangeStatusBarActivities.contains(me.getClass().getName()))
                skinStatusBar();
        } else {//不换肤时，设置状态栏样式。
            if (!noChangeStatusBarActivities.contains(me.getClass().getName()))
                defaultStatusBar();
        }
        // setNavigationBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Res.getColor(R.color.w_card_bg));
        }

        super.onCreate(savedInstanceState);
        UIManager.getInstance().addBaseActivity(this);
        // Any throwable from the orientation request is swallowed, so a refused request can't
        // abort activity creation.
        if (!changeOrientation)
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Throwable err) {
            }

        LogUtil.d("进入  " + getClass().getName());
        start_time = System.currentTimeMillis() / 1000;
        UmengAgent.onAppStart(this);
        // The one-shot pre-draw listener applies the activity hook after the first layout without
        // touching fragments. It removes itself, so it doesn't run on every frame.
        if (isChangeSkin() && SkinManager.getInstance().isExternalSkin())
            getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    //换肤时不着刷新子fragment
                    _OnThemeUpdate(false);
                    getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        WApplication.updateLanguage(me);
        PushAgent.getInstance(this).onAppStart();//友盟推送
        getLifecycle().addObserver(AccessibilityClickHelper.create(this));
    }

    /**
     * Picks a light status bar by vendor and API level. A fingerprint containing "xiaomi" or
     * "miui" on API 21 to 27 uses the MIUI helper, and "meizu" in that range uses the Meizu
     * helper. Any other device on API 23 or higher gets the standard light-status-bar flag. Other
     * devices on API 21 or 22 are left unchanged.
     */
    protected void defaultStatusBar() {
        if ((Build.FINGERPRINT.toLowerCase().contains("xiaomi") || Build.FINGERPRINT.toLowerCase().contains("miui")) &&
                Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 28) {
            ActivityUtils.setMiuiStatusBarLightMode(this, true);
        } else if (Build.FINGERPRINT.toLowerCase().contains("meizu") &&
                Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 28) {
            ActivityUtils.setMeizuStatusBarLightMode(this, true);
        } else if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (isChangeSkin()) {
                getWindow().setStatusBarColor(Res.getColor(R.color.w_card_bg));
            }
        }
    }


    protected void skinStatusBar() {
        // Clears the translucent flag and enables system bar background drawing; without both,
        // setStatusBarColor would have no visible effect.
        if (Build.VERSION.SDK_INT >= 21 && changeStatusBar) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Res.getColor(R.color.w_card_bg));
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initResourceAndColor() {

    }

    /**
     * 当前Activity的背景已经换肤,换肤成功,会调用这个方法.
     */
    protected void _OnThemeUpdate() {

    }


    /**
     * Final, so every theme change follows the same order: skinned views first, then fragments,
     * then the subclass hook. It returns early when skinning is off.
     */
    @Override
    public final void onThemeUpdate() {
        if (!isChangeSkin())
            return;
        /** 触发View #onTheme */
        skinAdapter.onThemeUpdate();
        _OnThemeUpdate(true);
    }

    /**
     * With false, fragments are skipped and only the activity hook runs; the pre-draw listener in
     * onCreate uses this.
     */
    protected final void _OnThemeUpdate(boolean isfragment) {
        if (isfragment) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() != 0) {
                for (Fragment frag : fragments) {
                    if (frag instanceof ISkinUpdate)
                        ((ISkinUpdate) frag).onThemeUpdate();
                }
            }
        }

        _OnThemeUpdate();
    }

    /**
     * Skinning needs both conditions: the activity hasn't opted out, and SkinManager reports an
     * external skin.
     */
    protected boolean isChangeSkin() {
        return !skipSkin && SkinManager.getInstance().isExternalSkin();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes care-mode resources for the new configuration, then clears cached sizes in Utils
        // so they are recomputed.
        CareModeManager.getInstance().onConfigurationChanged(this, newConfig);
        Utils.resetSize();
    }


    /**
     * 关于调用系统相册等
     */
    public void callToAlbumActivity() {

    }


    /**
     * Does nothing if the layout has no toolbar id, so it must run after setContentView. The back
     * icon is read from plain resources when skinning is off and through Res when it is on; the
     * navigation click runs onBackPressed.
     */
    protected void setUpToolbar(String title) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setTitle(title);

            mToolbar.setTitleTextColor(Res.getColor(R.color.w_primary_nav_title));

            if (!isChangeSkin()) {
                mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));

            } else {
                mToolbar.setNavigationIcon(Res.getDrawable(R.drawable.ic_back));
            }
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseFragmentActivity.this.onBackPressed();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // The activity leaves UIManager before super.onDestroy. Care-mode resources are refreshed
        // once more afterwards.
        UIManager.getInstance().removeBaseActivity(this);
        super.onDestroy();
        skinAdapter.onDestroy(this);
        CareModeManager.getInstance().updateCareModeResourcesForActivity(getResources());
    }


    @Override
    public void finish() {
        // Cleanup starts as soon as finish is called, rather than waiting for onDestroy. The
        // UIManager and SkinAdapter calls run again in onDestroy.
        super.finish();
        WlogAgent.onPause(this);
        UIManager.getInstance().removeBaseActivity(this);
        skinAdapter.onDestroy(this);
        current_userd_time = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinAdapter.onResume(this);
        UmengAgent.onResume(this);
        WlogAgent.onResume(this);
        // Care-mode resources are refreshed on every resume, so a mode change made elsewhere shows
        // up when the user returns.
        CareModeManager.getInstance().updateCareModeResourcesForActivity(getResources());

    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAgent.onPause(this);
        // Records usage time on each pause, paired with WlogAgent.onResume above.
        WlogAgent.recodeUseTime(this);
    }

    /**
     * 动态加上一个view属性作为皮肤变化的支持
     * <p>
     * attrName必须为View中有的属性如android:background对应background即可；
     *
     * @param view        要换肤的view
     * @param attrName    如通过android:background="@drawable/top_bottombar_button"设定的背景对应"background"
     * @param attrValueId 属性对应的资源id
     */
    protected void dynamicAddSkinEnableView(View view, String attrName, int attrValueId) {
        // The dynamic skin registrations below are all no-ops while skinning is off, so callers
        // need no check of their own.
        if (!isChangeSkin()) return;
        skinAdapter.dynamicAddSkinEnableView(this, view, attrName, attrValueId);
    }

    protected void dynamicAddSkinEnableView(View view, List<DynamicAttr> pDAttrs) {
        if (!isChangeSkin()) return;
        skinAdapter.dynamicAddSkinEnableView(this, view, pDAttrs);
    }

    /**
     * 是否响应换肤
     *
     * @param enable 设置是否启用换肤
     */
    protected final void enableResponseOnSkinChanging(boolean enable) {
        if (!isChangeSkin()) return;
        skinAdapter.enableResponseOnSkinChanging(enable);
    }


    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        if (!isChangeSkin()) return;
        skinAdapter.dynamicAddView(this, view, pDAttrs);
    }


    @Override
    public Resources getResources() {
        // Delegates unchanged, so care-mode changes apply only through CareModeManager's updates
        // to these resources.
        return super.getResources();
    }
}
