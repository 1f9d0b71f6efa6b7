package com.weibointl.intlrecyclerview.eRecyclerView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with header rows, item rows and a paging footer. Adapter positions count the
 * headers first; getItem, getViewType and the item-click position count items only. The footer
 * shows once there are items and a load-more listener: in the "more" state it asks the listener
 * for the next page when it comes into view, in the "error" state a tap asks again, and in the
 * "no more" state it is a blank end row.
 */
public abstract class EAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IEventDelegate {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 1000;
    private static final int STATE_MORE = 0, STATE_ERROR = 1, STATE_NO_MORE = 2;

    private final Context context;
    private List<T> items;
    private final List<ItemView> headers = new ArrayList<>();
    private final List<Integer> headerTypes = new ArrayList<>();
    private int nextHeaderType = TYPE_HEADER_BASE;
    private ICommonAdapter loadMoreListener;
    private int footerState = STATE_MORE;
    private boolean footerAsked;
    private OnItemClickListener itemClickListener;

    public EAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public EAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public abstract EViewHolder<T> eCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    /** Gets the payloads of a partial rebind first; returning true skips the full setData. */
    public boolean interruptBindViewHolder(EViewHolder<T> holder, List<Object> payloads) {
        return false;
    }

    public Context getContext() {
        return context;
    }

    // ---- items ----

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        footerState = STATE_MORE;
        footerAsked = false;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void clear() {
        items = new ArrayList<>();
        footerState = STATE_MORE;
        footerAsked = false;
        notifyDataSetChanged();
    }

    public void submitList(List<T> list, boolean loadMore, DiffUtil.ItemCallback<T> itemCallback) {
        submitList(list, loadMore, itemCallback, null);
    }

    /**
     * Replaces the items with a copy of list and tells the rows that changed (as itemCallback finds
     * them) to updateCallback, or to this adapter when it is null. A load-more that brings no new
     * item turns the footer to "no more"; any other submit turns it back to "more".
     */
    public void submitList(List<T> list, boolean loadMore, final DiffUtil.ItemCallback<T> itemCallback,
                           ListUpdateCallback updateCallback) {
        final List<T> old = items;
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
        boolean hadFooter = hasFooter();
        items = fresh;
        footerState = loadMore && fresh.size() <= old.size() ? STATE_NO_MORE : STATE_MORE;
        footerAsked = false;
        result.dispatchUpdatesTo(updateCallback != null ? updateCallback : new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position + headers.size(), count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position + headers.size(), count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition + headers.size(), toPosition + headers.size());
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                notifyItemRangeChanged(position + headers.size(), count, payload);
            }
        });
        updateFooter(hadFooter);
    }

    // ---- headers ----

    public void addHeader(ItemView view) {
        addHeader(view, headers.size());
    }

    public void addHeader(ItemView view, int index) {
        int at = Math.max(0, Math.min(index, headers.size()));
        headers.add(at, view);
        headerTypes.add(at, nextHeaderType++);
        notifyItemInserted(at);
    }

    public void removeHeader(ItemView view) {
        int index = headers.indexOf(view);
        if (index >= 0) {
            headers.remove(index);
            headerTypes.remove(index);
            notifyItemRemoved(index);
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    // ---- footer ----

    @Override
    public void setLoadMoreListener(ICommonAdapter listener) {
        boolean hadFooter = hasFooter();
        loadMoreListener = listener;
        updateFooter(hadFooter);
    }

    @Override
    public void switch2NoMore() {
        setFooterState(STATE_NO_MORE);
    }

    @Override
    public void switch2ErrorMore() {
        setFooterState(STATE_ERROR);
    }

    private void setFooterState(int state) {
        footerState = state;
        footerAsked = false;
        if (hasFooter()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private boolean hasFooter() {
        return loadMoreListener != null && !items.isEmpty();
    }

    private void updateFooter(boolean hadFooter) {
        boolean has = hasFooter();
        int footerPosition = headers.size() + items.size();
        if (has && !hadFooter) {
            notifyItemInserted(footerPosition);
        } else if (!has && hadFooter) {
            notifyItemRemoved(footerPosition);
        } else if (has) {
            notifyItemChanged(footerPosition);
        }
    }

    private void bindFooter(FrameLayout footer) {
        footer.removeAllViews();
        Context c = footer.getContext();
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (footerState == STATE_MORE) {
            footer.addView(new ProgressBar(c), center);
            if (!footerAsked && loadMoreListener != null) {
                footerAsked = true;
                loadMoreListener.onLoadMore();
            }
        } else if (footerState == STATE_ERROR) {
            ImageView retry = new ImageView(c);
            retry.setImageResource(android.R.drawable.ic_popup_sync);
            footer.addView(retry, center);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return headerTypes.get(position);
        }
        int index = position - headers.size();
        if (index < items.size()) {
            return getViewType(index);
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (footerState == STATE_ERROR) {
                        setFooterState(STATE_MORE);
                    }
                }
            });
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        int headerIndex = headerTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            View view = headers.get(headerIndex).onCreateView(parent);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        final EViewHolder<T> holder = eCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - headers.size();
                if (itemClickListener != null && position >= 0 && position < items.size()) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        int index = position - headers.size();
        if (index < items.size()) {
            EViewHolder<T> eHolder = (EViewHolder<T>) holder;
            eHolder.dataPosition = index;
            if (!interruptBindViewHolder(eHolder, payloads)) {
                eHolder.setData(items.get(index));
            }
            return;
        }
        bindFooter((FrameLayout) holder.itemView);
    }
}
