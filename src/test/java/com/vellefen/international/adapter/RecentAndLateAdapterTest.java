/*
 * Tests the two-section list adapter through a minimal String subclass. setItem takes the items
 * with how many are recent and how many are late, and the adapter puts a title row ahead of each
 * section. The row helper renders each position as text, prefixing title rows with "#", so a
 * single string assertion checks order, titles and counts at once.
 */
package com.vellefen.international.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.sina.weibocare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecentAndLateAdapterTest {

    /**
     * Item rows are plain TextViews showing the string; title rows come from the adapter's own
     * layout.
     */
    static class Names extends RecentAndLateAdapter<String> {
        Names(Activity activity) {
            super(activity);
        }

        @Override
        public View ONCreateView(ViewGroup parent, int viewType) {
            return new TextView(parent.getContext());
        }

        @Override
        protected void SetItemView(View rootView, String data, int position) {
            ((TextView) rootView).setText(data);
        }
    }

    private static String row(Names adapter, FrameLayout parent, int position) {
        BaseViewHolder<?> holder = (BaseViewHolder<?>) adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        // Item rows are the TextView itself, while title rows hold theirs under R.id.title.
        TextView text = holder.itemView instanceof TextView ? (TextView) holder.itemView
                : (TextView) holder.itemView.findViewById(R.id.title);
        return (adapter.getViewType(position) == RecentAndLateAdapter.VIEW_TITLE ? "#" : "") + text.getText();
    }

    /** Comment notifications: the new ones under "New", the others under "Earlier", each with its count. */
    @Test
    public void newAndEarlierItemsGetTheirTitles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        Names adapter = new Names(activity);
        adapter.setRecentTitle("New");
        adapter.setLateTitle("Earlier");
        // Four items split 2 recent and 2 late give six rows: "New  2", a, b, "Earlier  2", c, d,
        // each title followed by two spaces and its section count.
        adapter.setItem(Arrays.asList("a", "b", "c", "d"), 2, 2);

        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.append(row(adapter, parent, i)).append('|');
        }
        assertEquals("#New  2|a|b|#Earlier  2|c|d|", rows.toString());

        // With an empty top title and one item with a count of 0, the list holds two rows, and row
        // 0 is a title row with no text.
        adapter.setTopTitle("");
        adapter.setItem(Arrays.asList("e"), 0);
        assertEquals(2, adapter.getCount());
        assertEquals("#", row(adapter, parent, 0));
    }
}
