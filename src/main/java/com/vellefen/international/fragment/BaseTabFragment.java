package com.vellefen.international.fragment;

/**
 * A fragment shown as a tab of the main screen. Tapping the tab again asks it to refresh
 * (clickTabToRefresh); while that runs isClickRefreshing() is true, so more taps are ignored until
 * the tab clears it.
 */
public class BaseTabFragment extends BaseFragment {
    private boolean clickRefreshing;

    public boolean isClickRefreshing() {
        return clickRefreshing;
    }

    public void setClickRefreshing(boolean clickRefreshing) {
        this.clickRefreshing = clickRefreshing;
    }

    /**
     * The tab was tapped again (doubleClick: by the user, not by paging). A tab with nothing to
     * reload is done at once; tabs that reload override this and clear the flag when loaded.
     */
    public void clickTabToRefresh(boolean doubleClick) {
        clickRefreshing = false;
    }
}
