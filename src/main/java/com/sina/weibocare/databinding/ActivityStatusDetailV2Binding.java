/*
 * Binds the views of the status detail layout to typed fields, so an activity can reach its
 * scroll-to-top button, bottom comment bar, count labels, recycler, toolbar and title views
 * without doing its own lookups. Callers either call inflate, which builds the layout and hands
 * the new root to bind, or pass a root that is already inflated straight to bind. bind looks up
 * thirteen child views by id in a fixed order. It stops at the first one that is absent and throws
 * with that id's resource name; otherwise it builds the binding with every field set. The fields
 * are final, so a binding keeps pointing at the view tree it was built from.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;
import com.vellefen.international.view.FixedImageView;
import com.vellefen.international.view.SizedTextView;

public final class ActivityStatusDetailV2Binding implements ViewBinding {
  /**
   * Root of the inflated tree; it is kept private and reached only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton actArticleScroll2top;

  @NonNull
  public final FixedImageView actDetailBottomAvatar;

  @NonNull
  public final SizedTextView actDetailBottomComment;

  @NonNull
  public final LinearLayout actDetailBottomLayout;

  @NonNull
  public final SizedTextView actDetailCmtNums;

  @NonNull
  public final SizedTextView actDetailLikeNums;

  @NonNull
  public final EasyRecyclerView actDetailRecycler;

  @NonNull
  public final SizedTextView actDetailRepNums;

  @NonNull
  public final RelativeLayout tabParent;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topTitleContainer;

  @NonNull
  public final FixedImageView topTitleImg;

  @NonNull
  public final SizedTextView topTitleText;

  /**
   * Takes every view by position. Several parameters share the SizedTextView type, so swapping two
   * of them still compiles but binds the wrong label; bind passes them in the same order as the
   * fields are declared.
   */
  private ActivityStatusDetailV2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton actArticleScroll2top,
      @NonNull FixedImageView actDetailBottomAvatar,
      @NonNull SizedTextView actDetailBottomComment,
      @NonNull LinearLayout actDetailBottomLayout,
      @NonNull SizedTextView actDetailCmtNums,
      @NonNull SizedTextView actDetailLikeNums,
      @NonNull EasyRecyclerView actDetailRecycler,
      @NonNull SizedTextView actDetailRepNums,
      @NonNull RelativeLayout tabParent, @NonNull Toolbar toolbar,
      @NonNull LinearLayout topTitleContainer, @NonNull FixedImageView topTitleImg,
      @NonNull SizedTextView topTitleText) {
    this.rootView = rootView;
    this.actArticleScroll2top = actArticleScroll2top;
    this.actDetailBottomAvatar = actDetailBottomAvatar;
    this.actDetailBottomComment = actDetailBottomComment;
    this.actDetailBottomLayout = actDetailBottomLayout;
    this.actDetailCmtNums = actDetailCmtNums;
    this.actDetailLikeNums = actDetailLikeNums;
    this.actDetailRecycler = actDetailRecycler;
    this.actDetailRepNums = actDetailRepNums;
    this.tabParent = tabParent;
    this.toolbar = toolbar;
    this.topTitleContainer = topTitleContainer;
    this.topTitleImg = topTitleImg;
    this.topTitleText = topTitleText;
  }

  /**
   * Returns the same root instance that bind received, typed as CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityStatusDetailV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStatusDetailV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build the root's layout params from it. attachToRoot is
    // always false so the call returns the layout's own root rather than the parent, which bind
    // needs; attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_status_detail_v2, parent, false);
    // When attachToParent is true, parent must be non-null because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the required ids, including one inflated elsewhere;
   * findViewById also matches the root view itself.
   */
  @NonNull
  public static ActivityStatusDetailV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this labeled block skips the return, so control reaches the throw with id
    // still holding the id of the failed lookup. For example, if act_detail_bottom_avatar is
    // absent, the first lookup passes, the second breaks out, and the message names that id.
    missingId: {
      id = R.id.act_article_scroll2top;
      // If a view with this id exists but has another type, the cast throws ClassCastException
      // instead of the missing-view error.
      FloatingActionButton actArticleScroll2top = (FloatingActionButton) rootView.findViewById(id);
      if (actArticleScroll2top == null) {
        break missingId;
      }

      id = R.id.act_detail_bottom_avatar;
      FixedImageView actDetailBottomAvatar = (FixedImageView) rootView.findViewById(id);
      if (actDetailBottomAvatar == null) {
        break missingId;
      }

      id = R.id.act_detail_bottom_comment;
      SizedTextView actDetailBottomComment = (SizedTextView) rootView.findViewById(id);
      if (actDetailBottomComment == null) {
        break missingId;
      }

      id = R.id.act_detail_bottom_layout;
      LinearLayout actDetailBottomLayout = (LinearLayout) rootView.findViewById(id);
      if (actDetailBottomLayout == null) {
        break missingId;
      }

      id = R.id.act_detail_cmt_nums;
      SizedTextView actDetailCmtNums = (SizedTextView) rootView.findViewById(id);
      if (actDetailCmtNums == null) {
        break missingId;
      }

      id = R.id.act_detail_like_nums;
      SizedTextView actDetailLikeNums = (SizedTextView) rootView.findViewById(id);
      if (actDetailLikeNums == null) {
        break missingId;
      }

      id = R.id.act_detail_recycler;
      EasyRecyclerView actDetailRecycler = (EasyRecyclerView) rootView.findViewById(id);
      if (actDetailRecycler == null) {
        break missingId;
      }

      id = R.id.act_detail_rep_nums;
      SizedTextView actDetailRepNums = (SizedTextView) rootView.findViewById(id);
      if (actDetailRepNums == null) {
        break missingId;
      }

      id = R.id.tabParent;
      RelativeLayout tabParent = (RelativeLayout) rootView.findViewById(id);
      if (tabParent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_title_container;
      LinearLayout topTitleContainer = (LinearLayout) rootView.findViewById(id);
      if (topTitleContainer == null) {
        break missingId;
      }

      id = R.id.top_title_img;
      FixedImageView topTitleImg = (FixedImageView) rootView.findViewById(id);
      if (topTitleImg == null) {
        break missingId;
      }

      id = R.id.top_title_text;
      SizedTextView topTitleText = (SizedTextView) rootView.findViewById(id);
      if (topTitleText == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null. The root itself must be a
      // CoordinatorLayout, or this cast throws.
      return new ActivityStatusDetailV2Binding((CoordinatorLayout) rootView, actArticleScroll2top,
          actDetailBottomAvatar, actDetailBottomComment, actDetailBottomLayout, actDetailCmtNums,
          actDetailLikeNums, actDetailRecycler, actDetailRepNums, tabParent, toolbar,
          topTitleContainer, topTitleImg, topTitleText);
    }
    // getResourceName turns the id into its full package:type/entry name, and it throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing view in lookup order; views after it are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
