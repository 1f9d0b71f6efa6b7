/*
 * Hosts a two-page home screen: a ViewPager of child fragments kept in step with a two-tab
 * TabLayout, plus a compose button. The pager adapter is built in onAttach, before onViewCreated
 * gives it to the pager, so view setup depends on that order. The first tab shown follows login
 * state, and both tab and page changes trigger accessibility announcements. The ITab methods read
 * the pager's current item and find the live child fragment by the tag the pager adapter gave it.
 */
package com.vellefen.international.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lib.weico.WIActions;
import com.sina.weibocare.R;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.flux.NeedLoginClickListener;
import com.vellefen.international.flux.model.DiscoverySquare;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.other.EventKotlin;
import com.vellefen.international.ui.hotweibo.HotWeiboFragment;
import com.vellefen.international.ui.indexv2.IndexV2Fragment;
import com.vellefen.international.utility.AccessibilityHelper;
import com.vellefen.international.utility.Constant;

import de.greenrobot.event.EventBus;

public class MainFragment extends BaseTabFragment implements ITab  {


    private ViewPager cHomeTabPager;

    /**
     * This is the child fragment manager, so the paged fragments belong to this fragment, and
     * getCurrentFragment searches the same manager the adapter adds them to.
     */
    private FragmentManager cFragmentManager;
    public HomeTabAdapter cHomeTabAdapter;
    AppBarLayout appbar;
    private ImageView mWrite;
    private Toolbar mToolbar;
    private TabLayout messageTabLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and unregistered in onDetach, so events arrive only while the fragment
        // is attached.
        EventBus.getDefault().register(this);

        cFragmentManager = this.getChildFragmentManager();
        // Created before any view exists; onViewCreated only hands it to the pager.
        cHomeTabAdapter = new HomeTabAdapter(cFragmentManager);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().getWindow().getDecorView().setBackgroundDrawable(null);
        appbar = (AppBarLayout) view.findViewById(R.id.appbar);
        mWrite = (ImageView) view.findViewById(R.id.me_write);
        cHomeTabPager = (ViewPager) view.findViewById(R.id.fragment_home_pager);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.main_navbar_title));

        messageTabLayout = (TabLayout) view.findViewById(R.id.message_tablayout);
        // Selecting a tab moves the pager to that tab's index; the page listener added below
        // handles the other direction.
        messageTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(cHomeTabPager));
        // Tab order must match adapter positions: index 0 maps to IndexV2Fragment and index 1 to
        // HotWeiboFragment.
        messageTabLayout.addTab(messageTabLayout.newTab().setText("关注"), true);
        messageTabLayout.addTab(messageTabLayout.newTab().setText("推荐"), false);

        // With only two pages, a limit of 2 keeps both in memory once they are created.
        cHomeTabPager.setOffscreenPageLimit(2);
        cHomeTabPager.setAdapter(cHomeTabAdapter);


        // Logged-in users start on tab 0 and logged-out users on tab 1; the tab listener is
        // already set, so this selection also moves the pager.
        if (!AccountsStore.isUnlogin()) {
            messageTabLayout.getTabAt(0).select();
            AccessibilityHelper.showAccessibilityToast("当前是首页关注流");
        } else {
            messageTabLayout.getTabAt(1).select();
            AccessibilityHelper.showAccessibilityToast("当前是首页推荐流");
        }

        // Extends TabLayout's own page listener, so swiping still moves the tab indicator; the two
        // scroll overrides only pass through to it.
        cHomeTabPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(messageTabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                clickTabToRefresh(false);
                // Selecting a tab that is already selected only triggers onTabReselected, which
                // the pager's tab listener ignores, so this does not loop back into the pager.
                messageTabLayout.getTabAt(position).select();
                if (position == 0) {
                    AccessibilityHelper.showAccessibilityToast("已切换到首页关注流");
                } else if (position == 1) {
                    AccessibilityHelper.showAccessibilityToast("已切换到首页推荐流");
                }
            }
        });

        mWrite.setOnClickListener(new NeedLoginClickListener() {
            @Override
            protected void click(View v) {
                Intent intent = new Intent(getActivity(), SeaComposeActivity.class);
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
            }
        });

    }

    /**
     * FragmentPagerAdapter calls getItem only when its manager holds no fragment with that
     * position's tag, so later visits reuse the first instance.
     */
    private class HomeTabAdapter extends FragmentPagerAdapter {
        public HomeTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return IndexV2Fragment.newInstance();
                case 1:
                    return HotWeiboFragment.newInstance(new DiscoverySquare("热门", "native_tl", "", ""));
                // getCount is 2, so positions above 1 are not requested; the default still returns
                // a valid page.
                default:
                    return IndexV2Fragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


    @Override
    public Fragment getCurrentFragment() {
        // Rebuilds the tag FragmentPagerAdapter gives each fragment, with getItemId defaulting to
        // the position; on page 1 the tag ends in ":1". The result is null if that page has not
        // been created yet.
        return cFragmentManager.findFragmentByTag("android:switcher:" + cHomeTabPager.getId() + ":" + cHomeTabAdapter.getItemId(getCurrentPosition()));
    }

    @Override
    public int getCurrentPosition() {
        return cHomeTabPager.getCurrentItem();
    }

    @Override
    public int getTabCount() {
        return cHomeTabAdapter.getCount();
    }

    @Override
    public void changeTab(String tabName, String nextScheme) {

    }

    /**
     * EventBus finds this method by its name and event type when register runs in onAttach; the
     * body does nothing with the event.
     */
    public void onEventMainThread(EventKotlin.MsgUpdateEvent event) {
    }


}
