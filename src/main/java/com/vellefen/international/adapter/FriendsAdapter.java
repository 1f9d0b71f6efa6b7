/*
 * Binds one list row per user from bind, which loads the avatar into a rounded image and then
 * fills either a summary row from the user's title info or a normal row with name, description,
 * badge and a follow button. The follow button changes the user's following flag and its icon at
 * once, then sends a create or destroy request. If that request fails, the flag and icon are set
 * back and a toast is shown. showFollowButton is fixed at construction and is checked on every
 * normal row.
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
import com.vellefen.international.flux.NeedLoginClickListener;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.network.MyVellefenCallbackString;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Transformation;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of users (followers, fans, searched users): avatar with its verified mark, name, the
 * verified reason or description, and a follow / unfollow button (when asked for, and never on the
 * signed-in user's own row). A row whose user carries a title_info is a summary row ("{user} and
 * others are here"): its title, with {user} replaced by the name, and its button text.
 */
public class FriendsAdapter extends RecyclerArrayAdapter<User> {

    /**
     * When false, no normal row shows the follow button, whatever the login state.
     */
    private final boolean showFollowButton;

    public FriendsAdapter(List<User> users, Context context, boolean showFollowButton) {
        super(context, users);
        this.showFollowButton = showFollowButton;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder hands its item to bind, so a recycled row is filled again; each branch of
        // bind therefore sets the visibility of every view it shows or hides, or old state would
        // remain.
        return new BaseViewHolder<User>(parent, R.layout.item_friends) {
            @Override
            public void setData(User user, int position) {
                bind(this, user);
            }
        };
    }

    void bind(BaseViewHolder<User> holder, final User user) {
        ImageView avatar = holder.itemView.findViewById(R.id.friends_item_image);
        ImageView verified = holder.itemView.findViewById(R.id.friends_item_image_v);
        TextView name = holder.itemView.findViewById(R.id.friends_item_screen_name);
        TextView desc = holder.itemView.findViewById(R.id.friends_item_description);
        final ImageView follow = holder.itemView.findViewById(R.id.friends_isfriends);

        ImageLoaderKt.with(getContext()).load(user.showAvatar())
                .placeholder(Res.getDrawable(R.drawable.w_avatar_default))
                .transform(Transformation.RounderCorner)
                .into(avatar);
        // A summary row returns early with the badge and button hidden; a null name fills {user}
        // with nothing, so "{user} and others" becomes " and others".
        if (user.titleInfo != null && !TextUtils.isEmpty(user.titleInfo.title)) {
            name.setText(user.titleInfo.title.replace("{user}", user.getName() == null ? "" : user.getName()));
            desc.setText(user.titleInfo.button_txt);
            desc.setVisibility(View.VISIBLE);
            verified.setVisibility(View.GONE);
            follow.setVisibility(View.GONE);
            return;
        }
        name.setText(user.getName());
        desc.setText(user.shownDesc());
        // The check reads the text just set, so a null or empty shownDesc hides the line.
        desc.setVisibility(TextUtils.isEmpty(desc.getText()) ? View.GONE : View.VISIBLE);
        int badge = verifiedBadge(user);
        // A badge of 0 means verifiedBadge found no mark.
        verified.setVisibility(badge == 0 ? View.GONE : View.VISIBLE);
        if (badge != 0) {
            verified.setImageResource(badge);
        }
        // The early return also skips the click listener, so a hidden button gets no new one.
        if (!showFollowButton || AccountsStore.isUnlogin() || user.getId() == AccountsStore.getCurUserId()) {
            follow.setVisibility(View.GONE);
            return;
        }
        follow.setVisibility(View.VISIBLE);
        showFollowState(follow, user);
        // The listener captures this row's user and button view, which toggleFollow updates in
        // place.
        follow.setOnClickListener(new NeedLoginClickListener() {
            @Override
            protected void click(View v) {
                toggleFollow(follow, user);
            }
        });
    }

    /** The verified mark: yellow for a person (type 0), blue for an organisation (1-7), red for a daren (220). */
    static int verifiedBadge(User user) {
        if (user.verified) {
            return user.verified_type == 0 ? R.drawable.user_verified_celebrity : R.drawable.user_verified_organization;
        }
        // An unverified user gets a mark only for type 220; verified users map type 0 to one mark
        // and every other type to the other.
        return user.verified_type == 220 ? R.drawable.user_verified_daren : 0;
    }

    private static void showFollowState(ImageView follow, User user) {
        // A followed user shows the unfollow icon, because the icon names the action a tap will
        // take.
        follow.setImageResource(user.isFollowing() ? R.drawable.ic_alluser_unfollow : R.drawable.ic_alluser_follow);
        follow.setContentDescription(Res.getString(user.isFollowing() ? R.string.unfollower : R.string.Follow));
    }

    /** Follows or unfollows at once on screen; a failed request puts the button back. */
    void toggleFollow(final ImageView follow, final User user) {
        // follow2 is the requested state; for a user already followed it is false, a destroy
        // request is sent, and undo sets following back to true.
        final boolean follow2 = !user.isFollowing();
        user.setFollowing(follow2);
        showFollowState(follow, user);
        Map<String, Object> params = new HashMap<>();
        // Auth parameters go into the same map as the target uid.
        WeiboAPI.appendAuthSina(params);
        params.put("uid", user.getId());
        RequestListener listener = new RequestListener() {
            @Override
            public void onComplete(String response) {
            }

            @Override
            public void onIOException(IOException e) {
                undo();
            }

            @Override
            public void onError(WeiboException e) {
                undo();
            }

            // IO failures and API errors both restore the old state and its icon, then toast.
            private void undo() {
                user.setFollowing(!follow2);
                showFollowState(follow, user);
                UIManager.showSystemToast(R.string.operation_fail);
            }
        };
        // The requested state chooses between the create and destroy calls, which both take the
        // same parameters and listener.
        if (follow2) {
            SinaRetrofitAPI.getWeiboSinaService().friendshipsCreate(params, new MyVellefenCallbackString(listener));
        } else {
            SinaRetrofitAPI.getWeiboSinaService().friendshipsDestroy(params, new MyVellefenCallbackString(listener));
        }
    }
}
