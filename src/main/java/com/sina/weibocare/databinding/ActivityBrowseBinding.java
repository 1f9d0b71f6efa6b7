/*
 * Binds the twelve views of activity_browse by id. The two-argument inflate inflates detached,
 * adds the root to the parent by hand when attachToParent is set, and passes it to bind. bind
 * looks up each setting row's layout and then its switch or text, in field order, and throws on
 * the first id that returns null, so the binding either holds every view or is never made. The
 * views come as six pairs: four rows with a SwitchCompat (fullscreen, fast repost, slide, autoplay
 * video) and two rows with a TextView (browse order title, video quality description).
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;

/**
 * Holds the views of activity_browse, rooted at a ScrollView. Written by hand in the form of the generated bindings.
 */
public final class ActivityBrowseBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Each row layout is kept apart from the control listed after it, so code can read or change the
   * switch or text and also react to the row as a whole.
   */
  @NonNull
  public final RelativeLayout actBrowseFullscreen;

  @NonNull
  public final SwitchCompat actBrowseFullscreenSwitch;

  @NonNull
  public final RelativeLayout actBrowseRepostfast;

  @NonNull
  public final SwitchCompat actBrowseRepostfastSwitch;

  @NonNull
  public final RelativeLayout actBrowseSlide;

  @NonNull
  public final SwitchCompat actBrowseSlideSwitch;

  @NonNull
  public final RelativeLayout autoPlayVideoLayout;

  @NonNull
  public final SwitchCompat autoPlayVideoSwitch;

  @NonNull
  public final RelativeLayout browseOrderLayout;

  @NonNull
  public final TextView browseOrderTitle;

  @NonNull
  public final RelativeLayout videoQuality;

  @NonNull
  public final TextView videoQualityDesc;

  /**
   * Reached only from bind, after every lookup has returned a view, so none of these arguments is
   * null.
   */
  private ActivityBrowseBinding(@NonNull ScrollView rootView, @NonNull RelativeLayout actBrowseFullscreen, @NonNull SwitchCompat actBrowseFullscreenSwitch, @NonNull RelativeLayout actBrowseRepostfast, @NonNull SwitchCompat actBrowseRepostfastSwitch, @NonNull RelativeLayout actBrowseSlide, @NonNull SwitchCompat actBrowseSlideSwitch, @NonNull RelativeLayout autoPlayVideoLayout, @NonNull SwitchCompat autoPlayVideoSwitch, @NonNull RelativeLayout browseOrderLayout, @NonNull TextView browseOrderTitle, @NonNull RelativeLayout videoQuality, @NonNull TextView videoQualityDesc) {
    this.rootView = rootView;
    this.actBrowseFullscreen = actBrowseFullscreen;
    this.actBrowseFullscreenSwitch = actBrowseFullscreenSwitch;
    this.actBrowseRepostfast = actBrowseRepostfast;
    this.actBrowseRepostfastSwitch = actBrowseRepostfastSwitch;
    this.actBrowseSlide = actBrowseSlide;
    this.actBrowseSlideSwitch = actBrowseSlideSwitch;
    this.autoPlayVideoLayout = autoPlayVideoLayout;
    this.autoPlayVideoSwitch = autoPlayVideoSwitch;
    this.browseOrderLayout = browseOrderLayout;
    this.browseOrderTitle = browseOrderTitle;
    this.videoQuality = videoQuality;
    this.videoQualityDesc = videoQualityDesc;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrowseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still applies the parent's layout params; the root is added below only when
    // asked, so attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.activity_browse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrowseBinding bind(@NonNull View rootView) {
    // Lookups run in field order; the first view not found ends the block and is named in the
    // exception.
    int id;
    missingId: {
      // A row is looked up before its switch or text, so a layout missing both reports the row's
      // id.
      id = R.id.act_browse_fullscreen;
      RelativeLayout actBrowseFullscreen = rootView.findViewById(id);
      if (actBrowseFullscreen == null) {
        break missingId;
      }

      id = R.id.act_browse_fullscreen_switch;
      SwitchCompat actBrowseFullscreenSwitch = rootView.findViewById(id);
      if (actBrowseFullscreenSwitch == null) {
        break missingId;
      }

      id = R.id.act_browse_repostfast;
      RelativeLayout actBrowseRepostfast = rootView.findViewById(id);
      if (actBrowseRepostfast == null) {
        break missingId;
      }

      id = R.id.act_browse_repostfast_switch;
      SwitchCompat actBrowseRepostfastSwitch = rootView.findViewById(id);
      if (actBrowseRepostfastSwitch == null) {
        break missingId;
      }

      id = R.id.act_browse_slide;
      RelativeLayout actBrowseSlide = rootView.findViewById(id);
      if (actBrowseSlide == null) {
        break missingId;
      }

      id = R.id.act_browse_slide_switch;
      SwitchCompat actBrowseSlideSwitch = rootView.findViewById(id);
      if (actBrowseSlideSwitch == null) {
        break missingId;
      }

      id = R.id.auto_play_video_layout;
      RelativeLayout autoPlayVideoLayout = rootView.findViewById(id);
      if (autoPlayVideoLayout == null) {
        break missingId;
      }

      id = R.id.auto_play_video_switch;
      SwitchCompat autoPlayVideoSwitch = rootView.findViewById(id);
      if (autoPlayVideoSwitch == null) {
        break missingId;
      }

      id = R.id.browse_order_layout;
      RelativeLayout browseOrderLayout = rootView.findViewById(id);
      if (browseOrderLayout == null) {
        break missingId;
      }

      id = R.id.browse_order_title;
      TextView browseOrderTitle = rootView.findViewById(id);
      if (browseOrderTitle == null) {
        break missingId;
      }

      // The video quality row pairs with a TextView for its description, not a switch, like the
      // browse order row above.
      id = R.id.video_quality;
      RelativeLayout videoQuality = rootView.findViewById(id);
      if (videoQuality == null) {
        break missingId;
      }

      id = R.id.video_quality_desc;
      TextView videoQualityDesc = rootView.findViewById(id);
      if (videoQualityDesc == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ScrollView.
      return new ActivityBrowseBinding((ScrollView) rootView, actBrowseFullscreen, actBrowseFullscreenSwitch, actBrowseRepostfast, actBrowseRepostfastSwitch, actBrowseSlide, actBrowseSlideSwitch, autoPlayVideoLayout, autoPlayVideoSwitch, browseOrderLayout, browseOrderTitle, videoQuality, videoQualityDesc);
    }
    // id is the last id tried: with act_browse_slide missing, the message names it, after the
    // fullscreen and fast repost pairs were found and before the remaining views are looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
