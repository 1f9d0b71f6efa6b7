/*
 * Base adapter that mixes data items of type T with title rows in one Object list. setItem
 * rebuilds that list with a "recent" title before the first newCount items and a "late" title
 * after them, or with one top title when there are no new items, then hands it to the base
 * adapter. View creation and binding check each position: title rows use layout_title_tips and
 * setTitleData, and all other rows go to the subclass's ONCreateView and SetItemView. Subclasses
 * can add view types through GetViewType.
 */
package com.vellefen.international.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.model.BaseType;

import java.util.ArrayList;
import java.util.List;

public abstract class RecentAndLateAdapter<T> extends RecyclerArrayAdapter<Object> {
    private int newCount = 0;
    private int oldCount = 0;
    /**
     * View type reserved for title rows; GetViewType overrides must not return it.
     */
    public static final int VIEW_TITLE = -999;

    private CharSequence recentTitle;
    private CharSequence lateTitle;
    private CharSequence topTitle;
    /**
     * When true, the header separator is hidden on a title at position 0.
     */
    public boolean disableFirstSp = false;

    public RecentAndLateAdapter(Context context) {
        super(context);
    }

    /**
     * mDataList is already initialised here because field initialisers run after super() returns
     * and before the rest of the constructor.
     */
    public RecentAndLateAdapter(Context context, List<T> objects) {
        super(context, new ArrayList<Object>(objects));
        mDataList.addAll(objects);
    }

    public RecentAndLateAdapter(Context context, Object[] objects) {
        super(context,objects);
    }

    /**
     * Working list that setItem clears and refills with items and title rows before passing it to
     * the base adapter.
     */
    private List<Object> mDataList = new ArrayList<>();

    public List<Object> getmDataList() {
        return mDataList;
    }

    public void setmDataList(List<Object> mDataList) {
        this.mDataList = mDataList;
    }

    public abstract View ONCreateView(ViewGroup parent, int viewType);


    /**
     * Final so subclasses implement ONCreateView instead. Title rows are inflated with a null
     * parent, so the layout's root params are not resolved against the RecyclerView.
     */
    @Override
    @Deprecated
    public final BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        final View convertView;
        if (viewType == VIEW_TITLE) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_title_tips, null);
        } else {
            convertView = ONCreateView(parent, viewType);
        }
        return new BaseViewHolder(convertView) {
            @Override
            public void setData(Object o, int position) {
                setItemData(convertView, o, position);
            }
        };
    }

    @Override
    @Deprecated
    public final int getViewType(int position) {
        final Object o = getItem(position);
        // A title is recognised by its exact class, not by instanceof.
        if (o != null && o.getClass() == TitleInfo.class) {
            return VIEW_TITLE;
        }
        return GetViewType(position);
    }

    public int GetViewType(int position) {
        return 0;
    }

    /**
     * Example: five items, newCount 3, oldCount 2 gives [recent 3, a, b, c, late 2, d, e], with
     * the late title at index newCount + 1 = 4. newCount 8 is clamped to 5, so the late title goes
     * last, but the recent title still shows the unclamped 8. Zero or negative newCount adds only
     * a top title (empty if unset), and an empty list gets none. Set the recent and late titles
     * first: a null title is concatenated as the text null.
     */
    public void setItem(List<T> objects, int newCount) {
        this.newCount = newCount;
        mDataList.clear();
        mDataList.addAll(objects);
        if (this.newCount > objects.size()) {
            this.newCount = objects.size();
        }
        if (newCount > 0) {
            mDataList.add(0, new TitleInfo(recentTitle + "  " + newCount));
            // the clamped count keeps the second title inside the list
            mDataList.add(this.newCount + 1, new TitleInfo(lateTitle + "  " + getOldCountStr()));
        } else if (mDataList.size() > 0) {
            if (!TextUtils.isEmpty(topTitle)) {
                mDataList.add(0, new TitleInfo(topTitle));
            } else {
                mDataList.add(0, new TitleInfo(""));
            }
        }
        setItem(mDataList);
    }

    public void setItem(List<T> objects, int newCount, int oldCount) {
        // Negative counts become 0, which shows no number. The value persists for later
        // two-argument setItem calls.
        this.oldCount = oldCount < 0 ? 0 : oldCount;
        setItem(objects, newCount);
    }

    public void setRecentTitle(CharSequence recentTitle) {
        this.recentTitle = recentTitle;
    }

    public void setLateTitle(CharSequence lateTitle) {
        this.lateTitle = lateTitle;
    }

    public void setTopTitle(CharSequence topTitle) {
        this.topTitle = topTitle;
    }

    private String getOldCountStr() {
        return this.oldCount == 0 ? "" : this.oldCount + "";
    }

    /**
     * Data rows are cast to T unchecked, so only title rows and T items may be in the list.
     */
    public final void setItemData(View rootView, Object data, int position) {
        if (getViewType(position) == VIEW_TITLE) {
            setTitleData(rootView, data, position);
        } else {
            SetItemView(rootView, (T) data, position);
        }
    }


    public void setTitleData(View rootView, Object data, int position) {
        TitleInfo titleInfo = (TitleInfo) data;
        ViewHolder holder = new ViewHolder(rootView);

        // An empty title hides both the text and its separator; the else branch also resets
        // recycled views.
        if (!TextUtils.isEmpty(titleInfo.title)) {
            holder.getTextView(R.id.title).setText(titleInfo.title);
            holder.getTextView(R.id.title).setVisibility(View.VISIBLE);
            holder.get(R.id.title_sp).setVisibility(View.VISIBLE);
        } else {
            holder.getTextView(R.id.title).setText("");
            holder.get(R.id.title_sp).setVisibility(View.GONE);
            holder.getTextView(R.id.title).setVisibility(View.GONE);
        }
        if (position == 0 && disableFirstSp) {
            holder.get(R.id.title_header_sp).setVisibility(View.GONE);
        } else {
            holder.get(R.id.title_header_sp).setVisibility(View.VISIBLE);
        }
    }

    protected abstract void SetItemView(View rootView, T data, int position);

    /**
     * Private, so only this class creates title rows; getViewType matches this exact class.
     */
    private class TitleInfo extends BaseType {
        private CharSequence title;

        public TitleInfo(CharSequence title) {
            this.title = title;
        }
    }
}
