package com.vellefen.international.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lib.weico.WIActions;
import com.sina.weibocare.R;
import com.vellefen.international.activity.FollowersMVPActivity;
import com.vellefen.international.activity.MyFavoritesActivity;
import com.vellefen.international.activity.SeaDraftsActivity;
import com.vellefen.international.activity.SeaMessageActivity;
import com.vellefen.international.activity.SettingActivity;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.activity.v4.MsgActivity;
import com.vellefen.international.manager.DataCache.DataCache;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.UnreadMsg;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.other.EventKotlin;
import com.vellefen.international.other.MsgPullManager;
import com.vellefen.international.ui.profile.ProfileV2Activity;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.view.FixedImageView;
import com.vellefen.international.view.SizedTextView;

import de.greenrobot.event.EventBus;

/**
 * Profile tab. It shows the current user, a new-follower badge, an unread-message badge and a
 * draft count, and each row opens an activity.
 */
public class MeTabFragment extends BaseTabFragment implements View.OnClickListener {


    private ScrollView mScrollView;
    private FixedImageView mAvatar;
    private SizedTextView mName;
    private SizedTextView mFans;
    private SizedTextView mNew;
    private LinearLayout mSetting;
    private LinearLayout mFav;
    private LinearLayout mService;
    private ImageView mWrite;
    private RelativeLayout mDraft;
    private RelativeLayout mInfo;
    private LinearLayout mMessage;
    private SizedTextView mDraftNumber;
    private SizedTextView mMessageNew;

    public MeTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This handler updates views, so registration is tied to the view and undone in
        // onDestroyView.
        EventBus.getDefault().register(this);
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_me_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initAccessibilityDesc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This refreshes on every resume, so counts changed in activities opened from here show up
        // on return.
        updateData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initAccessibilityDesc() {
    }


    public void initView(View view) {
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mAvatar = (FixedImageView) view.findViewById(R.id.me_avatar);
        mName = (SizedTextView) view.findViewById(R.id.me_name);
        mFans = (SizedTextView) view.findViewById(R.id.me_fans);
        mNew = (SizedTextView) view.findViewById(R.id.me_new);
        mSetting = (LinearLayout) view.findViewById(R.id.me_layout_setting);
        mFav = (LinearLayout) view.findViewById(R.id.me_layout_fav);
        mDraft = (RelativeLayout) view.findViewById(R.id.me_layout_draft);
        mMessage = (LinearLayout) view.findViewById(R.id.me_layout_message);
        mService = (LinearLayout) view.findViewById(R.id.me_layout_service);
        mWrite = (ImageView) view.findViewById(R.id.me_write);
        mInfo = (RelativeLayout) view.findViewById(R.id.me_info);

        mDraftNumber = (SizedTextView) view.findViewById(R.id.me_draft_number);
        mMessageNew = (SizedTextView) view.findViewById(R.id.message_new);

        mSetting.setOnClickListener(this);
        mFav.setOnClickListener(this);
        mDraft.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        // The message row keeps its listener but starts hidden, so its onClick branch is not
        // reachable while it is GONE.
        mMessage.setVisibility(View.GONE);
        mService.setOnClickListener(this);
        mWrite.setOnClickListener(this);
        mInfo.setOnClickListener(this);
        mFans.setOnClickListener(this);
        mNew.setOnClickListener(this);
        // Setting a listener also makes the scroll view clickable, so taps on empty space stop
        // here and do nothing.
        mScrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private void updateData() {
        User curUser = AccountsStore.getCurUser();
        // With no current user, the avatar, name and follower text keep whatever they showed
        // before.
        if (null != curUser) {
            ImageLoaderKt.with(getContext()).load(curUser.getAvatar()).transform(Transformation.RounderCorner).tag(Constant.scrollTag).into(mAvatar);
            String nickName = curUser.getScreen_name();
            String followCount = "";
            // For example, 120 followers gives "120" followed by the followers string.
            followCount = String.valueOf(curUser.followers_count) + getString(R.string.followers);
            mName.setText(nickName);
            mFans.setText(followCount);

            // The name and count are joined and set on the whole info row, so a screen reader
            // reads them as one item.
            String desc = nickName + "，" + followCount;
            mInfo.setContentDescription(desc);
        }

        MsgPullManager pullMgr = MsgPullManager.INSTANCE;
        UnreadMsg unreadMsg = pullMgr.getUnreadMsg();
        // With no unread state pulled yet, both badges keep their current content.
        if (unreadMsg != null) {
            int newFans = unreadMsg.follower;
            LogUtil.d("devtag metab resume msg newfans: " + newFans);
            // A count of zero or less clears the badge instead of showing "+0".
            if (newFans > 0) {
                mNew.setText("+" + newFans);
            } else {
                mNew.setText("");
            }

            // For example, 3 unread messages gives "+3". With none, the badge is hidden.
            int newMsg = unreadMsg.allMsgCount();
            if (newMsg > 0) {
                mMessageNew.setVisibility(View.VISIBLE);
                mMessageNew.setText("+" + newMsg);
                mMessageNew.setContentDescription("共有" + newMsg + "条新消息");
            } else {
                mMessageNew.setVisibility(View.GONE);
            }
        }

        int draftSize = getDraftNumber();
        // Only a positive total is written. At zero, the label keeps its current text.
        if (draftSize > 0) {
            mDraftNumber.setText(String.valueOf(draftSize));
        }
    }


    /**
     * This is the total over the three draft kinds, e.g. 2 + 1 + 0 = 3.
     */
    private int getDraftNumber() {
        return (DataCache.getDraftSize("weibo") +
                DataCache.getDraftSize("repost") +
                DataCache.getDraftSize("comment"));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Views are matched by identity. The two follower views share one destination.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (v == mSetting) {
            intent = new Intent(getActivity(), SettingActivity.class);
        } else if (v == mFav) {
            intent = new Intent(getActivity(), MyFavoritesActivity.class);
        } else if (v == mDraft) {
            intent = new Intent(getActivity(), SeaDraftsActivity.class);
        } else if (v == mMessage) {
            intent = new Intent(getActivity(), SeaMessageActivity.class);
        } else if (v == mService) {
            intent = new Intent(getActivity(), MsgActivity.class);
        } else if (v == mWrite) {
            intent = new Intent(getActivity(), SeaComposeActivity.class);
        } else if (v == mInfo) {
            intent = new Intent(getActivity(), ProfileV2Activity.class);
        } else if (v == mNew || v == mFans) {
            User user = AccountsStore.getCurUser();
            intent = new Intent(getActivity(), FollowersMVPActivity.class);
            // Without a current user, the follower list opens with no "user" extra.
            if (user != null) {
                intent.putExtra("user", user.toJson());
            }

            MsgPullManager pullMgr = MsgPullManager.INSTANCE;
            // This clears the pending "follower" count as the list opens, so updateData on return
            // reads the cleared value.
            pullMgr.clearUnreadMsg("follower");
        }
        WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
    }

    /**
     * EventBus delivers onEventMainThread on the main thread, so views can be touched directly.
     * Only the follower badge is refreshed here; the message badge changes only in updateData.
     */
    public void onEventMainThread(EventKotlin.MsgUpdateEvent event) {
        UnreadMsg unreadMsg = event.getUnreadMsg();
        LogUtil.d("devtag metab onevent msg: " + unreadMsg);
        if (unreadMsg == null) {
            return;
        }

        int newFans = unreadMsg.follower;
        LogUtil.d("devtag metab onevent msg newfans: " + newFans);
        if (newFans > 0) {
            mNew.setText("+" + newFans);
        } else {
            mNew.setText("");
        }
    }


}
