/*
 * Builds a tab strip over a pager of four message pages and keeps its own cache of the page
 * fragments by position. changeToMessageTabByNotify may be called before the view exists; it then
 * saves the request, which onViewCreated replays once the pager is set. Choosing the mentions page
 * also picks its inner type, applied at once when that page has a view and otherwise held in
 * mPendingAtType until the lifecycle callback sees the page's view created. A repeated tap on the
 * host's tab is passed on to the page on screen.
 */
package com.vellefen.international.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vellefen.international.model.sina.UnreadMsg;
import com.vellefen.international.ui.seamessagedirectmsg.SeaMessageDirectMsgFragment;

/**
 * The messages page: mentions, comments, likes and direct messages, one pager page each. A
 * notification of a given kind (MainFragmentActivity's msg_type jump) selects the page for it;
 * a second tap on the host's tab refreshes the page shown.
 */
public class SeaMessageFragment extends BaseTabFragment {

    /**
     * Pager positions; their order must match TITLES and the cases in page().
     */
    static final int PAGE_AT = 0;
    static final int PAGE_COMMENT = 1;
    static final int PAGE_LIKE = 2;
    static final int PAGE_DM = 3;

    private static final String[] TITLES = {"@我", "评论", "赞", "私信"};

    private ViewPager mPager;
    private TabLayout mTabs;
    private MessagePagerAdapter mAdapter;
    /**
     * One slot per position, filled lazily by page() and overwritten by the fragment the pager
     * actually attaches.
     */
    private final Fragment[] mPages = new Fragment[TITLES.length];
    /**
     * Inner type still to apply to the mentions page; -1 means nothing is waiting.
     */
    private int mPendingAtType = -1;

    private final FragmentManager.FragmentLifecycleCallbacks mAtViewCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
            // The field is reset before posting, so a later view creation does not apply the same
            // type again.
            if (f instanceof SeaMessageAtStatusFragment && mPendingAtType >= 0) {
                final int type = mPendingAtType;
                mPendingAtType = -1;
                // The page's tabs are in its list header, bound at the list's first layout.
                v.post(() -> ((SeaMessageAtStatusFragment) f).setCurrentType(type));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered non-recursively, so only this fragment's direct children, the pager pages,
        // are reported.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(mAtViewCallbacks, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mTabs = new TabLayout(getContext());
        root.addView(mTabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPager = new ViewPager(getContext());
        mPager.setId(View.generateViewId());
        root.addView(mPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new MessagePagerAdapter(getChildFragmentManager());
        // A limit equal to the page count keeps all four pages alive, so the cached pages keep
        // their views while another page is shown.
        mPager.setOffscreenPageLimit(TITLES.length);
        mPager.setAdapter(mAdapter);
        mTabs.setupWithViewPager(mPager);
        // Replays a notification request that arrived while mPager was still null.
        if (pendingType != null) {
            changeToMessageTabByNotify(pendingType, pendingCommentMessage);
            pendingType = null;
        }
    }

    /** A page asked for before the pages exist (the screen is opened from a notification): chosen once they do. */
    private UnreadMsg.MaxNumberType pendingType;
    private int pendingCommentMessage;

    Fragment page(int position) {
        // Creates a page only when its slot is empty; any position past PAGE_LIKE falls to the
        // direct message page.
        if (mPages[position] == null) {
            switch (position) {
                case PAGE_AT:
                    mPages[position] = SeaMessageAtStatusFragment.newInstance(new Bundle());
                    break;
                case PAGE_COMMENT:
                    mPages[position] = SeaMessageCommentFragment.newInstance(new Bundle());
                    break;
                case PAGE_LIKE:
                    mPages[position] = new SeaMessageLikeFragment();
                    break;
                default:
                    mPages[position] = new SeaMessageDirectMsgFragment();
                    break;
            }
        }
        return mPages[position];
    }

    /**
     * Selects the page for a notification's kind: mentions (commentMessage 1 picks the mentions in
     * comments), comments, likes or direct messages.
     */
    public void changeToMessageTabByNotify(UnreadMsg.MaxNumberType type, int commentMessage) {
        // Before onCreateView there is no pager to move; the latest request wins and is replayed
        // in onViewCreated.
        if (mPager == null) {
            pendingType = type;
            pendingCommentMessage = commentMessage;
            return;
        }
        int position;
        // Any kind not listed here lands on the mentions page.
        switch (type) {
            case cmtNumber:
                position = PAGE_COMMENT;
                break;
            case likenumber:
                position = PAGE_LIKE;
                break;
            case dmNumber:
                position = PAGE_DM;
                break;
            default:
                position = PAGE_AT;
                break;
        }
        // Switches without animation, so the page is reached in one jump.
        mPager.setCurrentItem(position, false);
        if (position == PAGE_AT) {
            // The page may not have a view yet, as when the screen is opened straight from a
            // notification; then the type waits for the lifecycle callback. Example:
            // commentMessage 1 gives type 1, any other value gives 0.
            Fragment at = page(PAGE_AT);
            if (at instanceof SeaMessageAtStatusFragment && at.getView() != null) {
                mPendingAtType = -1;
                ((SeaMessageAtStatusFragment) at).setCurrentType(commentMessage == 1 ? 1 : 0);
            } else {
                mPendingAtType = commentMessage == 1 ? 1 : 0;
            }
        }
    }

    public int getCurrentPosition() {
        // Position 0 before the view exists.
        return mPager == null ? 0 : mPager.getCurrentItem();
    }

    @Override
    public void clickTabToRefresh(boolean doubleClick) {
        super.clickTabToRefresh(doubleClick);
        // page() reads the cache, which instantiateItem keeps pointing at the attached page.
        Fragment current = mPager == null ? null : page(mPager.getCurrentItem());
        if (current instanceof BaseTabFragment) {
            ((BaseTabFragment) current).clickTabToRefresh(doubleClick);
        }
        setClickRefreshing(false);
    }

    private class MessagePagerAdapter extends FragmentPagerAdapter {
        MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The pager calls this only when the manager holds no fragment for the position.
            return page(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After recreation the manager restores pages by tag without calling getItem, so the
            // cache is pointed at the fragment actually attached, not a fresh unattached one from
            // page().
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mPages[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
