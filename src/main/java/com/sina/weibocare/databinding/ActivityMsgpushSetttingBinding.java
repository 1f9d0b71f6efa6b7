/*
 * Exposes seventeen views of R.layout.activity_msgpush_settting under a CoordinatorLayout root.
 * Three of its groups are triples of a RelativeLayout, a SwitchCompat and a SizedTextView. A fans
 * group has a RelativeLayout and two SizedTextViews. A notify group has a RelativeLayout, a
 * LinearLayout container and three SizedTextViews. inflate creates the tree and passes it to bind,
 * which checks every id in declaration order and builds the instance only when all seventeen are
 * present, so callers can use every field without null checks.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.view.SizedTextView;

public final class ActivityMsgpushSetttingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field is final and set once in the constructor, so a binding keeps referring to
   * the views found at bind time even if the tree is changed later.
   */
  @NonNull
  public final RelativeLayout actLikeNotifyLayout;

  @NonNull
  public final SwitchCompat actLikeNotifySwitch;

  @NonNull
  public final SizedTextView actLikeNotifyTitle;

  @NonNull
  public final RelativeLayout actMsgDmLayout;

  @NonNull
  public final SwitchCompat actMsgDmSwitch;

  @NonNull
  public final SizedTextView actMsgDmTitle;

  @NonNull
  public final SizedTextView actMsgFans;

  @NonNull
  public final RelativeLayout actMsgFansLayout;

  @NonNull
  public final SizedTextView actMsgFansTitle;

  @NonNull
  public final SizedTextView actMsgNotify;

  @NonNull
  public final RelativeLayout actMsgNotifyLayout;

  @NonNull
  public final LinearLayout actMsgNotifyLayoutContainer;

  @NonNull
  public final SizedTextView actMsgNotifyTips;

  @NonNull
  public final SizedTextView actMsgNotifyTitle;

  @NonNull
  public final RelativeLayout actStatusNotifyLayout;

  @NonNull
  public final SwitchCompat actStatusNotifySwitch;

  @NonNull
  public final SizedTextView actStatusNotifyTitle;

  /**
   * Parameter order must match the argument order of the single call in bind. Many parameters
   * share a type, so a swapped pair would still compile and would bind the wrong views without any
   * error.
   */
  private ActivityMsgpushSetttingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout actLikeNotifyLayout, @NonNull SwitchCompat actLikeNotifySwitch,
      @NonNull SizedTextView actLikeNotifyTitle, @NonNull RelativeLayout actMsgDmLayout,
      @NonNull SwitchCompat actMsgDmSwitch, @NonNull SizedTextView actMsgDmTitle,
      @NonNull SizedTextView actMsgFans, @NonNull RelativeLayout actMsgFansLayout,
      @NonNull SizedTextView actMsgFansTitle, @NonNull SizedTextView actMsgNotify,
      @NonNull RelativeLayout actMsgNotifyLayout,
      @NonNull LinearLayout actMsgNotifyLayoutContainer, @NonNull SizedTextView actMsgNotifyTips,
      @NonNull SizedTextView actMsgNotifyTitle, @NonNull RelativeLayout actStatusNotifyLayout,
      @NonNull SwitchCompat actStatusNotifySwitch, @NonNull SizedTextView actStatusNotifyTitle) {
    // These assignments only copy references: the views stay part of the inflated tree under
    // rootView, and the binding reflects whatever happens to that tree.
    this.rootView = rootView;
    this.actLikeNotifyLayout = actLikeNotifyLayout;
    this.actLikeNotifySwitch = actLikeNotifySwitch;
    this.actLikeNotifyTitle = actLikeNotifyTitle;
    this.actMsgDmLayout = actMsgDmLayout;
    this.actMsgDmSwitch = actMsgDmSwitch;
    this.actMsgDmTitle = actMsgDmTitle;
    this.actMsgFans = actMsgFans;
    this.actMsgFansLayout = actMsgFansLayout;
    this.actMsgFansTitle = actMsgFansTitle;
    this.actMsgNotify = actMsgNotify;
    this.actMsgNotifyLayout = actMsgNotifyLayout;
    this.actMsgNotifyLayoutContainer = actMsgNotifyLayoutContainer;
    this.actMsgNotifyTips = actMsgNotifyTips;
    this.actMsgNotifyTitle = actMsgNotifyTitle;
    this.actStatusNotifyLayout = actStatusNotifyLayout;
    this.actStatusNotifySwitch = actStatusNotifySwitch;
    this.actStatusNotifyTitle = actStatusNotifyTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMsgpushSetttingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMsgpushSetttingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation from attaching the view, so attachment happens once, below,
    // and only when asked. With attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_msgpush_settting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMsgpushSetttingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first miss breaks out of the block. id is reassigned
    // before each lookup, so after a break it holds exactly the id that was not found. For
    // instance, if act_msg_dm_switch is absent, the like triple and act_msg_dm_layout have already
    // resolved, the remaining twelve lookups are skipped, and the message names act_msg_dm_switch.
    missingId: {
      id = R.id.act_like_notify_layout;
      RelativeLayout actLikeNotifyLayout = rootView.findViewById(id);
      if (actLikeNotifyLayout == null) {
        break missingId;
      }

      id = R.id.act_like_notify_switch;
      SwitchCompat actLikeNotifySwitch = rootView.findViewById(id);
      if (actLikeNotifySwitch == null) {
        break missingId;
      }

      id = R.id.act_like_notify_title;
      SizedTextView actLikeNotifyTitle = rootView.findViewById(id);
      if (actLikeNotifyTitle == null) {
        break missingId;
      }

      id = R.id.act_msg_dm_layout;
      RelativeLayout actMsgDmLayout = rootView.findViewById(id);
      if (actMsgDmLayout == null) {
        break missingId;
      }

      id = R.id.act_msg_dm_switch;
      SwitchCompat actMsgDmSwitch = rootView.findViewById(id);
      if (actMsgDmSwitch == null) {
        break missingId;
      }

      id = R.id.act_msg_dm_title;
      SizedTextView actMsgDmTitle = rootView.findViewById(id);
      if (actMsgDmTitle == null) {
        break missingId;
      }

      id = R.id.act_msg_fans;
      SizedTextView actMsgFans = rootView.findViewById(id);
      if (actMsgFans == null) {
        break missingId;
      }

      id = R.id.act_msg_fans_layout;
      RelativeLayout actMsgFansLayout = rootView.findViewById(id);
      if (actMsgFansLayout == null) {
        break missingId;
      }

      id = R.id.act_msg_fans_title;
      SizedTextView actMsgFansTitle = rootView.findViewById(id);
      if (actMsgFansTitle == null) {
        break missingId;
      }

      id = R.id.act_msg_notify;
      SizedTextView actMsgNotify = rootView.findViewById(id);
      if (actMsgNotify == null) {
        break missingId;
      }

      id = R.id.act_msg_notify_layout;
      RelativeLayout actMsgNotifyLayout = rootView.findViewById(id);
      if (actMsgNotifyLayout == null) {
        break missingId;
      }

      // findViewById casts its result to the assigned type, so a view with this id that is not a
      // LinearLayout fails with ClassCastException rather than returning null.
      id = R.id.act_msg_notify_layout_container;
      LinearLayout actMsgNotifyLayoutContainer = rootView.findViewById(id);
      if (actMsgNotifyLayoutContainer == null) {
        break missingId;
      }

      id = R.id.act_msg_notify_tips;
      SizedTextView actMsgNotifyTips = rootView.findViewById(id);
      if (actMsgNotifyTips == null) {
        break missingId;
      }

      id = R.id.act_msg_notify_title;
      SizedTextView actMsgNotifyTitle = rootView.findViewById(id);
      if (actMsgNotifyTitle == null) {
        break missingId;
      }

      id = R.id.act_status_notify_layout;
      RelativeLayout actStatusNotifyLayout = rootView.findViewById(id);
      if (actStatusNotifyLayout == null) {
        break missingId;
      }

      id = R.id.act_status_notify_switch;
      SwitchCompat actStatusNotifySwitch = rootView.findViewById(id);
      if (actStatusNotifySwitch == null) {
        break missingId;
      }

      id = R.id.act_status_notify_title;
      SizedTextView actStatusNotifyTitle = rootView.findViewById(id);
      if (actStatusNotifyTitle == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The cast of rootView to
      // CoordinatorLayout is the one requirement the null tests above do not cover.
      return new ActivityMsgpushSetttingBinding((CoordinatorLayout) rootView, actLikeNotifyLayout,
          actLikeNotifySwitch, actLikeNotifyTitle, actMsgDmLayout, actMsgDmSwitch, actMsgDmTitle,
          actMsgFans, actMsgFansLayout, actMsgFansTitle, actMsgNotify, actMsgNotifyLayout,
          actMsgNotifyLayoutContainer, actMsgNotifyTips, actMsgNotifyTitle, actStatusNotifyLayout,
          actStatusNotifySwitch, actStatusNotifyTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form through rootView's
    // resources, giving a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
