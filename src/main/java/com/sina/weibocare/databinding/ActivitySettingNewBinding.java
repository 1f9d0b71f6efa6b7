/*
 * Gives typed access to the views of the activity_setting_new layout. inflate builds that layout's
 * view tree and hands it to bind, which looks up thirty-two child views by id, checks that each
 * one exists, and passes them with the root to the private constructor. Every field is final and
 * set exactly once there, so a binding either holds all its views or is never created. Callers
 * either inflate a new tree or call bind on a tree built elsewhere. In both cases the root must be
 * a CoordinatorLayout, because bind casts it to that type for getRoot.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.view.SizedTextView;

/**
 * Instances come only from bind, because the constructor is private. A caller keeps the returned
 * object and reads the public fields instead of calling findViewById itself.
 */
public final class ActivitySettingNewBinding implements ViewBinding {
  /**
   * The top of the tree that bind searched. It is kept private and exposed through getRoot, and it
   * is the same object bind received.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SizedTextView aboutLayout;

  @NonNull
  public final SizedTextView actSettingApatch;

  @NonNull
  public final SizedTextView actSettingCleanPrivacy;

  @NonNull
  public final SizedTextView actSettingConfigVersion;

  @NonNull
  public final SizedTextView actSettingLikeRight;

  @NonNull
  public final SizedTextView actSettingScheme;

  @NonNull
  public final SizedTextView actSettingVerify;

  @NonNull
  public final SizedTextView browseNewTips;

  /**
   * Several fields are RelativeLayout containers rather than text views. Each field's type must
   * match the class of the view with that id in the layout file.
   */
  @NonNull
  public final RelativeLayout browseSettingLayout;

  @NonNull
  public final SizedTextView browserCurrent;

  @NonNull
  public final RelativeLayout browserLayout;

  @NonNull
  public final SizedTextView cacheSizeText;

  @NonNull
  public final RelativeLayout clearCacheLayout;

  @NonNull
  public final SizedTextView draftPackage;

  @NonNull
  public final SizedTextView innerDebug;

  @NonNull
  public final SizedTextView languageCurrent;

  @NonNull
  public final RelativeLayout languageLayout;

  @NonNull
  public final SizedTextView logOutLayout;

  @NonNull
  public final RelativeLayout manageAccountsLayout;

  @NonNull
  public final SizedTextView manageAccountsSecurity;

  @NonNull
  public final SizedTextView manageAccountsText;

  @NonNull
  public final SizedTextView privacyNewTips;

  @NonNull
  public final RelativeLayout privacySettingLayout;

  @NonNull
  public final RelativeLayout pushSettingLayout;

  @NonNull
  public final SizedTextView recommendLayout;

  @NonNull
  public final SizedTextView scoreLayout;

  @NonNull
  public final SizedTextView shieldLayout;

  @NonNull
  public final RelativeLayout soundsLayout;

  @NonNull
  public final SwitchCompat soundsSwitch;

  @NonNull
  public final RelativeLayout timelineDisplaySettings;

  @NonNull
  public final SizedTextView timelineFontsize;

  @NonNull
  public final RelativeLayout timelineFontsizeLayout;

