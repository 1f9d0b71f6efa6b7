/*
 * Gives typed access to the twenty views of the fragment_me_tab layout, whose root is a
 * CoordinatorLayout, so code working with that screen can reach its image, text, row and scroll
 * views directly. inflate builds the layout and passes its root to bind. bind finds each view by
 * ID in the order the fields are declared and casts it to its declared widget type. Only when all
 * twenty are present does it build one instance, whose fields never change afterwards. The first
 * missing ID stops the binding with a NullPointerException naming that ID.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.view.FixedImageView;
import com.vellefen.international.view.SizedTextView;

public final class FragmentMeTabBinding implements ViewBinding {
  /**
   * This is cast from the view given to bind, so binding fails with a ClassCastException unless
   * that view is a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Declared as FixedImageView, so the layout must use that class for me_avatar or the cast in
   * bind fails.
   */
  @NonNull
  public final FixedImageView meAvatar;

  /**
   * The text fields here use SizedTextView; a TextView of any other class with the same ID would
   * be rejected by the cast in bind.
   */
  @NonNull
  public final SizedTextView meDraft;

  @NonNull
  public final ImageView meDraftIv;

  @NonNull
  public final SizedTextView meDraftNumber;

  @NonNull
  public final SizedTextView meFans;

  @NonNull
  public final SizedTextView meFav;

  /**
   * me_info and me_layout_draft are RelativeLayout containers while the other rows are
   * LinearLayout; changing a row's type in the layout requires changing its field type here as
   * well.
   */
  @NonNull
  public final RelativeLayout meInfo;

  @NonNull
  public final RelativeLayout meLayoutDraft;

  @NonNull
  public final LinearLayout meLayoutFav;

  @NonNull
  public final LinearLayout meLayoutMessage;

  @NonNull
  public final LinearLayout meLayoutService;

  @NonNull
  public final LinearLayout meLayoutSetting;

  @NonNull
  public final SizedTextView meMessage;

  @NonNull
  public final SizedTextView meName;

  @NonNull
  public final SizedTextView meNew;

  @NonNull
  public final SizedTextView meService;

  @NonNull
  public final SizedTextView meSetting;

  @NonNull
  public final ImageView meWrite;

  @NonNull
  public final SizedTextView messageNew;

  /**
   * Found by the ID scroll_view, which lacks the me prefix; renaming that ID in the layout makes
   * the lookup in bind fail.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so instances come only from bind, which passes only views it has already checked for
   * null.
   */
  private FragmentMeTabBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FixedImageView meAvatar, @NonNull SizedTextView meDraft,
      @NonNull ImageView meDraftIv, @NonNull SizedTextView meDraftNumber,
      @NonNull SizedTextView meFans, @NonNull SizedTextView meFav,
      @NonNull RelativeLayout meInfo, @NonNull RelativeLayout meLayoutDraft,
      @NonNull LinearLayout meLayoutFav, @NonNull LinearLayout meLayoutMessage,
      @NonNull LinearLayout meLayoutService, @NonNull LinearLayout meLayoutSetting,
      @NonNull SizedTextView meMessage, @NonNull SizedTextView meName, @NonNull SizedTextView meNew,
      @NonNull SizedTextView meService, @NonNull SizedTextView meSetting,
      @NonNull ImageView meWrite, @NonNull SizedTextView messageNew,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.meAvatar = meAvatar;
    this.meDraft = meDraft;
    this.meDraftIv = meDraftIv;
    this.meDraftNumber = meDraftNumber;
    this.meFans = meFans;
    this.meFav = meFav;
    this.meInfo = meInfo;
    this.meLayoutDraft = meLayoutDraft;
    this.meLayoutFav = meLayoutFav;
    this.meLayoutMessage = meLayoutMessage;
    this.meLayoutService = meLayoutService;
    this.meLayoutSetting = meLayoutSetting;
    this.meMessage = meMessage;
    this.meName = meName;
    this.meNew = meNew;
    this.meService = meService;
    this.meSetting = meSetting;
    this.meWrite = meWrite;
    this.messageNew = messageNew;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root without parent layout params, and the caller decides where to add
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is consulted only for layout params; attachment happens below, so bind always
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_me_tab, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeTabBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that, after a break, it holds the ID that failed.
    int id;
    missingId: {
      // Lookups run in declaration order; if me_avatar and me_name were both missing, the message
      // would name me_avatar because it is checked first.
      id = R.id.me_avatar;
      FixedImageView meAvatar = (FixedImageView) rootView.findViewById(id);
      if (meAvatar == null) {
        break missingId;
      }

      id = R.id.me_draft;
      SizedTextView meDraft = (SizedTextView) rootView.findViewById(id);
      if (meDraft == null) {
        break missingId;
      }

      id = R.id.me_draft_iv;
      ImageView meDraftIv = (ImageView) rootView.findViewById(id);
      if (meDraftIv == null) {
        break missingId;
      }

      id = R.id.me_draft_number;
      SizedTextView meDraftNumber = (SizedTextView) rootView.findViewById(id);
      if (meDraftNumber == null) {
        break missingId;
      }

      id = R.id.me_fans;
      SizedTextView meFans = (SizedTextView) rootView.findViewById(id);
      if (meFans == null) {
        break missingId;
      }

      id = R.id.me_fav;
      SizedTextView meFav = (SizedTextView) rootView.findViewById(id);
      if (meFav == null) {
        break missingId;
      }

      id = R.id.me_info;
      RelativeLayout meInfo = (RelativeLayout) rootView.findViewById(id);
      if (meInfo == null) {
        break missingId;
      }

      id = R.id.me_layout_draft;
      RelativeLayout meLayoutDraft = (RelativeLayout) rootView.findViewById(id);
      if (meLayoutDraft == null) {
        break missingId;
      }

      id = R.id.me_layout_fav;
      LinearLayout meLayoutFav = (LinearLayout) rootView.findViewById(id);
      if (meLayoutFav == null) {
        break missingId;
      }

      id = R.id.me_layout_message;
      LinearLayout meLayoutMessage = (LinearLayout) rootView.findViewById(id);
      if (meLayoutMessage == null) {
        break missingId;
      }

      id = R.id.me_layout_service;
      LinearLayout meLayoutService = (LinearLayout) rootView.findViewById(id);
      if (meLayoutService == null) {
        break missingId;
      }

      id = R.id.me_layout_setting;
      LinearLayout meLayoutSetting = (LinearLayout) rootView.findViewById(id);
      if (meLayoutSetting == null) {
        break missingId;
      }

      id = R.id.me_message;
      SizedTextView meMessage = (SizedTextView) rootView.findViewById(id);
      if (meMessage == null) {
        break missingId;
      }

      id = R.id.me_name;
      SizedTextView meName = (SizedTextView) rootView.findViewById(id);
      if (meName == null) {
        break missingId;
      }

      id = R.id.me_new;
      SizedTextView meNew = (SizedTextView) rootView.findViewById(id);
      if (meNew == null) {
        break missingId;
      }

      id = R.id.me_service;
      SizedTextView meService = (SizedTextView) rootView.findViewById(id);
      if (meService == null) {
        break missingId;
      }

      id = R.id.me_setting;
      SizedTextView meSetting = (SizedTextView) rootView.findViewById(id);
      if (meSetting == null) {
        break missingId;
      }

      id = R.id.me_write;
      ImageView meWrite = (ImageView) rootView.findViewById(id);
      if (meWrite == null) {
        break missingId;
      }

      // message_new is checked after all eighteen me_ IDs, so it is reported as missing only when
      // those eighteen are all present.
      id = R.id.message_new;
      SizedTextView messageNew = (SizedTextView) rootView.findViewById(id);
      if (messageNew == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = (ScrollView) rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded; the argument order must match the
      // constructor's parameter order, which follows the field order.
      return new FragmentMeTabBinding((CoordinatorLayout) rootView, meAvatar, meDraft, meDraftIv,
          meDraftNumber, meFans, meFav, meInfo, meLayoutDraft, meLayoutFav, meLayoutMessage,
          meLayoutService, meLayoutSetting, meMessage, meName, meNew, meService, meSetting, meWrite,
          messageNew, scrollView);
    }
    // getResourceName gives the full package:type/entry name, which the message appends after its
    // fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
