/*
 * Binds the views of the share_comment_layout resource to typed fields so callers reach each child
 * without their own lookups. Both inflate overloads inflate the layout unattached, optionally add
 * it to the parent afterwards, and pass the root to bind. bind looks up every required child by id
 * in a fixed order and only builds the instance through the private constructor once all were
 * found. If any id is missing it throws a NullPointerException naming the first absent id, so this
 * class and the layout must declare the same ids, and the layout root must be a LinearLayout
 * because bind casts it.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.view.FixedImageView;
import com.vellefen.international.view.SizedTextView;

public final class ShareCommentLayoutBinding implements ViewBinding {
  /**
   * The view handed to bind, which is the inflated layout root; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FixedImageView actQrImage;

  @NonNull
  public final RelativeLayout commentBody;

  @NonNull
  public final FixedImageView commentBodyAvatar;

  @NonNull
  public final SizedTextView commentBodyName;

  @NonNull
  public final SizedTextView commentBodyRepostStatus;

  @NonNull
  public final LinearLayout commentBodyRepostStatusLayout;

  @NonNull
  public final SizedTextView commentBodyStatus;

  @NonNull
  public final SizedTextView commentBodyTime;

  @NonNull
  public final RelativeLayout commentBodyTitle;

  @NonNull
  public final RelativeLayout commentHeader;

  @NonNull
  public final RelativeLayout commentHeaderTitle;

  @NonNull
  public final SizedTextView commentRepostStatus;

  @NonNull
  public final LinearLayout commentRepostStatusLayout;

  @NonNull
  public final SizedTextView commentStatus;

  @NonNull
  public final RelativeLayout picDisplayLayout;

  @NonNull
  public final RelativeLayout picRepostDisplayLayout;

  /**
   * A ScrollView found inside the root, distinct from rootView, which is a LinearLayout.
   */
  @NonNull
  public final ScrollView shareCommentRootLayout;

  /**
   * Held as a plain View, so the layout may use any view class for this id.
   */
  @NonNull
  public final View spLine;

  @NonNull
  public final SizedTextView zanCount;

  @NonNull
  public final SizedTextView zpzCount;

  /**
   * Private so that bind is the only way to construct; bind calls it only after every lookup
   * returned non-null, so no field here is ever null.
   */
  private ShareCommentLayoutBinding(@NonNull LinearLayout rootView, @NonNull FixedImageView actQrImage,
      @NonNull RelativeLayout commentBody, @NonNull FixedImageView commentBodyAvatar,
      @NonNull SizedTextView commentBodyName, @NonNull SizedTextView commentBodyRepostStatus,
      @NonNull LinearLayout commentBodyRepostStatusLayout, @NonNull SizedTextView commentBodyStatus,
      @NonNull SizedTextView commentBodyTime, @NonNull RelativeLayout commentBodyTitle,
      @NonNull RelativeLayout commentHeader, @NonNull RelativeLayout commentHeaderTitle,
      @NonNull SizedTextView commentRepostStatus, @NonNull LinearLayout commentRepostStatusLayout,
      @NonNull SizedTextView commentStatus, @NonNull RelativeLayout picDisplayLayout,
      @NonNull RelativeLayout picRepostDisplayLayout, @NonNull ScrollView shareCommentRootLayout,
      @NonNull View spLine, @NonNull SizedTextView zanCount, @NonNull SizedTextView zpzCount) {
    this.rootView = rootView;
    this.actQrImage = actQrImage;
    this.commentBody = commentBody;
    this.commentBodyAvatar = commentBodyAvatar;
    this.commentBodyName = commentBodyName;
    this.commentBodyRepostStatus = commentBodyRepostStatus;
    this.commentBodyRepostStatusLayout = commentBodyRepostStatusLayout;
    this.commentBodyStatus = commentBodyStatus;
    this.commentBodyTime = commentBodyTime;
    this.commentBodyTitle = commentBodyTitle;
    this.commentHeader = commentHeader;
    this.commentHeaderTitle = commentHeaderTitle;
    this.commentRepostStatus = commentRepostStatus;
    this.commentRepostStatusLayout = commentRepostStatusLayout;
    this.commentStatus = commentStatus;
    this.picDisplayLayout = picDisplayLayout;
    this.picRepostDisplayLayout = picRepostDisplayLayout;
    this.shareCommentRootLayout = shareCommentRootLayout;
    this.spLine = spLine;
    this.zanCount = zanCount;
    this.zpzCount = zpzCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareCommentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater does not generate layout params for the root from a parent,
    // so the root's own layout_* attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareCommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because inflate would otherwise return the parent instead
    // of the layout root, and bind needs the layout root. Passing the parent still lets the
    // inflater build the root's layout params from the parent type.
    View root = inflater.inflate(R.layout.share_comment_layout, parent, false);
    // A caller passing true must also pass a non-null parent, since the root is added to it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the layout root whether or not it was attached, so both paths yield the same
    // binding.
    return bind(root);
  }

  @NonNull
  public static ShareCommentLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labelled block to the exception below, with id still
    // holding the id that was not found. For example, if act_qr_image is present but comment_body
    // is absent, the block exits at the second check and the message names comment_body; later ids
    // are never looked up.
    missingId: {
      id = R.id.act_qr_image;
      // findViewById searches rootView and all of its descendants, so a matching id anywhere in
      // the inflated tree satisfies the check.
      FixedImageView actQrImage = rootView.findViewById(id);
      if (actQrImage == null) {
        break missingId;
      }

      id = R.id.comment_body;
      RelativeLayout commentBody = rootView.findViewById(id);
      if (commentBody == null) {
        break missingId;
      }

      id = R.id.comment_body_avatar;
      FixedImageView commentBodyAvatar = rootView.findViewById(id);
      if (commentBodyAvatar == null) {
        break missingId;
      }

      id = R.id.comment_body_name;
      SizedTextView commentBodyName = rootView.findViewById(id);
      if (commentBodyName == null) {
        break missingId;
      }

      id = R.id.comment_body_repost_status;
      SizedTextView commentBodyRepostStatus = rootView.findViewById(id);
      if (commentBodyRepostStatus == null) {
        break missingId;
      }

      id = R.id.comment_body_repost_status_layout;
      LinearLayout commentBodyRepostStatusLayout = rootView.findViewById(id);
      if (commentBodyRepostStatusLayout == null) {
        break missingId;
      }

      id = R.id.comment_body_status;
      SizedTextView commentBodyStatus = rootView.findViewById(id);
      if (commentBodyStatus == null) {
        break missingId;
      }

      id = R.id.comment_body_time;
      SizedTextView commentBodyTime = rootView.findViewById(id);
      if (commentBodyTime == null) {
        break missingId;
      }

      id = R.id.comment_body_title;
      RelativeLayout commentBodyTitle = rootView.findViewById(id);
      if (commentBodyTitle == null) {
        break missingId;
      }

      id = R.id.comment_header;
      RelativeLayout commentHeader = rootView.findViewById(id);
      if (commentHeader == null) {
        break missingId;
      }

      id = R.id.comment_header_title;
      RelativeLayout commentHeaderTitle = rootView.findViewById(id);
      if (commentHeaderTitle == null) {
        break missingId;
      }

      id = R.id.comment_repost_status;
      SizedTextView commentRepostStatus = rootView.findViewById(id);
      if (commentRepostStatus == null) {
        break missingId;
      }

      id = R.id.comment_repost_status_layout;
      LinearLayout commentRepostStatusLayout = rootView.findViewById(id);
      if (commentRepostStatusLayout == null) {
        break missingId;
      }

      id = R.id.comment_status;
      SizedTextView commentStatus = rootView.findViewById(id);
      if (commentStatus == null) {
        break missingId;
      }

      id = R.id.pic_display_layout;
      RelativeLayout picDisplayLayout = rootView.findViewById(id);
      if (picDisplayLayout == null) {
        break missingId;
      }

      id = R.id.pic_repost_display_layout;
      RelativeLayout picRepostDisplayLayout = rootView.findViewById(id);
      if (picRepostDisplayLayout == null) {
        break missingId;
      }

      id = R.id.share_comment_root_layout;
      ScrollView shareCommentRootLayout = rootView.findViewById(id);
      if (shareCommentRootLayout == null) {
        break missingId;
      }

      id = R.id.sp_line;
      View spLine = rootView.findViewById(id);
      if (spLine == null) {
        break missingId;
      }

      id = R.id.zan_count;
      SizedTextView zanCount = rootView.findViewById(id);
      if (zanCount == null) {
        break missingId;
      }

      id = R.id.zpz_count;
      SizedTextView zpzCount = rootView.findViewById(id);
      if (zpzCount == null) {
        break missingId;
      }

      // Reached only when all required views were found; the cast throws ClassCastException if the
      // bound root is not a LinearLayout.
      return new ShareCommentLayoutBinding((LinearLayout) rootView, actQrImage, commentBody,
          commentBodyAvatar, commentBodyName, commentBodyRepostStatus, commentBodyRepostStatusLayout,
          commentBodyStatus, commentBodyTime, commentBodyTitle, commentHeader, commentHeaderTitle,
          commentRepostStatus, commentRepostStatusLayout, commentStatus, picDisplayLayout,
          picRepostDisplayLayout, shareCommentRootLayout, spLine, zanCount, zpzCount);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
