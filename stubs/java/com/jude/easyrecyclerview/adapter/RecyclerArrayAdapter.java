// Stand-in for com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter (EasyRecyclerView library, not
// served by any registry): an array-backed RecyclerView adapter with header and footer views, a
// "more / no more / error" footer that pages the list, and item clicks. Positions given to item
// listeners, setData and getViewType count items only (headers left out).
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    /** A list that loads its next page when asked (implemented by screens with paged lists). */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    private static final int TYPE_EVENT_FOOTER = Integer.MIN_VALUE + 1;
    private static final int STATE_MORE = 1, STATE_ERROR = 2, STATE_NO_MORE = 3;

    protected List<T> mObjects;
    private final Context mContext;
    private boolean mNotifyOnChange = true;
    private final ArrayList<ItemView> headers = new ArrayList<>();
    private final ArrayList<ItemView> footers = new ArrayList<>();
    private final Map<Integer, ItemView> itemViewTypes = new HashMap<>();

    private int moreLayout, noMoreLayout, errorLayout;
    private OnMoreListener onMoreListener;
    private OnNoMoreListener onNoMoreListener;
    private OnErrorListener onErrorListener;
    private int eventState = STATE_MORE;
    private boolean eventShown;

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerArrayAdapter(Context context, List<T> objects) {
        mContext = context;
        mObjects = objects == null ? new ArrayList<T>() : objects;
    }

    public RecyclerArrayAdapter(Context context, T[] objects) {
        this(context, new ArrayList<T>(java.util.Arrays.asList(objects)));
    }

    public Context getContext() {
        return mContext;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    /** Gets the payloads of a partial rebind first; returning true skips the full setData. */
    public boolean interruptBindViewHolder(BaseViewHolder holder, List<Object> payloads) {
        return false;
    }

    // ---- items ----

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public void add(T object) {
        mObjects.add(object);
        pageArrived(1);
        changed();
    }

    public void addAll(Collection<? extends T> collection) {
        int size = collection == null ? 0 : collection.size();
        if (size > 0) {
            mObjects.addAll(collection);
        }
        pageArrived(size);
        changed();
    }

    public void insertAll(Collection<? extends T> collection, int index) {
        if (collection != null) {
            mObjects.addAll(index, collection);
        }
        changed();
    }

    /** Replaces every item with the given ones (a fresh first page). */
    public void setItem(Collection<? extends T> collection) {
        mObjects.clear();
        if (collection != null) {
            mObjects.addAll(collection);
        }
        eventState = STATE_MORE;
        eventShown = false;
        changed();
    }

    public void remove(T object) {
        int index = mObjects.indexOf(object);
        if (index >= 0) {
            remove(index);
        }
    }

    public void remove(int position) {
        mObjects.remove(position);
        if (mNotifyOnChange) {
            notifyItemRemoved(headers.size() + position);
        }
    }

    public void clear() {
        mObjects.clear();
        eventState = STATE_MORE;
        eventShown = false;
        changed();
    }

    /**
     * Replaces the items with list, telling the changes found by itemCallback to updateCallback (or
     * to this adapter when null). A load-more that brings nothing new switches to "no more".
     */
    public void doSubmit(final List<T> list, boolean loadMore, final DiffUtil.ItemCallback<T> itemCallback,
                         ListUpdateCallback updateCallback) {
        final List<T> old = new ArrayList<>(mObjects);
        final List<T> fresh = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return fresh.size();
            }

            @Override
            public boolean areItemsTheSame(int o, int n) {
                return itemCallback.areItemsTheSame(old.get(o), fresh.get(n));
            }

            @Override
            public boolean areContentsTheSame(int o, int n) {
                return itemCallback.areContentsTheSame(old.get(o), fresh.get(n));
            }

            @Override
            public Object getChangePayload(int o, int n) {
                return itemCallback.getChangePayload(old.get(o), fresh.get(n));
            }
        });
        mObjects.clear();
        mObjects.addAll(fresh);
        if (loadMore) {
            pageArrived(fresh.size() - old.size());
        } else {
            eventState = STATE_MORE;
            eventShown = false;
        }
        if (updateCallback != null) {
            result.dispatchUpdatesTo(updateCallback);
        } else {
            final int offset = headers.size();
            result.dispatchUpdatesTo(new ListUpdateCallback() {
                @Override
                public void onInserted(int position, int count) {
                    notifyItemRangeInserted(position + offset, count);
                }

                @Override
                public void onRemoved(int position, int count) {
                    notifyItemRangeRemoved(position + offset, count);
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    notifyItemMoved(fromPosition + offset, toPosition + offset);
                }

                @Override
                public void onChanged(int position, int count, Object payload) {
                    notifyItemRangeChanged(position + offset, count, payload);
                }
            });
        }
        notifyEventFooter();
    }

    private void changed() {
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    // ---- headers and footers ----

    public void addHeader(ItemView view) {
        headers.add(view);
        if (mNotifyOnChange) {
            notifyItemInserted(headers.size() - 1);
        }
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        if (mNotifyOnChange) {
            notifyItemInserted(headers.size() + mObjects.size() + footers.size() - 1);
        }
    }

    public void removeFooter(ItemView view) {
        int index = footers.indexOf(view);
        if (index >= 0) {
            footers.remove(index);
            if (mNotifyOnChange) {
                notifyItemRemoved(headers.size() + mObjects.size() + index);
            }
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    // ---- paging footer ----

    public void setMore(int layoutRes, OnMoreListener listener) {
        moreLayout = layoutRes;
        onMoreListener = listener;
    }

    public void setNoMore(int layoutRes) {
        setNoMore(layoutRes, null);
    }

    public void setNoMore(int layoutRes, OnNoMoreListener listener) {
        noMoreLayout = layoutRes;
        onNoMoreListener = listener;
    }

    public void setError(int layoutRes) {
        setError(layoutRes, null);
    }

    public void setError(int layoutRes, OnErrorListener listener) {
        errorLayout = layoutRes;
        onErrorListener = listener;
    }

    /** A failed page: the error footer shows and nothing more loads until resumeMore. */
    public void pauseMore() {
        eventState = STATE_ERROR;
        eventShown = false;
        notifyEventFooter();
    }

    /** Back to the "more" footer; it asks for the next page when it shows. */
    public void resumeMore() {
        eventState = STATE_MORE;
        eventShown = false;
        notifyEventFooter();
    }

    private void pageArrived(int added) {
        eventState = added > 0 ? STATE_MORE : STATE_NO_MORE;
        eventShown = false;
    }

    private int currentEventLayout() {
        switch (eventState) {
            case STATE_MORE:
                return moreLayout;
            case STATE_ERROR:
                return errorLayout;
            default:
                return noMoreLayout;
        }
    }

    private boolean hasEventFooter() {
        return !mObjects.isEmpty() && (moreLayout != 0 || noMoreLayout != 0 || errorLayout != 0);
    }

    private void notifyEventFooter() {
        if (hasEventFooter()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private void bindEventFooter(FrameLayout container) {
        int layout = currentEventLayout();
        Object shownLayout = container.getTag();
        if (shownLayout == null || (Integer) shownLayout != layout) {
            container.removeAllViews();
            if (layout != 0) {
                LayoutInflater.from(container.getContext()).inflate(layout, container, true);
            }
            container.setTag(layout);
        }
        if (eventShown) {
            return;
        }
        eventShown = true;
        if (eventState == STATE_MORE && onMoreListener != null) {
            onMoreListener.onMoreShow();
        } else if (eventState == STATE_ERROR && onErrorListener != null) {
            onErrorListener.onErrorShow();
        } else if (eventState == STATE_NO_MORE && onNoMoreListener != null) {
            onNoMoreListener.onNoMoreShow();
        }
    }

    private void clickEventFooter() {
        if (eventState == STATE_MORE && onMoreListener != null) {
            onMoreListener.onMoreClick();
        } else if (eventState == STATE_ERROR && onErrorListener != null) {
            onErrorListener.onErrorClick();
        } else if (eventState == STATE_NO_MORE && onNoMoreListener != null) {
            onNoMoreListener.onNoMoreClick();
        }
    }

    // ---- clicks ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public final int getItemCount() {
        return headers.size() + mObjects.size() + footers.size() + (hasEventFooter() ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        int h = headers.size();
        if (position < h) {
            return typeOf(headers.get(position));
        }
        position -= h;
        if (position < mObjects.size()) {
            return getViewType(position);
        }
        position -= mObjects.size();
        if (position < footers.size()) {
            return typeOf(footers.get(position));
        }
        return TYPE_EVENT_FOOTER;
    }

    private int typeOf(ItemView view) {
        int type = -Math.abs(System.identityHashCode(view) % 1000000) - 1000;
        itemViewTypes.put(type, view);
        return type;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EVENT_FOOTER) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickEventFooter();
                }
            });
            return new BaseViewHolder<Object>(container);
        }
        ItemView itemView = itemViewTypes.get(viewType);
        if (itemView != null) {
            View view = itemView.onCreateView(parent);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new BaseViewHolder<Object>(view);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition() - headers.size();
                    if (mItemClickListener != null && position >= 0) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
        }
        if (mItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition() - headers.size();
                    return mItemLongClickListener != null && position >= 0
                            && mItemLongClickListener.onItemLongClick(position);
                }
            });
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        int h = headers.size();
        if (position < h) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        int index = position - h;
        if (index < mObjects.size()) {
            if (!interruptBindViewHolder(holder, payloads)) {
                holder.setData(mObjects.get(index), index);
            }
            return;
        }
        int footer = index - mObjects.size();
        if (footer < footers.size()) {
            footers.get(footer).onBindView(holder.itemView);
        } else {
            bindEventFooter((FrameLayout) holder.itemView);
        }
    }
}
