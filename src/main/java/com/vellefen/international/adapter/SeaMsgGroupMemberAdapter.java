/*
 * Shows group members as avatar cells and appends three action footers after them. The footers are
 * added only on the first setAdmin call, in the order add, remove, more. Each footer reads its
 * flag (canInvite, canRemove, moreEnabled) again on every bind and hides itself when the flag is
 * false. setAdmin sets two flags and calls notifyDataSetChanged. enableMoreBtn only sets its flag,
 * so that change shows at the next rebind. Until setAdmin is called the grid holds member cells
 * only.
 */
package com.vellefen.international.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lib.weico.WIActions;
import com.sina.weibocare.R;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;

import java.util.List;

/**
 * The members of a group chat in its settings: a grid of avatars with names (a tap opens the
 * profile), then a "+" cell to add members (unless inviting is off for the user), a "−" cell to
 * remove members (for the owner and the admins) and, while the group has more members than are
 * loaded, a "more" cell. The cells ask the screen (AdapterActionImpl) to act.
 */
public class SeaMsgGroupMemberAdapter extends RecyclerArrayAdapter<User> {

    /** What the screen does for the grid's action cells. */
    public interface AdapterActionImpl {
        void addMember();

        void removeMember();

        void loadMore();
    }

    private final AdapterActionImpl action;
    /**
     * Defaults to true, but the add cell does not exist until setAdmin adds the footers.
     */
    private boolean canInvite = true;
    private boolean canRemove;
    private boolean moreEnabled;
    /**
     * Guards against adding the footers twice when setAdmin runs again, for example after the
     * admin list changes.
     */
    private boolean cellsAdded;

    public SeaMsgGroupMemberAdapter(Context context, AdapterActionImpl action) {
        super(context);
        this.action = action;
    }

    /**
     * The group's owner and admins decide who may remove members (the signed-in user, if one of
     * them); disableInvite takes the "+" cell away.
     */
    public void setAdmin(long owner, List<Long> admins, boolean disableInvite) {
        // A current user id of 0 can never remove, even when owner is also 0. Example: owner 5,
        // admins [7], current user 7 gives canRemove true.
        long me = AccountsStore.getCurUserId();
        canRemove = me != 0 && (owner == me || (admins != null && admins.contains(me)));
        canInvite = !disableInvite;
        // The footers are only created here; later calls just change the flags that the footers
        // read at bind time.
        if (!cellsAdded) {
            cellsAdded = true;
            // A null description makes the cell's content description fall back to its glyph.
            addFooter(new ActionCell("+", null) {
                @Override
                boolean shown() {
                    return canInvite;
                }

                @Override
                void act() {
                    action.addMember();
                }
            });
            // This is the Unicode minus sign, one character long, so onCreateView gives it the
            // large 28 sp size.
            addFooter(new ActionCell("\u2212", Res.getString(R.string.remove)) {
                @Override
                boolean shown() {
                    return canRemove;
                }

                @Override
                void act() {
                    action.removeMember();
                }
            });
            // A label longer than one character is drawn at 14 sp.
            addFooter(new ActionCell(Res.getString(R.string.more), null) {
                @Override
                boolean shown() {
                    return moreEnabled;
                }

                @Override
                void act() {
                    action.loadMore();
                }
            });
        }
        // Rebinding makes every footer read the flags just set and show or hide itself.
        notifyDataSetChanged();
    }

    /** Shows the "more" cell while more members can be loaded. */
    public void enableMoreBtn(boolean enable) {
        // No notify here: the more cell changes at the next rebind, such as after setAdmin or a
        // data change.
        moreEnabled = enable;
    }

    public boolean isCanInvite() {
        return canInvite;
    }

    public boolean isCanRemove() {
        return canRemove;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Member cells are built in code and viewType is ignored, so every member row is the same
        // avatar-and-name cell.
        final LinearLayout cell = newCell(parent.getContext());
        final ImageView avatar = new ImageView(parent.getContext());
        int size = Utils.dip2px(48);
        cell.addView(avatar, new LinearLayout.LayoutParams(size, size));
        final TextView name = newName(parent.getContext());
        cell.addView(name);
        return new BaseViewHolder<User>(cell) {
            @Override
            public void setData(final User user, int position) {
                ImageLoaderKt.with(cell.getContext()).load(user.showAvatar())
                        .placeholder(Res.getDrawable(R.drawable.w_avatar_default))
                        .transform(Transformation.RounderCorner)
                        .into(avatar);
                // A non-empty remark is shown instead of the user's name, and it is also used as
                // the cell's content description.
                String shown = !TextUtils.isEmpty(user.remark) ? user.remark : user.getName();
                name.setText(shown);
                cell.setContentDescription(shown);
                // The listener is replaced on each bind so a recycled cell opens the profile of
                // its current user.
                cell.setOnClickListener(new SingleOnClickListener() {
                    @Override
                    protected void click(View v) {
                        WIActions.openProfile(v.getContext(), user);
                    }
                });
            }
        };
    }

    /**
     * Shared by member cells and action cells, so both get the same padding and width in the grid.
     */
    static LinearLayout newCell(Context context) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = Utils.dip2px(6);
        cell.setPadding(pad, pad, pad, pad);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    static TextView newName(Context context) {
        TextView name = new TextView(context);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(12);
        name.setTextColor(Res.getColor(R.color.w_primary_nav_title));
        return name;
    }

    /** One of the grid's action cells, after the members. */
    private abstract static class ActionCell implements ItemView {
        private final String glyph;
        private final String description;

        ActionCell(String glyph, String description) {
            this.glyph = glyph;
            this.description = description;
        }

        abstract boolean shown();

        abstract void act();

        @Override
        public View onCreateView(ViewGroup parent) {
            LinearLayout cell = newCell(parent.getContext());
            TextView mark = newName(parent.getContext());
            // One-character glyphs get 28 sp and longer labels 14 sp, so text labels still fit the
            // 48 dp square.
            mark.setTextSize(glyph.length() == 1 ? 28 : 14);
            mark.setText(glyph);
            int size = Utils.dip2px(48);
            cell.addView(mark, new LinearLayout.LayoutParams(size, size));
            // Without a description, a screen reader reads the glyph itself.
            cell.setContentDescription(description == null ? glyph : description);
            cell.setOnClickListener(new SingleOnClickListener() {
                @Override
                protected void click(View v) {
                    act();
                }
            });
            return cell;
        }

        @Override
        public void onBindView(View view) {
            // shown() is read on every bind, so a flag change takes effect only when the footer is
            // bound again.
            boolean show = shown();
            view.setVisibility(show ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // If the view has no layout params, only its visibility changes.
            if (lp != null) {
                // A hidden cell takes no place in the grid.
                lp.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
                view.setLayoutParams(lp);
            }
        }
    }
}
