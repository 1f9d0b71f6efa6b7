/*
 * Binds the topic detail screen's views to typed fields. These cover the app bar with its
 * collapsing toolbar, the topic header with its image, mask, avatar and texts, the follow and
 * compose controls, a progress indicator, the tabs and the pager. The root is a
 * MyCoordinatorLayout, so getRoot returns that type instead of a plain CoordinatorLayout. inflate
 * creates the layout and forwards the root to bind. bind resolves eighteen ids in declaration
 * order and throws with the name of the first one that returns null; otherwise it builds the
 * binding with all fields set.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sina.weibocare.R;
import com.vellefen.international.ui.search.MyCoordinatorLayout;
import com.vellefen.international.view.FixedImageView;
import com.vellefen.international.view.ProfileMaskForegroundImageView;
import com.vellefen.international.view.SizedTextView;
import com.vellefen.international.view.VellefenProgressbar;

public final class ActivityTopicDetailBinding implements ViewBinding {
  /**
   * Typed as MyCoordinatorLayout rather than the base class, so callers reach the subtype through
   * getRoot without a cast.
   */
  @NonNull
  private final MyCoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FixedImageView avatarToCompose;

  @NonNull
  public final SizedTextView btToCompose;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final ConstraintLayout headerContentParent;

  @NonNull
  public final FixedImageView headerTopicAvatar;

  @NonNull
  public final SizedTextView headerTopicAvatarTips;

  @NonNull
  public final SizedTextView headerTopicDesc1;

  @NonNull
  public final SizedTextView headerTopicDesc2;

  @NonNull
  public final SizedTextView headerTopicLevel;

  @NonNull
  public final SizedTextView headerTopicName;

  @NonNull
  public final SizedTextView menuFollowBtn;

  @NonNull
  public final VellefenProgressbar progress;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProfileMaskForegroundImageView topicHeaderBg;

  /**
   * A plain View: only the presence of the id is checked, not the widget type.
   */
  @NonNull
  public final View topicHeaderMask;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Seven of the nineteen parameters are SizedTextView. A swapped pair still compiles, so bind's
   * argument order must follow this list exactly.
   */
  private ActivityTopicDetailBinding(@NonNull MyCoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull FixedImageView avatarToCompose,
      @NonNull SizedTextView btToCompose,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull ConstraintLayout headerContentParent,
      @NonNull FixedImageView headerTopicAvatar, @NonNull SizedTextView headerTopicAvatarTips,
      @NonNull SizedTextView headerTopicDesc1, @NonNull SizedTextView headerTopicDesc2,
      @NonNull SizedTextView headerTopicLevel, @NonNull SizedTextView headerTopicName,
      @NonNull SizedTextView menuFollowBtn, @NonNull VellefenProgressbar progress,
      @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar,
      @NonNull ProfileMaskForegroundImageView topicHeaderBg, @NonNull View topicHeaderMask,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.avatarToCompose = avatarToCompose;
    this.btToCompose = btToCompose;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.headerContentParent = headerContentParent;
    this.headerTopicAvatar = headerTopicAvatar;
    this.headerTopicAvatarTips = headerTopicAvatarTips;
    this.headerTopicDesc1 = headerTopicDesc1;
    this.headerTopicDesc2 = headerTopicDesc2;
    this.headerTopicLevel = headerTopicLevel;
    this.headerTopicName = headerTopicName;
    this.menuFollowBtn = menuFollowBtn;
    this.progress = progress;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.topicHeaderBg = topicHeaderBg;
    this.topicHeaderMask = topicHeaderMask;
    this.viewPager = viewPager;
  }

  /**
   * A covariant override: ViewBinding declares View as the return type, and this method narrows it
   * to the layout's own root class.
   */
  @Override
  @NonNull
  public MyCoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, which bind needs; parent only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.activity_topic_detail, parent, false);
    // parent must be non-null when attachToParent is true, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopicDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If header_topic_desc2 is absent, for example, the eight lookups before it succeed, the ninth
    // breaks out, and the thrown message carries header_topic_desc2's resource name.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.avatar_to_compose;
      FixedImageView avatarToCompose = (FixedImageView) rootView.findViewById(id);
      if (avatarToCompose == null) {
        break missingId;
      }

      id = R.id.bt_to_compose;
      SizedTextView btToCompose = (SizedTextView) rootView.findViewById(id);
      if (btToCompose == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      // If a view with this id has another type, the cast throws ClassCastException rather than
      // the missing-view error.
      CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.header_content_parent;
      ConstraintLayout headerContentParent = (ConstraintLayout) rootView.findViewById(id);
      if (headerContentParent == null) {
        break missingId;
      }

      id = R.id.header_topic_avatar;
      FixedImageView headerTopicAvatar = (FixedImageView) rootView.findViewById(id);
      if (headerTopicAvatar == null) {
        break missingId;
      }

      id = R.id.header_topic_avatar_tips;
      SizedTextView headerTopicAvatarTips = (SizedTextView) rootView.findViewById(id);
      if (headerTopicAvatarTips == null) {
        break missingId;
      }

      id = R.id.header_topic_desc1;
      SizedTextView headerTopicDesc1 = (SizedTextView) rootView.findViewById(id);
      if (headerTopicDesc1 == null) {
        break missingId;
      }

      id = R.id.header_topic_desc2;
      SizedTextView headerTopicDesc2 = (SizedTextView) rootView.findViewById(id);
      if (headerTopicDesc2 == null) {
        break missingId;
      }

      id = R.id.header_topic_level;
      SizedTextView headerTopicLevel = (SizedTextView) rootView.findViewById(id);
      if (headerTopicLevel == null) {
        break missingId;
      }

      id = R.id.header_topic_name;
      SizedTextView headerTopicName = (SizedTextView) rootView.findViewById(id);
      if (headerTopicName == null) {
        break missingId;
      }

      id = R.id.menu_follow_btn;
      SizedTextView menuFollowBtn = (SizedTextView) rootView.findViewById(id);
      if (menuFollowBtn == null) {
        break missingId;
      }

      id = R.id.progress;
      VellefenProgressbar progress = (VellefenProgressbar) rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topic_header_bg;
      ProfileMaskForegroundImageView topicHeaderBg = (ProfileMaskForegroundImageView) rootView.findViewById(id);
      if (topicHeaderBg == null) {
        break missingId;
      }

      id = R.id.topic_header_mask;
      // No cast: any view type with this id passes, so only its absence can fail the lookup.
      View topicHeaderMask = rootView.findViewById(id);
      if (topicHeaderMask == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = (ViewPager) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // A layout whose root is a plain CoordinatorLayout would pass all eighteen lookups and then
      // throw ClassCastException at this cast, since MyCoordinatorLayout is required.
      return new ActivityTopicDetailBinding((MyCoordinatorLayout) rootView, appBar, avatarToCompose,
          btToCompose, collapsingToolbarLayout, headerContentParent, headerTopicAvatar,
          headerTopicAvatarTips, headerTopicDesc1, headerTopicDesc2, headerTopicLevel,
          headerTopicName, menuFollowBtn, progress, tabLayout, toolbar, topicHeaderBg,
          topicHeaderMask, viewPager);
    }
    // Runs only after a break. id still holds the failed lookup's id, and getResourceName expands
    // it to package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported; the lookups after it never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
