package com.vellefen.international.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.flux.SingleOnClickListener;

/**
 * A list of rows that can be ordered by a choice of filters (a comment list: by heat or by time).
 * Its first row, above the items, names the current order (setFilterTitle); tapping it lets the
 * subclass show the choices (showFilter), and a choice made there goes to the list's host
 * (filterData → OnFilterListener), which loads the list in that order again. Subclasses build their
 * rows from a plain view (ONCreateView) and fill them per item (SetItemView).
 */
public abstract class RecyclerAnyLoadAdapter<T> extends RecyclerArrayAdapter<T> {

    /** Hears the order chosen (the filter's type). */
    public interface OnFilterListener {
        void onFilter(int type);
    }

    private CharSequence filterTitle = "";
    private TextView filterButton;
    private OnFilterListener onFilterListener;

    public RecyclerAnyLoadAdapter(Context context) {
        super(context);
        addHeader(new ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_comment_header_v2, parent, false);
            }

            @Override
            public void onBindView(View headerView) {
                filterButton = (TextView) headerView.findViewById(R.id.comments_filter_btn);
                filterButton.setText(filterTitle);
                filterButton.setOnClickListener(new SingleOnClickListener() {
                    @Override
                    protected void click(View v) {
                        showFilter(v);
                    }
                });
            }
        });
    }

    /** The view of one row of the given type. */
    public abstract View ONCreateView(ViewGroup parent, int viewtype);

    /** Fills a row with its item (position: the item's place among the items). */
    protected abstract void SetItemView(View convertView, T item, int position);

    /** Shows the filter choices next to the filter row's button (none by default). */
    protected void showFilter(View view) {
    }

    /** The name of the current order, shown on the filter row. */
    public void setFilterTitle(CharSequence title) {
        filterTitle = title == null ? "" : title;
        if (filterButton != null) {
            filterButton.setText(filterTitle);
        }
    }

    public void setOnFilterListener(OnFilterListener listener) {
        onFilterListener = listener;
    }

    /** A filter was chosen: the host loads the list in that order. */
    protected void filterData(int type) {
        if (onFilterListener != null) {
            onFilterListener.onFilter(type);
        }
    }

    /** The item at that place among the items (the filter row not counted). */
    public T GetItem(int position) {
        return getItem(position);
    }

    @Override
    public final BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        final View convertView = ONCreateView(parent, viewType);
        return new BaseViewHolder<T>(convertView) {
            @Override
            public void setData(T item, int position) {
                SetItemView(convertView, item, position);
            }
        };
    }
}
