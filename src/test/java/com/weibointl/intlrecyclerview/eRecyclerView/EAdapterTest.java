package com.weibointl.intlrecyclerview.eRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> shown = new ArrayList<>();
    private int pagesAsked;

    private static final DiffUtil.ItemCallback<String> SAME = EDiffCallback.diffItemCallbackHelper(
            (a, b) -> a.equals(b), (a, b) -> a.equals(b), (a, b) -> null);

    private final EAdapter<String> adapter = new EAdapter<String>(context) {
        @Override
        public EViewHolder<String> eCreateViewHolder(ViewGroup parent, int viewType) {
            return new EViewHolder<String>(new TextView(parent.getContext())) {
                @Override
                public void setData(String data) {
                    ((TextView) itemView).setText(data);
                    shown.add(getDataPosition() + ":" + data);
                }
            };
        }
    };

    private final ICommonAdapter screen = new ICommonAdapter() {
        @Override
        public void onLoadMore() {
            pagesAsked++;
        }

        @Override
        public void onRefresh() {
        }
    };

    private void layout(ERecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    @Test
    public void bindsRowsBelowHeaderAndPagesUntilNothingNewComes() {
        ERecyclerView list = new ERecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        adapter.addHeader(new ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return new TextView(parent.getContext());
            }

            @Override
            public void onBindView(View headerView) {
                ((TextView) headerView).setText("header");
            }
        });
        screen.wrapperAdapter(adapter);

        adapter.submitList(Arrays.asList("a", "b"), false, SAME);
        layout(list);
        RecyclerView rv = list.getRecyclerView();
        assertEquals(4, rv.getChildCount()); // header, two rows, paging footer
        assertEquals("header", ((TextView) rv.getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("0:a", "1:b"), shown);
        assertEquals(1, pagesAsked);
        assertEquals(View.GONE, list.getEmptyView().getVisibility());

        adapter.submitList(Arrays.asList("a", "b", "c"), true, SAME);
        layout(list);
        assertTrue(shown.contains("2:c"));
        assertEquals(2, pagesAsked);

        // A page that brings nothing new ends the paging: the footer stays but asks no more.
        adapter.submitList(Arrays.asList("a", "b", "c"), true, SAME);
        layout(list);
        assertEquals(2, pagesAsked);

        adapter.submitList(new ArrayList<String>(), false, SAME);
        layout(list);
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }

    @Test
    public void errorFooterAsksAgainWhenTapped() {
        ERecyclerView list = new ERecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        screen.wrapperAdapter(adapter);
        adapter.submitList(Arrays.asList("a"), false, SAME);
        layout(list);
        assertEquals(1, pagesAsked);

        adapter.switch2ErrorMore();
        layout(list);
        assertEquals(1, pagesAsked);
        RecyclerView rv = list.getRecyclerView();
        rv.getChildAt(rv.getChildCount() - 1).performClick();
        layout(list);
        assertEquals(2, pagesAsked);
    }

    /** A list whose layout names its empty view (app:layout_empty) shows that view while it has no rows. */
    @Test
    public void emptyListShowsTheLayoutsEmptyView() {
        android.util.AttributeSet attrs = org.robolectric.Robolectric.buildAttributeSet()
                .addAttribute(com.sina.weibocare.R.attr.layout_empty, "@layout/view_empty_home").build();
        ERecyclerView list = new ERecyclerView(context, attrs);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        adapter.setItems(new ArrayList<>(Arrays.asList("a")));
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, list.getEmptyView().getVisibility());

        adapter.clear();
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertTrue(list.getEmptyView().findViewById(com.sina.weibocare.R.id.home_frg_empty_btn) != null);
    }
}
