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

import java.util.ArrayList;
import java.util.List;

/**
 * A list in numbered groups, each under its title row (the contact pickers: group 0 "recent",
 * group 1 "following"; in a search, local matches then users from the whole network). setGroup
 * replaces a group's items and title, setGroupMore adds a page to it; an empty group shows no
 * title. Subclasses make and bind the item rows (ONCreateView / SetItemView); the titles are
 * layout_title_tips rows. The paging footer can be taken away (removeMoreView) and put back
 * (createMoreView), e.g. while the user has not asked for the network search yet.
 */
public abstract class RecyclerGroupAdapter<T> extends RecyclerArrayAdapter<Object> {

    public static final int VIEW_TITLE = -998;

    private final List<Group<T>> groups = new ArrayList<>();

    private int moreLayout;
    private OnMoreListener moreListener;
    private int noMoreLayout;
    private OnNoMoreListener noMoreListener;
    private int errorLayout;
    private OnErrorListener errorListener;
    private boolean moreViewRemoved;

    private static final class Group<T> {
        CharSequence title;
        final List<T> items = new ArrayList<>();
    }

    /** A group's title row. */
    private static final class GroupTitle {
        final CharSequence title;

        GroupTitle(CharSequence title) {
            this.title = title;
        }
    }

    private boolean firstSpEnabled = false;

    public RecyclerGroupAdapter(Context context) {
        super(context);
    }

    public abstract View ONCreateView(ViewGroup parent, int viewType);

    protected abstract void SetItemView(View convertView, T data, int position);

    public int GetViewType(int position) {
        return 0;
    }

    private Group<T> group(int index) {
        while (groups.size() <= index) {
            groups.add(new Group<T>());
        }
        return groups.get(index);
    }

    /** Replaces group index's items and title. */
    public void setGroup(int index, List<? extends T> items, CharSequence title) {
        Group<T> group = group(index);
        group.title = title;
        group.items.clear();
        if (items != null) {
            group.items.addAll(items);
        }
        setItem(flatten());
    }

    /** Adds a page to group index; an empty page means there is no more. */
    public void setGroupMore(int index, List<? extends T> items) {
        if (items == null || items.isEmpty()) {
            addAll(new ArrayList<Object>());
            return;
        }
        group(index).items.addAll(items);
        setItem(flatten());
    }

    /** The items of group index, titles left out. */
    public List<T> getGroup(int index) {
        return index < groups.size() ? new ArrayList<>(groups.get(index).items) : new ArrayList<T>();
    }

    /** Whether group index holds rows. */
    public boolean hasGroup(int index) {
        return index < groups.size() && !groups.get(index).items.isEmpty();
    }

    /** Drops every group and its title: the list starts anew (paging footer settings stay). */
    public void clearGroup() {
        groups.clear();
        setItem(new ArrayList<Object>());
    }

    private List<Object> flatten() {
        List<Object> flat = new ArrayList<>();
        for (Group<T> group : groups) {
            if (group.items.isEmpty()) {
                continue;
            }
            flat.add(new GroupTitle(group.title));
            flat.addAll(group.items);
        }
        return flat;
    }

    @Override
    public void remove(Object object) {
        for (Group<T> group : groups) {
            group.items.remove(object);
        }
        super.remove(object);
        // A group left empty drops its title too.
        List<Object> flat = flatten();
        if (flat.size() != getCount()) {
            setItem(flat);
        }
    }

    @Override
    public void clear() {
        groups.clear();
        super.clear();
    }

    // ---- the paging footer ----

    @Override
    public void setMore(int layoutRes, OnMoreListener listener) {
        moreLayout = layoutRes;
        moreListener = listener;
        if (!moreViewRemoved) {
            super.setMore(layoutRes, listener);
        }
    }

    @Override
    public void setNoMore(int layoutRes, OnNoMoreListener listener) {
        noMoreLayout = layoutRes;
        noMoreListener = listener;
        if (!moreViewRemoved) {
            super.setNoMore(layoutRes, listener);
        }
    }

    @Override
    public void setError(int layoutRes, OnErrorListener listener) {
        errorLayout = layoutRes;
        errorListener = listener;
        if (!moreViewRemoved) {
            super.setError(layoutRes, listener);
        }
    }

    /** Takes the paging footer away (no more pages are asked for) until createMoreView. */
    /** The separator above the first row shows (e.g. under a strip of picked users that is empty). */
    public void enableFirstSp() {
        setFirstSp(true);
    }

    /** The first row has no separator above it (the default). */
    public void disableFirstSp() {
        setFirstSp(false);
    }

    private void setFirstSp(boolean enabled) {
        if (firstSpEnabled == enabled) {
            return;
        }
        firstSpEnabled = enabled;
        if (getCount() > 0) {
            notifyItemChanged(getHeaderCount());
        }
    }

    public void removeMoreView() {
        moreViewRemoved = true;
        super.setMore(0, null);
        super.setNoMore(0, null);
        super.setError(0, null);
        notifyDataSetChanged();
    }

    /** Puts the paging footer back as it was set. */
    public void createMoreView() {
        moreViewRemoved = false;
        super.setMore(moreLayout, moreListener);
        super.setNoMore(noMoreLayout, noMoreListener);
        super.setError(errorLayout, errorListener);
        notifyDataSetChanged();
    }

    // ---- rows ----

    @Override
    public final int getViewType(int position) {
        return getItem(position) instanceof GroupTitle ? VIEW_TITLE : GetViewType(position);
    }

    @Override
    public final BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        final View convertView = viewType == VIEW_TITLE
                ? LayoutInflater.from(getContext()).inflate(R.layout.layout_title_tips, parent, false)
                : ONCreateView(parent, viewType);
        return new BaseViewHolder<Object>(convertView) {
            @Override
            @SuppressWarnings("unchecked")
            public void setData(Object data, int position) {
                if (data instanceof GroupTitle) {
                    bindTitle(convertView, (GroupTitle) data, position);
                } else {
                    SetItemView(convertView, (T) data, position);
                }
            }
        };
    }

    private void bindTitle(View view, GroupTitle title, int position) {
        ViewHolder holder = new ViewHolder(view);
        boolean hasText = !TextUtils.isEmpty(title.title);
        holder.getTextView(R.id.title).setText(hasText ? title.title : "");
        holder.getTextView(R.id.title).setVisibility(hasText ? View.VISIBLE : View.GONE);
        holder.get(R.id.title_sp).setVisibility(hasText ? View.VISIBLE : View.GONE);
        // The first row needs no separator above it, unless the screen asks for one (enableFirstSp).
        holder.get(R.id.title_header_sp).setVisibility(position == 0 && !firstSpEnabled ? View.GONE : View.VISIBLE);
    }
}
