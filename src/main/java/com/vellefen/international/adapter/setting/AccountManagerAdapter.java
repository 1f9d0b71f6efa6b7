/*
 * Feeds a list of accounts to a list view, binding each row's avatar (loaded with rounded corners)
 * and screen name, and showing or hiding a delete icon for each row. One flag, shared by every
 * row, decides whether that icon is visible. Callers swap the list with setItems or toggle the
 * flag with setShowDeleteButton. Neither method refreshes the view itself, so the caller must
 * notify the list afterwards for the change to appear.
 */
package com.vellefen.international.adapter.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibocare.R;
import com.vellefen.international.animation.AnimationUtil;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Transformation;

import java.util.List;

public class AccountManagerAdapter extends BaseAdapter {

    private List<Account> items;
    private boolean showDeleteButton;


    public AccountManagerAdapter(List<Account> items) {
        this.items = items;
    }

    public void setItems(List<Account> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built and attached before any
        // accounts are loaded.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Account getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_manager, parent, false);
            viewHolder.avatar = view.findViewById(R.id.account_manager_avatar);
            viewHolder.name = view.findViewById(R.id.account_manager_name);
            viewHolder.delete = view.findViewById(R.id.account_manager_delete);
            // The holder is stored under a keyed tag rather than the plain tag, and recycled views
            // are read back from that same key below.
            view.setTag(R.id.tag_common,viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag(R.id.tag_common);
        }
        // getUser() is used without a null check, so each Account in the list must carry a user.
        Account item = getItem(position);
        ImageLoaderKt.with(parent.getContext()).load(item.getUser().getAvatar())
                .transform(Transformation.RounderCorner)
                .tag(Constant.scrollTag)
                .into(viewHolder.avatar);
        viewHolder.name.setText(item.getUser().getScreen_name());
        // While the flag is on, the bump animation replays every time a row is bound, including
        // recycled rows that scroll back into view.
        if (showDeleteButton){
            viewHolder.delete.setVisibility(View.VISIBLE);
            AnimationUtil.bumpOutView(viewHolder.delete);
        }else {
            viewHolder.delete.setVisibility(View.GONE);
        }
        return view;
    }
    public void setShowDeleteButton(boolean show){
        showDeleteButton = show;
    }

    public boolean isShowDeleteButton() {
        return showDeleteButton;
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        ImageView avatar;
        ImageView delete;
        TextView name;
    }
}
