/*
 * Binds the fragment_mvp_profile layout: a MyCoordinatorLayout root holding an app bar with a
 * collapsing toolbar, avatar and header images, title texts, a floating button and an
 * ERecyclerView. inflate builds the tree and calls bind, which looks the views up one by one in a
 * fixed order. bind stops at the first view that is missing and names its id in a
 * NullPointerException. The root is stored twice, as rootView for getRoot and as actProfileRoot,
 * so both refer to one object.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sina.weibocare.R;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;
import com.vellefen.international.ui.search.MyCoordinatorLayout;
import com.vellefen.international.view.ProfileMaskForegroundImageView;
import com.vellefen.international.view.SizedTextView;

public final class FragmentMvpProfileBinding implements ViewBinding {
  @NonNull
  private final MyCoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton actArticleScroll2top;

  @NonNull
  public final ERecyclerView actProfileRecycler;

  /**
   * Same instance as rootView; bind fills it from the root itself rather than by an id lookup.
   */
  @NonNull
  public final MyCoordinatorLayout actProfileRoot;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final ImageView profileHeaderAvatar;

  @NonNull
  public final FrameLayout profileHeaderAvatarContainer;

  @NonNull
  public final ProfileMaskForegroundImageView profileHeaderBg;

  @NonNull
  public final ImageView profilePersonVerified;

  @NonNull
  public final LinearLayout profileTitleContainer;

  @NonNull
  public final SizedTextView profileTitleCount;

  @NonNull
  public final SizedTextView profileTitleUser;

  @NonNull
  public final Toolbar toolbar;

  private FragmentMvpProfileBinding(@NonNull MyCoordinatorLayout rootView,
      @NonNull FloatingActionButton actArticleScroll2top, @NonNull ERecyclerView actProfileRecycler,
      @NonNull MyCoordinatorLayout actProfileRoot, @NonNull AppBarLayout appBar,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull ImageView profileHeaderAvatar,
      @NonNull FrameLayout profileHeaderAvatarContainer,
      @NonNull ProfileMaskForegroundImageView profileHeaderBg,
      @NonNull ImageView profilePersonVerified, @NonNull LinearLayout profileTitleContainer,
      @NonNull SizedTextView profileTitleCount, @NonNull SizedTextView profileTitleUser,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actArticleScroll2top = actArticleScroll2top;
    this.actProfileRecycler = actProfileRecycler;
    this.actProfileRoot = actProfileRoot;
    this.appBar = appBar;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.profileHeaderAvatar = profileHeaderAvatar;
    this.profileHeaderAvatarContainer = profileHeaderAvatarContainer;
    this.profileHeaderBg = profileHeaderBg;
    this.profilePersonVerified = profilePersonVerified;
    this.profileTitleContainer = profileTitleContainer;
    this.profileTitleCount = profileTitleCount;
    this.profileTitleUser = profileTitleUser;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MyCoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMvpProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMvpProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with parent supplying layout params. addView below attaches it only
    // when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mvp_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMvpProfileBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Lookups run in field order, and the first failure wins. If both appBar and toolbar were
      // absent, id would still hold R.id.appBar when the block is left, so only appBar is
      // reported.
      id = R.id.act_article_scroll2top;
      // findViewById returns whatever type the assignment asks for. A view with this id but
      // another class therefore fails here with ClassCastException, not with the missing-view
      // message.
      FloatingActionButton actArticleScroll2top = rootView.findViewById(id);
      if (actArticleScroll2top == null) {
        break missingId;
      }

      id = R.id.act_profile_recycler;
      ERecyclerView actProfileRecycler = rootView.findViewById(id);
      if (actProfileRecycler == null) {
        break missingId;
      }

      // No lookup and no change to id: the root is reused as actProfileRoot, so this step cannot
      // trigger the missing-view error. A root that is not a MyCoordinatorLayout still throws
      // ClassCastException.
      MyCoordinatorLayout actProfileRoot = (MyCoordinatorLayout) rootView;

      id = R.id.appBar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.profile_header_avatar;
      ImageView profileHeaderAvatar = rootView.findViewById(id);
      if (profileHeaderAvatar == null) {
        break missingId;
      }

      id = R.id.profile_header_avatar_container;
      FrameLayout profileHeaderAvatarContainer = rootView.findViewById(id);
      if (profileHeaderAvatarContainer == null) {
        break missingId;
      }

      id = R.id.profile_header_bg;
      ProfileMaskForegroundImageView profileHeaderBg = rootView.findViewById(id);
      if (profileHeaderBg == null) {
        break missingId;
      }

      id = R.id.profile_person_verified;
      ImageView profilePersonVerified = rootView.findViewById(id);
      if (profilePersonVerified == null) {
        break missingId;
      }

      id = R.id.profile_title_container;
      LinearLayout profileTitleContainer = rootView.findViewById(id);
      if (profileTitleContainer == null) {
        break missingId;
      }

      id = R.id.profile_title_count;
      SizedTextView profileTitleCount = rootView.findViewById(id);
      if (profileTitleCount == null) {
        break missingId;
      }

      id = R.id.profile_title_user;
      SizedTextView profileTitleUser = rootView.findViewById(id);
      if (profileTitleUser == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Last check; reaching the return below means all twelve looked-up views were non-null.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is passed twice, cast here for the private root and already cast as
      // actProfileRoot.
      return new FragmentMvpProfileBinding((MyCoordinatorLayout) rootView,
          actArticleScroll2top, actProfileRecycler, actProfileRoot, appBar,
          collapsingToolbarLayout, profileHeaderAvatar, profileHeaderAvatarContainer,
          profileHeaderBg, profilePersonVerified, profileTitleContainer, profileTitleCount,
          profileTitleUser, toolbar);
    }
    // id holds the resource id of whichever lookup failed; getResourceName turns it into a
    // readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
