package com.vellefen.international.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellefen.international.activity.v4.ViewHolder;

/**
 * The views of one comment row of a post's detail (item_status_detail_new), looked up once per
 * bind by StatusDetailAdapter; vh is the row's lookup, which CommentAdapter's shared like and
 * pick builders take.
 */
class DetailItemViewHolder {
    final ViewHolder vh;

    View mDetailItemContainer;
    ImageView mDetailItemAvatar;
    TextView mDetailItemScreenName;
    TextView mDetailItemContent;
    TextView mDetailItemCreateTime;
    ImageView mDetailItemV;
    ImageView mDetailItemCommentIcon;
    TextView mLikeCounts;
    ImageView mCommentImage;
    ImageView mShareComment;
    TextView mViewOriStatus;
    TextView mCommentImageSign;
    View mShenpingGroup;
    TextView mShenping;
    ImageView mShenpingIcon;

    DetailItemViewHolder(ViewHolder vh) {
        this.vh = vh;
    }
}
