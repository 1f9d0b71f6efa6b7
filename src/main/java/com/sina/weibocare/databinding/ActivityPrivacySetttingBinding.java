/*
 * Binds the views of the activity_privacy_settting layout to typed final fields, so callers can
 * reach them without repeated lookups. Instances come only from inflate or bind. inflate builds
 * the view tree from the layout and hands its root to bind. bind finds every required view under
 * that root and passes them all to the private constructor. If any required view is absent, bind
 * throws instead of returning a partial object, so every field of a returned binding is non-null.
 * The binding holds view references only and keeps no other state.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.view.SizedTextView;

public final class ActivityPrivacySetttingBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ScrollView; getRoot returns it, and it is the same object as
   * slRootContainer.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field is final and set once by the constructor. The declared type decides the
   * cast bind applies to each lookup, so a view of another class under the matching id fails in
   * bind, not later.
   */
  @NonNull
  public final FrameLayout actBlacklist;

  @NonNull
  public final FrameLayout browsingHistorySetting;

  @NonNull
  public final SwitchCompat browsingHistorySettingSwitch;

  @NonNull
  public final SizedTextView browsingHistoryTips;

  @NonNull
  public final FrameLayout displayMyLikes;

  @NonNull
  public final LinearLayout displayMyLikesContainer;

  @NonNull
  public final SizedTextView displayMyLikesText;

  @NonNull
  public final SizedTextView displayMyLikesTips;

  @NonNull
  public final SwitchCompat hideLikesSettingSwitch;

  @NonNull
  public final LinearLayout llItemContainer;

  @NonNull
  public final LinearLayout llPolicyContainer;

  @NonNull
  public final LinearLayout policyContainer;

  @NonNull
  public final SizedTextView settingCloseAccount;

  @NonNull
  public final SizedTextView settingPersonPolicy;

  /**
   * Declared as a plain TextView, unlike the SizedTextView entries around it, so only TextView
   * members are available without a cast.
   */
  @NonNull
  public final TextView settingPolicyAnd;

  @NonNull
  public final SizedTextView settingWeiboService;

  /**
   * Not found by id: bind fills it with the root itself, so it and getRoot always refer to the
   * same ScrollView.
   */
  @NonNull
  public final ScrollView slRootContainer;

  /**
   * Typed only as View, as is vSpace, so anything beyond View methods needs a cast by the caller;
   * bind only checks that a view with this id exists.
   */
  @NonNull
  public final View toolbar;

  @NonNull
  public final View vSpace;

  @NonNull
  public final FrameLayout weiboAdSetting;

  @NonNull
  public final SwitchCompat weiboAdSettingSwitch;

  @NonNull
  public final SizedTextView weiboAdSettingTips;

  @NonNull
  public final FrameLayout weiboContentSetting;

  @NonNull
  public final LinearLayout weiboContentSettingContainer;

  @NonNull
  public final SwitchCompat weiboContentSettingSwitch;

  @NonNull
  public final SizedTextView weiboContentSettingText;

  @NonNull
  public final SizedTextView weiboContentSettingTips;

  @NonNull
  public final SizedTextView weiboWatermarkCurrent;

  @NonNull
  public final FrameLayout weiboWatermarkSetting;

  @NonNull
  public final LinearLayout weiboWatermarkSettingContainer;

  @NonNull
  public final SizedTextView weiboWatermarkSettingText;

  @NonNull
  public final SizedTextView weiboWatermarkTips;

  /**
   * Private, so the only way to get an instance is through bind after every lookup has succeeded;
   * it stores the references as given and does no checks of its own.
   */
  private ActivityPrivacySetttingBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout actBlacklist, @NonNull FrameLayout browsingHistorySetting,
      @NonNull SwitchCompat browsingHistorySettingSwitch,
      @NonNull SizedTextView browsingHistoryTips, @NonNull FrameLayout displayMyLikes,
      @NonNull LinearLayout displayMyLikesContainer, @NonNull SizedTextView displayMyLikesText,
      @NonNull SizedTextView displayMyLikesTips, @NonNull SwitchCompat hideLikesSettingSwitch,
      @NonNull LinearLayout llItemContainer, @NonNull LinearLayout llPolicyContainer,
      @NonNull LinearLayout policyContainer, @NonNull SizedTextView settingCloseAccount,
      @NonNull SizedTextView settingPersonPolicy, @NonNull TextView settingPolicyAnd,
      @NonNull SizedTextView settingWeiboService, @NonNull ScrollView slRootContainer,
      @NonNull View toolbar, @NonNull View vSpace, @NonNull FrameLayout weiboAdSetting,
      @NonNull SwitchCompat weiboAdSettingSwitch, @NonNull SizedTextView weiboAdSettingTips,
      @NonNull FrameLayout weiboContentSetting,
      @NonNull LinearLayout weiboContentSettingContainer,
      @NonNull SwitchCompat weiboContentSettingSwitch, @NonNull SizedTextView weiboContentSettingText,
      @NonNull SizedTextView weiboContentSettingTips,
      @NonNull SizedTextView weiboWatermarkCurrent, @NonNull FrameLayout weiboWatermarkSetting,
      @NonNull LinearLayout weiboWatermarkSettingContainer,
      @NonNull SizedTextView weiboWatermarkSettingText, @NonNull SizedTextView weiboWatermarkTips) {
    this.rootView = rootView;
    this.actBlacklist = actBlacklist;
    this.browsingHistorySetting = browsingHistorySetting;
    this.browsingHistorySettingSwitch = browsingHistorySettingSwitch;
    this.browsingHistoryTips = browsingHistoryTips;
    this.displayMyLikes = displayMyLikes;
    this.displayMyLikesContainer = displayMyLikesContainer;
    this.displayMyLikesText = displayMyLikesText;
    this.displayMyLikesTips = displayMyLikesTips;
    this.hideLikesSettingSwitch = hideLikesSettingSwitch;
    this.llItemContainer = llItemContainer;
    this.llPolicyContainer = llPolicyContainer;
    this.policyContainer = policyContainer;
    this.settingCloseAccount = settingCloseAccount;
    this.settingPersonPolicy = settingPersonPolicy;
    this.settingPolicyAnd = settingPolicyAnd;
    this.settingWeiboService = settingWeiboService;
    this.slRootContainer = slRootContainer;
    this.toolbar = toolbar;
    this.vSpace = vSpace;
    this.weiboAdSetting = weiboAdSetting;
    this.weiboAdSettingSwitch = weiboAdSettingSwitch;
    this.weiboAdSettingTips = weiboAdSettingTips;
    this.weiboContentSetting = weiboContentSetting;
    this.weiboContentSettingContainer = weiboContentSettingContainer;
    this.weiboContentSettingSwitch = weiboContentSettingSwitch;
    this.weiboContentSettingText = weiboContentSettingText;
    this.weiboContentSettingTips = weiboContentSettingTips;
    this.weiboWatermarkCurrent = weiboWatermarkCurrent;
    this.weiboWatermarkSetting = weiboWatermarkSetting;
    this.weiboWatermarkSettingContainer = weiboWatermarkSettingContainer;
    this.weiboWatermarkSettingText = weiboWatermarkSettingText;
    this.weiboWatermarkTips = weiboWatermarkTips;
  }

  /**
   * Returns the top of the bound tree, the ScrollView that was passed to bind; it does not search
   * again or build anything.
   */
  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with no parent and no attaching. Without a parent, LayoutInflater has
   * nothing to build layout params from, so the root's own layout width and height attributes are
   * not turned into params until whoever adds it supplies some.
   */
  @NonNull
  public static ActivityPrivacySetttingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only as the source of the root's layout params, with
   * attachToRoot false. It then adds the root itself when attachToParent is true, so parent must
   * be non-null in that case. Either way the new root goes through bind, and a missing view
   * surfaces as bind's NullPointerException.
   */
  @NonNull
  public static ActivityPrivacySetttingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_privacy_settting, parent, false);
    if (attachToParent) {
      // Adding here rather than letting the inflater attach means the inflater's return value is
      // always the layout's own root. That is the view bind expects, not the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view by id under rootView, in field-name order, and stops at the first
   * absent one. Views later in the order are not checked, so the error names only the first gap.
   * findViewById also matches rootView itself if its id is the one asked for.
   */
  @NonNull
  public static ActivityPrivacySetttingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a failed lookup breaks out and reports that id.
    int id;
    missingId: {
      id = R.id.act_blacklist;
      FrameLayout actBlacklist = rootView.findViewById(id);
      if (actBlacklist == null) {
        break missingId;
      }

      id = R.id.browsing_history_setting;
      FrameLayout browsingHistorySetting = rootView.findViewById(id);
      if (browsingHistorySetting == null) {
        break missingId;
      }

      id = R.id.browsing_history_setting_switch;
      SwitchCompat browsingHistorySettingSwitch = rootView.findViewById(id);
      if (browsingHistorySettingSwitch == null) {
        break missingId;
      }

      id = R.id.browsing_history_tips;
      SizedTextView browsingHistoryTips = rootView.findViewById(id);
      if (browsingHistoryTips == null) {
        break missingId;
      }

      id = R.id.display_my_likes;
      FrameLayout displayMyLikes = rootView.findViewById(id);
      if (displayMyLikes == null) {
        break missingId;
      }

      id = R.id.display_my_likes_container;
      LinearLayout displayMyLikesContainer = rootView.findViewById(id);
      if (displayMyLikesContainer == null) {
        break missingId;
      }

      id = R.id.display_my_likes_text;
      SizedTextView displayMyLikesText = rootView.findViewById(id);
      if (displayMyLikesText == null) {
        break missingId;
      }

      id = R.id.display_my_likes_tips;
      SizedTextView displayMyLikesTips = rootView.findViewById(id);
      if (displayMyLikesTips == null) {
        break missingId;
      }

      id = R.id.hide_likes_setting_switch;
      SwitchCompat hideLikesSettingSwitch = rootView.findViewById(id);
      if (hideLikesSettingSwitch == null) {
        break missingId;
      }

      id = R.id.ll_item_container;
      LinearLayout llItemContainer = rootView.findViewById(id);
      if (llItemContainer == null) {
        break missingId;
      }

      id = R.id.ll_policy_container;
      LinearLayout llPolicyContainer = rootView.findViewById(id);
      if (llPolicyContainer == null) {
        break missingId;
      }

      id = R.id.policy_container;
      LinearLayout policyContainer = rootView.findViewById(id);
      if (policyContainer == null) {
        break missingId;
      }

      id = R.id.setting_close_account;
      SizedTextView settingCloseAccount = rootView.findViewById(id);
      if (settingCloseAccount == null) {
        break missingId;
      }

      id = R.id.setting_person_policy;
      SizedTextView settingPersonPolicy = rootView.findViewById(id);
      if (settingPersonPolicy == null) {
        break missingId;
      }

      id = R.id.setting_policy_and;
      TextView settingPolicyAnd = rootView.findViewById(id);
      if (settingPolicyAnd == null) {
        break missingId;
      }

      id = R.id.setting_weibo_service;
      SizedTextView settingWeiboService = rootView.findViewById(id);
      if (settingWeiboService == null) {
        break missingId;
      }

      // The root is used directly instead of being looked up, so this cast throws
      // ClassCastException if rootView is not a ScrollView. It runs only after the sixteen lookups
      // above have passed, so a missing earlier view is reported first.
      ScrollView slRootContainer = (ScrollView) rootView;

      // Lookups resume here for the remaining fifteen views, in the same name order.
      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.v_space;
      View vSpace = rootView.findViewById(id);
      if (vSpace == null) {
        break missingId;
      }

      id = R.id.weibo_ad_setting;
      FrameLayout weiboAdSetting = rootView.findViewById(id);
      if (weiboAdSetting == null) {
        break missingId;
      }

      id = R.id.weibo_ad_setting_switch;
      SwitchCompat weiboAdSettingSwitch = rootView.findViewById(id);
      if (weiboAdSettingSwitch == null) {
        break missingId;
      }

      id = R.id.weibo_ad_setting_tips;
      SizedTextView weiboAdSettingTips = rootView.findViewById(id);
      if (weiboAdSettingTips == null) {
        break missingId;
      }

      id = R.id.weibo_content_setting;
      FrameLayout weiboContentSetting = rootView.findViewById(id);
      if (weiboContentSetting == null) {
        break missingId;
      }

      id = R.id.weibo_content_setting_container;
      LinearLayout weiboContentSettingContainer = rootView.findViewById(id);
      if (weiboContentSettingContainer == null) {
        break missingId;
      }

      id = R.id.weibo_content_setting_switch;
      SwitchCompat weiboContentSettingSwitch = rootView.findViewById(id);
      if (weiboContentSettingSwitch == null) {
        break missingId;
      }

      id = R.id.weibo_content_setting_text;
      SizedTextView weiboContentSettingText = rootView.findViewById(id);
      if (weiboContentSettingText == null) {
        break missingId;
      }

      id = R.id.weibo_content_setting_tips;
      SizedTextView weiboContentSettingTips = rootView.findViewById(id);
      if (weiboContentSettingTips == null) {
        break missingId;
      }

      id = R.id.weibo_watermark_current;
      SizedTextView weiboWatermarkCurrent = rootView.findViewById(id);
      if (weiboWatermarkCurrent == null) {
        break missingId;
      }

      id = R.id.weibo_watermark_setting;
      FrameLayout weiboWatermarkSetting = rootView.findViewById(id);
      if (weiboWatermarkSetting == null) {
        break missingId;
      }

      id = R.id.weibo_watermark_setting_container;
      LinearLayout weiboWatermarkSettingContainer = rootView.findViewById(id);
      if (weiboWatermarkSettingContainer == null) {
        break missingId;
      }

      id = R.id.weibo_watermark_setting_text;
      SizedTextView weiboWatermarkSettingText = rootView.findViewById(id);
      if (weiboWatermarkSettingText == null) {
        break missingId;
      }

      id = R.id.weibo_watermark_tips;
      SizedTextView weiboWatermarkTips = rootView.findViewById(id);
      if (weiboWatermarkTips == null) {
        break missingId;
      }

      // Reached only when all thirty-one lookups found a view. rootView is cast to ScrollView
      // again for the private root field, and that cast cannot fail here because the same cast
      // already succeeded for slRootContainer.
      return new ActivityPrivacySetttingBinding((ScrollView) rootView, actBlacklist,
          browsingHistorySetting, browsingHistorySettingSwitch, browsingHistoryTips,
          displayMyLikes, displayMyLikesContainer, displayMyLikesText, displayMyLikesTips,
          hideLikesSettingSwitch, llItemContainer, llPolicyContainer, policyContainer,
          settingCloseAccount, settingPersonPolicy, settingPolicyAnd, settingWeiboService,
          slRootContainer, toolbar, vSpace, weiboAdSetting, weiboAdSettingSwitch,
          weiboAdSettingTips, weiboContentSetting, weiboContentSettingContainer,
          weiboContentSettingSwitch, weiboContentSettingText, weiboContentSettingTips,
          weiboWatermarkCurrent, weiboWatermarkSetting, weiboWatermarkSettingContainer,
          weiboWatermarkSettingText, weiboWatermarkTips);
    }
    // Reached only through a break, so id holds the lookup that failed. getResourceName turns it
    // into a package:type/entry string, for example one ending in id/act_blacklist when the very
    // first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of bind or inflate see a missing view as this NullPointerException, carrying the
    // resource name, not as a null field later on.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
