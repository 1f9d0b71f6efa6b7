/*
 * Fills a list of users for a signed-out viewer. Every row uses the same layout, and each bind
 * sets every view and listener again, so a recycled row keeps nothing from its last user. The
 * follow button leads to login and a tap on the row posts an open-profile event. The action passed
 * to the constructor is only stored and returned by getAction; the rows do not use it.
 */
package com.vellefen.international.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.action.UnloginMainAction;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Transformation;

import de.greenrobot.event.EventBus;

/**
 * The signed-out start page's users (EventKotlin.UnLoginMainUserEvent): avatar, name and
 * description, and a follow button that, for a guest, leads to the login screen. A tap on a row
 * asks the page to open the profile (Events.HomeTimelineOpenUserEvent).
 */
public class UnLoginAdapter extends RecyclerArrayAdapter<User> {

    private final UnloginMainAction action;

    public UnLoginAdapter(Context context, UnloginMainAction action) {
        super(context);
        this.action = action;
    }

    public UnloginMainAction getAction() {
        return action;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // A new anonymous holder per created row; viewType is ignored, since the list has only one
        // kind of row.
        return new BaseViewHolder<User>(parent, R.layout.item_friends) {
            @Override
            public void setData(final User user, int position) {
                ImageView avatar = itemView.findViewById(R.id.friends_item_image);
                TextView name = itemView.findViewById(R.id.friends_item_screen_name);
                TextView desc = itemView.findViewById(R.id.friends_item_description);
                ImageView follow = itemView.findViewById(R.id.friends_isfriends);
                // The verified badge is always hidden here.
                itemView.findViewById(R.id.friends_item_image_v).setVisibility(View.GONE);
                ImageLoaderKt.with(getContext()).load(user.showAvatar())
                        .placeholder(Res.getDrawable(R.drawable.w_avatar_default))
                        .transform(Transformation.RounderCorner)
                        .into(avatar);
                name.setText(user.getName());
                desc.setText(user.shownDesc());
                // The check reads the text after it was set, so a null or empty description both
                // hide the line and no blank gap is left.
                desc.setVisibility(TextUtils.isEmpty(desc.getText()) ? View.GONE : View.VISIBLE);
                // Always the "follow" icon and label, because a guest follows no one; the icon is
                // set on every bind so a recycled row cannot show another state.
                follow.setImageResource(R.drawable.ic_alluser_follow);
                follow.setContentDescription(Res.getString(R.string.Follow));
                follow.setOnClickListener(new SingleOnClickListener() {
                    @Override
                    protected void click(View v) {
                        ActivityUtils.gotoLogin(v.getContext(), null, null, "");
                    }
                });
                // The listener is set again on each bind, so it holds the row's current user and
                // not one from an earlier bind.
                itemView.setOnClickListener(new SingleOnClickListener() {
                    @Override
                    protected void click(View v) {
                        EventBus.getDefault().post(new Events.HomeTimelineOpenUserEvent(user));
                    }
                });
            }
        };
    }
}
