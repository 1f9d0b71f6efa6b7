package androidx.recyclerview.widget;

import android.content.Context;
import android.util.Log;

/**
 * A LinearLayoutManager that survives the adapter's data changing under a running layout: the
 * "inconsistency detected" IndexOutOfBoundsException is caught and the layout tried again on the
 * next pass instead of crashing the screen.
 */
public class FixedLinearLayoutManager extends LinearLayoutManager {

    public FixedLinearLayoutManager(Context context) {
        super(context);
    }

    public FixedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("FixedLinearLayoutManager", "layout skipped: " + e.getMessage());
            if (mRecyclerView != null) {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
            }
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
