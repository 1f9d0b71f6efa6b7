package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The post-detail list's layout manager. The detail screen shows one tab bar view as a header of
 * each of its three tab adapters; before the adapter is swapped, {@link #clear()} takes that view
 * out of the list so the next adapter can place the same instance again.
 */
public class FixedDetailLinearLayoutManager extends MyLinearLayoutManager {

    private View tabView;

    public FixedDetailLinearLayoutManager(Context context) {
        super(context);
    }

    public void setTabView(View tabView) {
        this.tabView = tabView;
    }

    public void clear() {
        if (tabView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) tabView.getParent();
        if (parent == null) {
            return;
        }
        if (parent == mRecyclerView) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(tabView);
            removeView(tabView);
            // The holder must not be reused for another row: the view stays with the tab bar.
            holder.setIsRecyclable(false);
        } else {
            parent.removeView(tabView);
        }
    }
}
