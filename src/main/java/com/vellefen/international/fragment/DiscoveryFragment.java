/*
 * Hosts the discovery tab: a toolbar with a search action and a TabLayout tied to a ViewPager
 * whose pages are built from the DiscoverySquare list in DiscoveryFragmentStore. After the view is
 * created, a logged-in user triggers loadSquareCache. The DiscoverySquareUpdateEvent that follows
 * on EventBus fills one of two adapters, picked by whether the store's info string is empty, and
 * stores it in viewPagerAdapter; only the first non-empty update makes that pick. Reselecting a
 * tab posts DiscoveryRefreshEvent, which expands the app bar and asks the current page's square to
 * refresh. changeTab maps scheme types to pages by category url and may forward a nested scheme to
 * the child tab.
 */
package com.vellefen.international.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lib.weico.UmengAgent;
import com.lib.weico.WIActions;
import com.lib.vellefen.wlog.WlogAgent;
import com.sina.weibocare.R;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.action.DiscoveryFragmentAction;
import com.vellefen.international.flux.model.DiscoverySquare;
import com.vellefen.international.flux.store.DiscoveryFragmentStore;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.ui.amazingcomment.AmazingCommentFragment;
import com.vellefen.international.ui.discoverytrend.DiscoveryTrendFragment;
import com.vellefen.international.ui.funnyvideo.FunnyVideoFragment;
import com.vellefen.international.ui.hotweibo.HotWeiboFragment;
import com.vellefen.international.ui.search.SearchActivity;
import com.vellefen.international.util.Scheme;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseTabFragment implements ITab {

    /**
     * Static, so it is shared by every instance; onHiddenChanged writes it, and it reads true
     * until the first hidden change.
     */
    public static boolean DiscoveryTabHide = true;

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.tabs)
    TabLayout discoverTablayout;

    @BindView(R.id.discover_viewpager)
    ViewPager discoverViewpager;
    /**
     * Both adapters are created in onViewCreated, but only the one picked by the first square
     * update ever receives squares, so the other keeps a count of 0.
     */
    private MyViewPagerAdapter myViewPagerAdapter;
    private MenuItem searchMenu;
    private Toolbar mToolbar;
    private MyNewDiscoveryPagerAdapter myNewDiscoveryPagerAdapter;
    /**
     * Holds the page most recently built by the new adapter's fallback branch in setSquare.
     */
    private HotWeiboFragment hotWeiboFragment;
    private DiscoveryFragment me = this;
    private Unbinder unbinder;
    private boolean enableRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the analytics event each time the view is inflated; onHiddenChanged records the
        // same event when the tab is shown again.
        UmengAgent.onEvent(getActivity(), "open_discovery_tab");
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        // Fills appbar, discoverTablayout and discoverViewpager; the Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered only once the views exist, because both event handlers touch appbar, the tab
        // layout and the pager; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.discovery);

        enableOptionMenu(mToolbar);
        myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        myNewDiscoveryPagerAdapter = new MyNewDiscoveryPagerAdapter(getChildFragmentManager());
        // Only logged-in users request the cached squares here, so for an unlogged user this
        // method starts no square update and the tabs stay empty.
        if (!AccountsStore.isUnlogin()) {
            discoverViewpager = (ViewPager) view.findViewById(R.id.discover_viewpager);
            DiscoveryFragmentAction.getInstance().loadSquareCache();
        }
        discoverTablayout.setSelectedTabIndicatorColor(Res.getColor(R.color.colorAccent));
        discoverTablayout.setTabTextColors(Res.getColor(R.color.w_quarternary_time), Res.getColor(R.color.colorAccent));

    }

    /**
     * Inflates the search menu, wires its click to the search screen and hands the toolbar to
     * EventBus subscribers.
     */
    private void enableOptionMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.menu_index_search);
        searchMenu = toolbar.getMenu().findItem(R.id.menu_index_search);
        searchMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Swallows the tap while VellefenPreventEvent says to, so rapid taps do not open the
                // search screen twice.
                if (VellefenPreventEvent.isPreventEvent()) {
                    return true;
                }
                WIActions.startActivityWithAction(
                        new Intent(getActivity(), SearchActivity.class),
                        Constant.Transaction.PRESENT_UP
                );
                WlogAgent.storeWLogForAct("5397",WlogAgent.getBaseExtString().toString());
                return false;
            }
        });
        // Posts the toolbar so subscribers elsewhere can act on it after the menu is inflated.
        EventBus.getDefault().post(new Events.MainFragmentToolbarUpdateEvent(toolbar));
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            // A LightingColorFilter with multiply 0x0 zeroes each pixel's RGB and then adds the
            // title color, so the icon becomes a flat title-colored shape while keeping its alpha.
            navigationIcon.setColorFilter(new LightingColorFilter(0x0, Res.getColor(R.color.w_primary_nav_title)));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbinding means no event handler runs against views that have
        // already been released.
        EventBus.getDefault().unregister(this);
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    protected void _OnThemeUpdate() {
        super._OnThemeUpdate();
        if (mToolbar != null) {
            mToolbar.setTitleTextColor(Res.getColor(R.color.w_primary_nav_title));
        }
        if (searchMenu != null) {
            searchMenu.setIcon(Res.getDrawable(R.drawable.ic_search));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DiscoveryTabHide = hidden;
        // Only the visible page is told. The old adapter is tried first, but because only one
        // adapter is ever filled, the count check selects whichever one is installed.
        if (myViewPagerAdapter != null && myViewPagerAdapter.getCount() > 0) {
            myViewPagerAdapter.getItem(discoverViewpager.getCurrentItem()).onHiddenChanged(hidden);
        } else if (myNewDiscoveryPagerAdapter != null && myNewDiscoveryPagerAdapter.getCount() > 0) {
            myNewDiscoveryPagerAdapter.getItem(discoverViewpager.getCurrentItem()).onHiddenChanged(hidden);
        }
        if (!hidden) {
            UmengAgent.onEvent(getActivity(), "open_discovery_tab");
        }
    }

    /**
     * Chooses the adapter by the same empty-info test as the update handler, so it reads the
     * square of the page that is actually shown.
     */
    public void onEventMainThread(Events.DiscoveryRefreshEvent event) {
        if (TextUtils.isEmpty(DiscoveryFragmentStore.getInstance().getInfo())) {
            appbar.setExpanded(true, true);
            if (myViewPagerAdapter != null && myViewPagerAdapter.getCount() > 0) {
                DiscoverySquare square = myViewPagerAdapter.getSquare(discoverViewpager.getCurrentItem());
                EventBus.getDefault().post(new Events.DiscoverySquareRefreshEvent(square));
            }
        } else {
            appbar.setExpanded(true, true);
            if (myNewDiscoveryPagerAdapter != null && myNewDiscoveryPagerAdapter.getCount() > 0) {
                DiscoverySquare square = myNewDiscoveryPagerAdapter.getSquare(discoverViewpager.getCurrentItem());
                EventBus.getDefault().post(new Events.DiscoverySquareRefreshEvent(square));
            }
        }

    }

    /**
     * Ignores empty square lists. The first non-empty update picks and fills an adapter; every
     * update after that reuses the same adapter and only rebuilds the tabs.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(Events.DiscoverySquareUpdateEvent event) {
        List<DiscoverySquare> discoverySquares = DiscoveryFragmentStore.getInstance().getDiscoverySquares();
        if (discoverySquares.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(DiscoveryFragmentStore.getInstance().getInfo())) {
            // setSquare must come before updateSeed because the seed grows by the new count plus
            // one. For example, 3 squares move the old adapter's seed from 0 to 4, giving ids 4, 5
            // and 6. These ids differ from earlier ones, so FragmentPagerAdapter, which tags
            // fragments by item id, does not reuse stale pages.
            if (viewPagerAdapter == null) {
                viewPagerAdapter = myViewPagerAdapter;
                // set square first, then update seed
                myViewPagerAdapter.setSquare(discoverySquares);
                myViewPagerAdapter.updateSeed();
            }
        } else {
            // Same ordering for the new adapter, whose seed starts at 100. With 5 squares the seed
            // becomes 106 and the page ids run from 106 to 110.
            if (viewPagerAdapter == null) {
                viewPagerAdapter = myNewDiscoveryPagerAdapter;
                // set square first, then update seed
                myNewDiscoveryPagerAdapter.setSquare(discoverySquares);
                myNewDiscoveryPagerAdapter.updateSeed();
            }
        }
        discoverTablayout.removeAllTabs();
        int count = viewPagerAdapter.getCount();
        // With up to 4 tabs the tabs share a fixed width; with 5 or more they scroll.
        if (count <= 4) {
            discoverTablayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            discoverTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // Keeps up to 4 pages on each side of the current one alive, so switching between them
        // does not recreate them.
        discoverViewpager.setOffscreenPageLimit(4);
        discoverViewpager.setAdapter(viewPagerAdapter);
        // Applies only when the new adapter is filled; when the old adapter is installed, its
        // count of 0 skips this check.
        if (myNewDiscoveryPagerAdapter != null && myNewDiscoveryPagerAdapter.getCount() > 0
                && myNewDiscoveryPagerAdapter.getSquare(0) != null) {
            if ("native_funny".equals(myNewDiscoveryPagerAdapter.getSquare(0).getCategory_url())) {
                // when the funny video tab comes first, start on the second tab
                discoverViewpager.setCurrentItem(1);
            }
        }
        // Called after the adapter and the starting page are set, so the tabs are built from the
        // page titles and start on the right tab.
        discoverTablayout.setupWithViewPager(discoverViewpager);
        if (count <= 4) {
            // Posted so the indicator is adjusted after the tab layout has laid out; this only
            // applies in fixed mode.
            discoverTablayout.post(new Runnable() {
                @Override
                public void run() {
                    Utils.setIndicator(discoverTablayout, 20, 75);
                }
            });
        }
        // Only reselection does anything: tapping the current tab again posts a refresh for its
        // square.
        discoverTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                EventBus.getDefault().post(new Events.DiscoveryRefreshEvent());
            }
        });
    }

    /**
     * Advances one page and wraps from the last page to 0, using the installed adapter's count.
     */
    public void nextPager() {
        int currentItem = discoverViewpager.getCurrentItem();
        // With 3 tabs and item 2 showing, the pager wraps to item 0; otherwise it moves to the
        // next item with animation.
        if (currentItem == getTabCount() - 1) {
            currentItem = 0;
        } else {
            currentItem += 1;
        }
        discoverViewpager.setCurrentItem(currentItem, true);
    }

    /**
     * @return 当前tab的Fragment
     */
    @Override
    public Fragment getCurrentFragment() {
        // Returns null until an adapter is installed or while the child fragment manager holds no
        // more fragments than the current position.
        int size = getChildFragmentManager().getFragments().size();
        if (size > 0 && size > getCurrentPosition()) {
            if (viewPagerAdapter == null)
                return null;
            return viewPagerAdapter.getItem(getCurrentPosition());
        }
        return null;
    }

    @Override
    public int getCurrentPosition() {
        return discoverViewpager.getCurrentItem();
    }

    @Override
    public int getTabCount() {
        // Stays 0 until the first non-empty square update installs an adapter.
        return viewPagerAdapter == null ? 0 : viewPagerAdapter.getCount();
    }

    /**
     * Null until the first non-empty DiscoverySquareUpdateEvent, then set to one of the two
     * adapters and never replaced.
     */
    FragmentPagerAdapter viewPagerAdapter = null;

    @Override
    public void changeTab(String type, String next_scheme) {
        Context context = getContext();
        // Only the new adapter is searched. If the old adapter is installed, its count is 0 and
        // position stays -1, so the scheme goes straight to openIntlSchemeUnderCheck.
        if (myNewDiscoveryPagerAdapter != null && Scheme.isDiscoveryTab(type)) {
            int count = myNewDiscoveryPagerAdapter.getCount();
            int position = -1;
            // The first square that matches wins: "discoverysquare" looks for category url
            // "trends" and "discoveryHot" looks for "native_tl". Any other discovery type never
            // matches.
            for (int i = 0; i < count; i++) {
                String name = myNewDiscoveryPagerAdapter.getSquare(i).getCategory_url();
                LogUtil.d("name " + name);
                if (type.equals("discoverysquare")) {
                    // discovery square
                    LogUtil.d("show square");
                    if (name.equals("trends")) {
                        position = i;
                        break;
                    }
                } else if (type.equals("discoveryHot")) {
                    // discovery hot
                    LogUtil.d("show hot");
                    if (name.equals("native_tl")) {
                        position = i;
                        break;
                    }
                }
            }
            if (position != -1) {
                if (position != discoverViewpager.getCurrentItem()) {
                    discoverViewpager.setCurrentItem(position);
                }
                // Only the hot tab forwards a nested scheme, and only when there is a context to
                // use.
                if (!StringUtil.isEmpty(next_scheme) && context != null && type.equals("discoveryHot")) {
                    // pass a nested tab scheme on to the current child tab
                    Uri uri = Uri.parse(next_scheme);
                    // A nested scheme with host "tab" carries the child tab's name and its own
                    // next_scheme as query parameters. These are passed to the current page's
                    // changeTab when that page is an ITab.
                    if ("tab".equals(uri.getHost())) {
                        String subTypeName = uri.getQueryParameter("name");
                        String nextNextScheme = uri.getQueryParameter("next_scheme");
                        Fragment fragment = getCurrentFragment();
                        if (!StringUtil.isEmpty(subTypeName) && fragment instanceof ITab) {
                            ((ITab) fragment).changeTab(subTypeName, nextNextScheme);
                            // Returning here skips openIntlSchemeUnderCheck once the child tab has
                            // handled the scheme.
                            return;
                        }
                    }
                }
            }
            // Reached when no page matched or nothing was forwarded, so next_scheme is still
            // opened after any page switch.
            Scheme.openIntlSchemeUnderCheck(next_scheme, context, false);
        } else {
            Scheme.openIntlSchemeUnderCheck(next_scheme, context, false);
        }
    }

    /**
     * Builds one DiscoveryChildFragment per square, and the fragments list stays index-aligned
     * with squares.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {

        private long seed = 0;
        private List<DiscoverySquare> squares = new ArrayList<>();
        private List<DiscoveryChildFragment> fragments = new ArrayList<>();

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setSquare(List<DiscoverySquare> squares) {
            // Keeps the list it receives rather than a copy, while the fragments list is rebuilt
            // from scratch.
            this.squares = squares;
            fragments = new ArrayList<>();
            for (DiscoverySquare square : squares) {
                fragments.add(DiscoveryChildFragment.newInstance(square));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public DiscoverySquare getSquare(int position) {
            return squares.get(position);
        }

        @Override
        public int getCount() {
            return squares.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return squares.get(position).getCategory_name();
        }

        @Override
        public long getItemId(int position) {
            // Adding the seed makes ids from one setSquare round differ from those of the previous
            // round.
            return position + seed;
        }

        public void updateSeed() {
            seed += getCount() + 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-add every page whenever it is notified of
            // a data change.
            return POSITION_NONE;
        }
    }

    /**
     * Chooses the page type from each square's category url. "native_find_people" gets no page,
     * and any url not named below, "native_tl" included, becomes a HotWeiboFragment.
     */
    class MyNewDiscoveryPagerAdapter extends FragmentPagerAdapter {

        private List<DiscoverySquare> squares = new ArrayList<>();
        private List<BaseFragment> fragments = new ArrayList<>();
        private int seed = 100;

        public MyNewDiscoveryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setSquare(List<DiscoverySquare> squares) {
            // Copies the list so that removing squares does not alter the caller's list. The loop
            // runs over the parameter, so removing from the copy does not disturb the iteration.
            this.squares = new ArrayList<>(squares);
            fragments = new ArrayList<>();
            for (DiscoverySquare square : squares) {
                if (square.getCategory_url().equals("trends")) {
                    System.out.println("janedoe" + square);
                    fragments.add(DiscoveryTrendFragment.newInstance(square));
                } else if (square.getCategory_url().equals("native_video")) {
                    fragments.add(CardlistFragmentForVideo.newInstance(square, "232673"));
                } else if (square.getCategory_url().equals("native_find_people")) {
                    // Removing the square keeps squares and fragments index-aligned, so getItem(i)
                    // and getSquare(i) describe the same tab.
                    this.squares.remove(square);
                    continue;
                } else if (square.getCategory_url().equals("native_funny")) {
                    fragments.add(FunnyVideoFragment.newInstance(square.getCategory_url()));
                } else if (square.getCategory_url().equals("native_amazing_comment")) {
                    fragments.add(AmazingCommentFragment.newInstance(square));
                } else {
                    System.out.println("janedoe " + square.toString());
                    hotWeiboFragment = HotWeiboFragment.newInstance(square);

                    fragments.add(hotWeiboFragment);
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public DiscoverySquare getSquare(int position) {
            return squares.get(position);
        }

        @Override
        public long getItemId(int position) {
            return seed + position;
        }

        public void updateSeed() {
            seed += getCount() + 1;
        }

        @Override
        public int getCount() {
            return squares.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return squares.get(position).getCategory_name();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
