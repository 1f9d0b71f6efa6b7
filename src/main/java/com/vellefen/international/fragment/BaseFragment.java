package com.vellefen.international.fragment;

import androidx.fragment.app.Fragment;

import com.lib.vellefen.wlog.WlogAgent;

import com.vellefen.international.baseinterface.BasicInitMethod;
import com.zalsabex.listener.ISkinUpdate;

/**
 * Base of the app's fragments. It keeps whether the fragment is really seen by the user (resumed,
 * not hidden, its page selected, and its parent fragment seen too) and tells a listener when that
 * changes; it keeps the time the fragment was last shown (seconds) and logs the time spent on it
 * (WlogAgent); and it
 * passes skin changes to the _OnThemeUpdate hook. The init steps are hooks the subclasses fill and
 * call themselves.
 */
public class BaseFragment extends Fragment implements BasicInitMethod, ISkinUpdate {
    private long start_time;
    private boolean fragmentVisible;
    private OnFragmentVisibilityChangedListener visibilityListener;

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    /** The user sees this fragment now. */
    public boolean isFragmentVisible() {
        return fragmentVisible;
    }

    /** The parent fragment when it is one of the app's, else null. */
    public BaseFragment getmParentFragment() {
        Fragment parent = getParentFragment();
        return parent instanceof BaseFragment ? (BaseFragment) parent : null;
    }

    public void setOnVisibilityChangedListener(OnFragmentVisibilityChangedListener listener) {
        this.visibilityListener = listener;
    }

    /** Works out whether the user sees the fragment and, when that changed, tells the listener and the child fragments. */
    protected void checkVisibility() {
        BaseFragment parent = getmParentFragment();
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint()
                && (parent == null || parent.isFragmentVisible());
        if (visible == fragmentVisible) return;
        fragmentVisible = visible;
        if (visible) start_time = System.currentTimeMillis() / 1000;
        if (visibilityListener != null) visibilityListener.onFragmentVisibilityChanged(visible);
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseFragment) ((BaseFragment) child).checkVisibility();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisibility();
        WlogAgent.onResume(this);
    }

    /** The time on the page is logged while the fragment still counts as seen. */
    @Override
    public void onPause() {
        super.onPause();
        WlogAgent.onPause(this);
        checkVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        WlogAgent.hiddenChanged(this, hidden);
        checkVisibility();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisibility();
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

    /** The skin changed: the fragment's own views are re-coloured by _OnThemeUpdate. */
    @Override
    public void onThemeUpdate() {
        if (isAdded()) _OnThemeUpdate();
    }

    /** Hook: re-colour views the skin engine does not reach by itself. */
    protected void _OnThemeUpdate() {
    }
}