  /**
   * Takes every view after bind has checked it for null, in field order. Many arguments share a
   * type, so swapping two of them would still compile but would wire fields to the wrong views.
   */
  private ActivitySettingNewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SizedTextView aboutLayout, @NonNull SizedTextView actSettingApatch,
      @NonNull SizedTextView actSettingCleanPrivacy,
      @NonNull SizedTextView actSettingConfigVersion, @NonNull SizedTextView actSettingLikeRight,
      @NonNull SizedTextView actSettingScheme, @NonNull SizedTextView actSettingVerify,
      @NonNull SizedTextView browseNewTips, @NonNull RelativeLayout browseSettingLayout,
      @NonNull SizedTextView browserCurrent, @NonNull RelativeLayout browserLayout,
      @NonNull SizedTextView cacheSizeText, @NonNull RelativeLayout clearCacheLayout,
      @NonNull SizedTextView draftPackage, @NonNull SizedTextView innerDebug,
      @NonNull SizedTextView languageCurrent, @NonNull RelativeLayout languageLayout,
      @NonNull SizedTextView logOutLayout, @NonNull RelativeLayout manageAccountsLayout,
      @NonNull SizedTextView manageAccountsSecurity, @NonNull SizedTextView manageAccountsText,
      @NonNull SizedTextView privacyNewTips, @NonNull RelativeLayout privacySettingLayout,
      @NonNull RelativeLayout pushSettingLayout, @NonNull SizedTextView recommendLayout,
      @NonNull SizedTextView scoreLayout, @NonNull SizedTextView shieldLayout,
      @NonNull RelativeLayout soundsLayout, @NonNull SwitchCompat soundsSwitch,
      @NonNull RelativeLayout timelineDisplaySettings, @NonNull SizedTextView timelineFontsize,
      @NonNull RelativeLayout timelineFontsizeLayout) {
    // Only assignments happen here. No view is read or changed, so building the binding has no
    // effect on the layout.
    this.rootView = rootView;
    this.aboutLayout = aboutLayout;
    this.actSettingApatch = actSettingApatch;
    this.actSettingCleanPrivacy = actSettingCleanPrivacy;
    this.actSettingConfigVersion = actSettingConfigVersion;
    this.actSettingLikeRight = actSettingLikeRight;
    this.actSettingScheme = actSettingScheme;
    this.actSettingVerify = actSettingVerify;
    this.browseNewTips = browseNewTips;
    this.browseSettingLayout = browseSettingLayout;
    this.browserCurrent = browserCurrent;
    this.browserLayout = browserLayout;
    this.cacheSizeText = cacheSizeText;
    this.clearCacheLayout = clearCacheLayout;
    this.draftPackage = draftPackage;
    this.innerDebug = innerDebug;
    this.languageCurrent = languageCurrent;
    this.languageLayout = languageLayout;
    this.logOutLayout = logOutLayout;
    this.manageAccountsLayout = manageAccountsLayout;
    this.manageAccountsSecurity = manageAccountsSecurity;
    this.manageAccountsText = manageAccountsText;
    this.privacyNewTips = privacyNewTips;
    this.privacySettingLayout = privacySettingLayout;
    this.pushSettingLayout = pushSettingLayout;
    this.recommendLayout = recommendLayout;
    this.scoreLayout = scoreLayout;
    this.shieldLayout = shieldLayout;
    this.soundsLayout = soundsLayout;
    this.soundsSwitch = soundsSwitch;
    this.timelineDisplaySettings = timelineDisplaySettings;
    this.timelineFontsize = timelineFontsize;
    this.timelineFontsizeLayout = timelineFontsizeLayout;
  }

  /**
   * Narrows ViewBinding's View return type to CoordinatorLayout. The result is the root that bind
   * received, and it is the same object on every call.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attaching. The root then gets no layout params from a
   * parent, because LayoutInflater only builds them when a parent is given.
   */
  @NonNull
  public static ActivitySettingNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is requested, so parent only supplies
    // layout params and the view is added by hand below. Inflating with true would return the
    // parent instead of the layout root, and bind would then search the parent's tree.
    View root = inflater.inflate(R.layout.activity_setting_new, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView. If a required view is missing, the exception is
    // thrown after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any tree whose root is a CoordinatorLayout holding all thirty-two ids. findViewById
   * checks the root and then its descendants, so the ids may sit at any depth; with duplicate ids,
   * the first match found is used.
   */
  @NonNull
  public static ActivitySettingNewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Lookups run in field order, and each one sets id before searching. When a break leaves the
    // block, id still holds the first missing view's id. For example, if about_layout is found but
    // act_setting_apatch is not, the second check breaks and the error names act_setting_apatch.
    missingId: {
      id = R.id.about_layout;
      // findViewById is generic, so the result is cast to SizedTextView on assignment. A view of
      // another class with this id throws ClassCastException here instead of breaking out of the
      // block.
      SizedTextView aboutLayout = rootView.findViewById(id);
      if (aboutLayout == null) {
        break missingId;
      }

      id = R.id.act_setting_apatch;
      SizedTextView actSettingApatch = rootView.findViewById(id);
      if (actSettingApatch == null) {
        break missingId;
      }

      id = R.id.act_setting_clean_privacy;
      SizedTextView actSettingCleanPrivacy = rootView.findViewById(id);
      if (actSettingCleanPrivacy == null) {
        break missingId;
      }

      id = R.id.act_setting_config_version;
      SizedTextView actSettingConfigVersion = rootView.findViewById(id);
      if (actSettingConfigVersion == null) {
        break missingId;
      }

      id = R.id.act_setting_like_right;
      SizedTextView actSettingLikeRight = rootView.findViewById(id);
      if (actSettingLikeRight == null) {
        break missingId;
      }

      id = R.id.act_setting_scheme;
      SizedTextView actSettingScheme = rootView.findViewById(id);
      if (actSettingScheme == null) {
        break missingId;
      }

      id = R.id.act_setting_verify;
      SizedTextView actSettingVerify = rootView.findViewById(id);
      if (actSettingVerify == null) {
        break missingId;
      }

      id = R.id.browse_new_tips;
      SizedTextView browseNewTips = rootView.findViewById(id);
      if (browseNewTips == null) {
        break missingId;
      }

      id = R.id.browse_setting_layout;
      RelativeLayout browseSettingLayout = rootView.findViewById(id);
      if (browseSettingLayout == null) {
        break missingId;
      }

      id = R.id.browser_current;
      SizedTextView browserCurrent = rootView.findViewById(id);
      if (browserCurrent == null) {
        break missingId;
      }

      id = R.id.browser_layout;
      RelativeLayout browserLayout = rootView.findViewById(id);
      if (browserLayout == null) {
        break missingId;
      }

      id = R.id.cache_size_text;
      SizedTextView cacheSizeText = rootView.findViewById(id);
      if (cacheSizeText == null) {
        break missingId;
      }

      id = R.id.clear_cache_layout;
      RelativeLayout clearCacheLayout = rootView.findViewById(id);
      if (clearCacheLayout == null) {
        break missingId;
      }

      id = R.id.draft_package;
      SizedTextView draftPackage = rootView.findViewById(id);
      if (draftPackage == null) {
        break missingId;
      }

      id = R.id.inner_debug;
      SizedTextView innerDebug = rootView.findViewById(id);
      if (innerDebug == null) {
        break missingId;
      }

      id = R.id.language_current;
      SizedTextView languageCurrent = rootView.findViewById(id);
      if (languageCurrent == null) {
        break missingId;
      }

      id = R.id.language_layout;
      RelativeLayout languageLayout = rootView.findViewById(id);
      if (languageLayout == null) {
        break missingId;
      }

      // A name ending in layout does not make a container here: log_out_layout, like about_layout,
      // is bound as a SizedTextView, and that type must match the layout file.
      id = R.id.log_out_layout;
      SizedTextView logOutLayout = rootView.findViewById(id);
      if (logOutLayout == null) {
        break missingId;
      }

      id = R.id.manage_accounts_layout;
      RelativeLayout manageAccountsLayout = rootView.findViewById(id);
      if (manageAccountsLayout == null) {
        break missingId;
      }

      id = R.id.manage_accounts_security;
      SizedTextView manageAccountsSecurity = rootView.findViewById(id);
      if (manageAccountsSecurity == null) {
        break missingId;
      }

      id = R.id.manage_accounts_text;
      SizedTextView manageAccountsText = rootView.findViewById(id);
      if (manageAccountsText == null) {
        break missingId;
      }

      id = R.id.privacy_new_tips;
      SizedTextView privacyNewTips = rootView.findViewById(id);
      if (privacyNewTips == null) {
        break missingId;
      }

      id = R.id.privacy_setting_layout;
      RelativeLayout privacySettingLayout = rootView.findViewById(id);
      if (privacySettingLayout == null) {
        break missingId;
      }

      id = R.id.push_setting_layout;
      RelativeLayout pushSettingLayout = rootView.findViewById(id);
      if (pushSettingLayout == null) {
        break missingId;
      }

      id = R.id.recommend_layout;
      SizedTextView recommendLayout = rootView.findViewById(id);
      if (recommendLayout == null) {
        break missingId;
      }

      id = R.id.score_layout;
      SizedTextView scoreLayout = rootView.findViewById(id);
      if (scoreLayout == null) {
        break missingId;
      }

      id = R.id.shield_layout;
      SizedTextView shieldLayout = rootView.findViewById(id);
      if (shieldLayout == null) {
        break missingId;
      }

      id = R.id.sounds_layout;
      RelativeLayout soundsLayout = rootView.findViewById(id);
      if (soundsLayout == null) {
        break missingId;
      }

      id = R.id.sounds_switch;
      // The only SwitchCompat lookup. It is checked like the others, so the switch is required in
      // the layout.
      SwitchCompat soundsSwitch = rootView.findViewById(id);
      if (soundsSwitch == null) {
        break missingId;
      }

      id = R.id.timeline_display_settings;
      RelativeLayout timelineDisplaySettings = rootView.findViewById(id);
      if (timelineDisplaySettings == null) {
        break missingId;
      }

      id = R.id.timeline_fontsize;
      SizedTextView timelineFontsize = rootView.findViewById(id);
      if (timelineFontsize == null) {
        break missingId;
      }

      id = R.id.timeline_fontsize_layout;
      RelativeLayout timelineFontsizeLayout = rootView.findViewById(id);
      if (timelineFontsizeLayout == null) {
        break missingId;
      }

      // Reached only when all thirty-two lookups succeed. The cast of rootView to
      // CoordinatorLayout happens here, after the searches, so a tree with another root type fails
      // with ClassCastException rather than the missing-view error.
      return new ActivitySettingNewBinding((CoordinatorLayout) rootView, aboutLayout,
          actSettingApatch, actSettingCleanPrivacy, actSettingConfigVersion, actSettingLikeRight,
          actSettingScheme, actSettingVerify, browseNewTips, browseSettingLayout, browserCurrent,
          browserLayout, cacheSizeText, clearCacheLayout, draftPackage, innerDebug, languageCurrent,
          languageLayout, logOutLayout, manageAccountsLayout, manageAccountsSecurity,
          manageAccountsText, privacyNewTips, privacySettingLayout, pushSettingLayout,
          recommendLayout, scoreLayout, shieldLayout, soundsLayout, soundsSwitch,
          timelineDisplaySettings, timelineFontsize, timelineFontsizeLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned as null, so callers get either a complete binding
    // or an exception and never a partly filled object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
