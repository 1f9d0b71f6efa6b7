/*
 * Binds main_bottom_navigator_bar, a RelativeLayout root that contains four groups named disc,
 * home, msg and prof. Each group has a FixedImageView, a SizedTextView title and a LinearLayout.
 * The root also contains four more RelativeLayouts, four plain Views and two SizedTextViews with
 * IDs new_index_num and new_msg_num. inflate builds the tree, and bind resolves all 22 children
 * plus the root in one pass. bind throws a NullPointerException naming the first missing ID, so
 * every field on a returned instance is non-null.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.view.FixedImageView;
import com.vellefen.international.view.SizedTextView;

public final class MainBottomNavigatorBarBinding implements ViewBinding {
  /**
   * Also exposed as tabBottomWidget; both fields name the same RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up first, so if it is absent the error names new_index_num even when other IDs are
   * missing too.
   */
  @NonNull
  public final SizedTextView newIndexNum;

  @NonNull
  public final SizedTextView newMsgNum;

  /**
   * The root under a second name. It comes from the cast in bind, not from a lookup, so it can
   * never be reported missing.
   */
  @NonNull
  public final RelativeLayout tabBottomWidget;

  /**
   * The four title text views pair by name with the FixedImageView and LinearLayout fields below;
   * the profile title's partners use the shorter prof.
   */
  @NonNull
  public final SizedTextView tabIconDiscTitle;

  @NonNull
  public final SizedTextView tabIconHomeTitle;

  @NonNull
  public final SizedTextView tabIconMsgTitle;

  @NonNull
  public final SizedTextView tabIconProfileTitle;

  @NonNull
  public final FixedImageView tabIconsDiscImg;

  @NonNull
  public final LinearLayout tabIconsDiscLayout;

  @NonNull
  public final FixedImageView tabIconsHomeImg;

  @NonNull
  public final LinearLayout tabIconsHomeLayout;

  @NonNull
  public final FixedImageView tabIconsMsgImg;

  @NonNull
  public final LinearLayout tabIconsMsgLayout;

  @NonNull
  public final FixedImageView tabIconsProfImg;

  @NonNull
  public final LinearLayout tabIconsProfLayout;

  /**
   * Four RelativeLayouts resolved by ID, separate from the root RelativeLayout.
   */
  @NonNull
  public final RelativeLayout tabIndexLayout;

  @NonNull
  public final RelativeLayout tabMeLayout;

  @NonNull
  public final RelativeLayout tabSearchLayout;

  @NonNull
  public final RelativeLayout tabVideoLayout;

  /**
   * These four are typed only as View, so any narrower use needs a cast by the caller.
   */
  @NonNull
  public final View tabViewChannel;

  @NonNull
  public final View tabViewIndex;

  @NonNull
  public final View tabViewMaterial;

  @NonNull
  public final View tabViewMsg;

  /**
   * The 24 parameters follow the field order. The constructor is private, so only bind creates
   * instances, after its null checks.
   */
  private MainBottomNavigatorBarBinding(@NonNull RelativeLayout rootView,
      @NonNull SizedTextView newIndexNum, @NonNull SizedTextView newMsgNum,
      @NonNull RelativeLayout tabBottomWidget, @NonNull SizedTextView tabIconDiscTitle,
      @NonNull SizedTextView tabIconHomeTitle, @NonNull SizedTextView tabIconMsgTitle,
      @NonNull SizedTextView tabIconProfileTitle, @NonNull FixedImageView tabIconsDiscImg,
      @NonNull LinearLayout tabIconsDiscLayout, @NonNull FixedImageView tabIconsHomeImg,
      @NonNull LinearLayout tabIconsHomeLayout, @NonNull FixedImageView tabIconsMsgImg,
      @NonNull LinearLayout tabIconsMsgLayout, @NonNull FixedImageView tabIconsProfImg,
      @NonNull LinearLayout tabIconsProfLayout, @NonNull RelativeLayout tabIndexLayout,
      @NonNull RelativeLayout tabMeLayout, @NonNull RelativeLayout tabSearchLayout,
      @NonNull RelativeLayout tabVideoLayout, @NonNull View tabViewChannel,
      @NonNull View tabViewIndex, @NonNull View tabViewMaterial, @NonNull View tabViewMsg) {
    this.rootView = rootView;
    this.newIndexNum = newIndexNum;
    this.newMsgNum = newMsgNum;
    this.tabBottomWidget = tabBottomWidget;
    this.tabIconDiscTitle = tabIconDiscTitle;
    this.tabIconHomeTitle = tabIconHomeTitle;
    this.tabIconMsgTitle = tabIconMsgTitle;
    this.tabIconProfileTitle = tabIconProfileTitle;
    this.tabIconsDiscImg = tabIconsDiscImg;
    this.tabIconsDiscLayout = tabIconsDiscLayout;
    this.tabIconsHomeImg = tabIconsHomeImg;
    this.tabIconsHomeLayout = tabIconsHomeLayout;
    this.tabIconsMsgImg = tabIconsMsgImg;
    this.tabIconsMsgLayout = tabIconsMsgLayout;
    this.tabIconsProfImg = tabIconsProfImg;
    this.tabIconsProfLayout = tabIconsProfLayout;
    this.tabIndexLayout = tabIndexLayout;
    this.tabMeLayout = tabMeLayout;
    this.tabSearchLayout = tabSearchLayout;
    this.tabVideoLayout = tabVideoLayout;
    this.tabViewChannel = tabViewChannel;
    this.tabViewIndex = tabViewIndex;
    this.tabViewMaterial = tabViewMaterial;
    this.tabViewMsg = tabViewMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBottomNavigatorBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBottomNavigatorBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return this layout's own root, which bind requires. Attaching happens
    // separately and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.main_bottom_navigator_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBottomNavigatorBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every lookup. When a lookup breaks out, id still holds that
    // lookup's ID for the message below.
    missingId: {
      id = R.id.new_index_num;
      SizedTextView newIndexNum = rootView.findViewById(R.id.new_index_num);
      if (newIndexNum == null) {
        break missingId;
      }

      id = R.id.new_msg_num;
      SizedTextView newMsgNum = rootView.findViewById(R.id.new_msg_num);
      if (newMsgNum == null) {
        break missingId;
      }

      // No id assignment is needed because this step cannot fail. id still holds new_msg_num here,
      // but no break follows, so that value never reaches the message.
      RelativeLayout tabBottomWidget = (RelativeLayout) rootView;

      // The remaining lookups follow the field order: titles, then image and layout pairs for each
      // group, then the four RelativeLayouts, then the four plain Views.
      id = R.id.tab_icon_disc_title;
      SizedTextView tabIconDiscTitle = rootView.findViewById(R.id.tab_icon_disc_title);
      if (tabIconDiscTitle == null) {
        break missingId;
      }

      id = R.id.tab_icon_home_title;
      SizedTextView tabIconHomeTitle = rootView.findViewById(R.id.tab_icon_home_title);
      if (tabIconHomeTitle == null) {
        break missingId;
      }

      id = R.id.tab_icon_msg_title;
      SizedTextView tabIconMsgTitle = rootView.findViewById(R.id.tab_icon_msg_title);
      if (tabIconMsgTitle == null) {
        break missingId;
      }

      id = R.id.tab_icon_profile_title;
      SizedTextView tabIconProfileTitle = rootView.findViewById(R.id.tab_icon_profile_title);
      if (tabIconProfileTitle == null) {
        break missingId;
      }

      id = R.id.tab_icons_disc_img;
      FixedImageView tabIconsDiscImg = rootView.findViewById(R.id.tab_icons_disc_img);
      if (tabIconsDiscImg == null) {
        break missingId;
      }

      id = R.id.tab_icons_disc_layout;
      LinearLayout tabIconsDiscLayout = rootView.findViewById(R.id.tab_icons_disc_layout);
      if (tabIconsDiscLayout == null) {
        break missingId;
      }

      id = R.id.tab_icons_home_img;
      FixedImageView tabIconsHomeImg = rootView.findViewById(R.id.tab_icons_home_img);
      if (tabIconsHomeImg == null) {
        break missingId;
      }

      id = R.id.tab_icons_home_layout;
      LinearLayout tabIconsHomeLayout = rootView.findViewById(R.id.tab_icons_home_layout);
      if (tabIconsHomeLayout == null) {
        break missingId;
      }

      id = R.id.tab_icons_msg_img;
      FixedImageView tabIconsMsgImg = rootView.findViewById(R.id.tab_icons_msg_img);
      if (tabIconsMsgImg == null) {
        break missingId;
      }

      id = R.id.tab_icons_msg_layout;
      LinearLayout tabIconsMsgLayout = rootView.findViewById(R.id.tab_icons_msg_layout);
      if (tabIconsMsgLayout == null) {
        break missingId;
      }

      id = R.id.tab_icons_prof_img;
      FixedImageView tabIconsProfImg = rootView.findViewById(R.id.tab_icons_prof_img);
      if (tabIconsProfImg == null) {
        break missingId;
      }

      id = R.id.tab_icons_prof_layout;
      LinearLayout tabIconsProfLayout = rootView.findViewById(R.id.tab_icons_prof_layout);
      if (tabIconsProfLayout == null) {
        break missingId;
      }

      id = R.id.tab_index_layout;
      RelativeLayout tabIndexLayout = rootView.findViewById(R.id.tab_index_layout);
      if (tabIndexLayout == null) {
        break missingId;
      }

      id = R.id.tab_me_layout;
      RelativeLayout tabMeLayout = rootView.findViewById(R.id.tab_me_layout);
      if (tabMeLayout == null) {
        break missingId;
      }

      id = R.id.tab_search_layout;
      RelativeLayout tabSearchLayout = rootView.findViewById(R.id.tab_search_layout);
      if (tabSearchLayout == null) {
        break missingId;
      }

      id = R.id.tab_video_layout;
      RelativeLayout tabVideoLayout = rootView.findViewById(R.id.tab_video_layout);
      if (tabVideoLayout == null) {
        break missingId;
      }

      id = R.id.tab_view_channel;
      View tabViewChannel = rootView.findViewById(R.id.tab_view_channel);
      if (tabViewChannel == null) {
        break missingId;
      }

      id = R.id.tab_view_index;
      View tabViewIndex = rootView.findViewById(R.id.tab_view_index);
      if (tabViewIndex == null) {
        break missingId;
      }

      id = R.id.tab_view_material;
      View tabViewMaterial = rootView.findViewById(R.id.tab_view_material);
      if (tabViewMaterial == null) {
        break missingId;
      }

      id = R.id.tab_view_msg;
      View tabViewMsg = rootView.findViewById(R.id.tab_view_msg);
      if (tabViewMsg == null) {
        break missingId;
      }

      // Arguments must match the constructor order. Swapping two of the same type, such as two
      // FixedImageViews, would still compile but store the wrong view in a field.
      return new MainBottomNavigatorBarBinding((RelativeLayout) rootView, newIndexNum, newMsgNum,
          tabBottomWidget, tabIconDiscTitle, tabIconHomeTitle, tabIconMsgTitle, tabIconProfileTitle,
          tabIconsDiscImg, tabIconsDiscLayout, tabIconsHomeImg, tabIconsHomeLayout, tabIconsMsgImg,
          tabIconsMsgLayout, tabIconsProfImg, tabIconsProfLayout, tabIndexLayout, tabMeLayout,
          tabSearchLayout, tabVideoLayout, tabViewChannel, tabViewIndex, tabViewMaterial, tabViewMsg
          );
    }
    // If only tab_view_msg were missing, the 21 earlier lookups would succeed and the message
    // would name tab_view_msg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
