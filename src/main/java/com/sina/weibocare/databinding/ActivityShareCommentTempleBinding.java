/*
 * Binds the activity_share_comment_temple layout, whose root is a RelativeLayout, to typed fields.
 * inflate builds the tree and passes it to bind, which looks up each child by id, stops at the
 * first missing one, and hands the results to the private constructor. The share_comment_container
 * child is wrapped in its own ShareCommentLayoutBinding, so this binding holds a nested binding
 * rather than the raw view. The root is exposed twice, through getRoot and as the rootLayout
 * field.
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
import com.vellefen.international.view.VellefenProgressbar;

public final class ActivityShareCommentTempleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SizedTextView cancel;

  @NonNull
  public final FixedImageView displayPic;

  @NonNull
  public final SizedTextView downloadPic;

  @NonNull
  public final LinearLayout progress;

  @NonNull
  public final VellefenProgressbar progress1;

  /**
   * The same object as rootView. bind takes it from the root itself rather than by lookup, so it
   * needs no null check.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ScrollView scrollViewLayout;

  /**
   * A binding over the share_comment_container subtree, built by ShareCommentLayoutBinding.bind.
   * That subtree's views are reached through this object's fields.
   */
  @NonNull
  public final ShareCommentLayoutBinding shareCommentContainer;

  @NonNull
  public final SizedTextView shareDm;

  @NonNull
  public final SizedTextView shareMoment;

  @NonNull
  public final SizedTextView shareWechat;

  private ActivityShareCommentTempleBinding(@NonNull RelativeLayout rootView,
      @NonNull SizedTextView cancel, @NonNull FixedImageView displayPic,
      @NonNull SizedTextView downloadPic, @NonNull LinearLayout progress,
      @NonNull VellefenProgressbar progress1, @NonNull RelativeLayout rootLayout,
      @NonNull ScrollView scrollViewLayout,
      @NonNull ShareCommentLayoutBinding shareCommentContainer, @NonNull SizedTextView shareDm,
      @NonNull SizedTextView shareMoment, @NonNull SizedTextView shareWechat) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.displayPic = displayPic;
    this.downloadPic = downloadPic;
    this.progress = progress;
    this.progress1 = progress1;
    this.rootLayout = rootLayout;
    this.scrollViewLayout = scrollViewLayout;
    this.shareCommentContainer = shareCommentContainer;
    this.shareDm = shareDm;
    this.shareMoment = shareMoment;
    this.shareWechat = shareWechat;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareCommentTempleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareCommentTempleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so that the returned view is the layout root. parent only
    // provides layout params, and the root is added to it below when asked, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_share_comment_temple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareCommentTempleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Each step stores its id before searching, so a break carries the id of the first absent view
    // to the error after the block.
    missingId: {
      id = R.id.cancel;
      SizedTextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.display_pic;
      FixedImageView displayPic = rootView.findViewById(id);
      if (displayPic == null) {
        break missingId;
      }

      id = R.id.download_pic;
      SizedTextView downloadPic = rootView.findViewById(id);
      if (downloadPic == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearLayout progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress1;
      VellefenProgressbar progress1 = rootView.findViewById(id);
      if (progress1 == null) {
        break missingId;
      }

      // No lookup or check is made here: the root itself is cast. A root that is not a
      // RelativeLayout throws ClassCastException at this point, before the later views are
      // checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.scrollView_layout;
      ScrollView scrollViewLayout = rootView.findViewById(id);
      if (scrollViewLayout == null) {
        break missingId;
      }

      id = R.id.share_comment_container;
      View shareCommentContainer = rootView.findViewById(id);
      if (shareCommentContainer == null) {
        break missingId;
      }
      // The nested bind runs on the container's subtree before share_dm and the views after it are
      // checked. Anything it throws propagates out of this bind uncaught.
      ShareCommentLayoutBinding binding_shareCommentContainer = ShareCommentLayoutBinding.bind(shareCommentContainer);

      id = R.id.share_dm;
      SizedTextView shareDm = rootView.findViewById(id);
      if (shareDm == null) {
        break missingId;
      }

      id = R.id.share_moment;
      SizedTextView shareMoment = rootView.findViewById(id);
      if (shareMoment == null) {
        break missingId;
      }

      id = R.id.share_wechat;
      SizedTextView shareWechat = rootView.findViewById(id);
      if (shareWechat == null) {
        break missingId;
      }

      // Reached only when every lookup succeeds. rootView and rootLayout are passed as the same
      // object.
      return new ActivityShareCommentTempleBinding((RelativeLayout) rootView, cancel, displayPic,
          downloadPic, progress, progress1, rootLayout, scrollViewLayout,
          binding_shareCommentContainer, shareDm, shareMoment, shareWechat);
    }
    // Reached only by a break. The id is turned into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
