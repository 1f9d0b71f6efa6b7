/*
 * Binds the views of activity_about by id. The two-argument inflate always inflates detached and
 * adds the root to the parent itself when asked, then hands the root to bind. bind looks the views
 * up one by one and fails on the first that is missing.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.view.CustomTextView;

/**
 * Holds the views of activity_about, rooted at a LinearLayout. Written by hand in the form of the generated bindings.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView aboutPrivacy;

  @NonNull
  public final ImageView aboutVellefen;

  @NonNull
  public final TextView aboutVersion;

  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView aboutPrivacy, @NonNull ImageView aboutVellefen, @NonNull TextView aboutVersion) {
    this.rootView = rootView;
    this.aboutPrivacy = aboutPrivacy;
    this.aboutVellefen = aboutVellefen;
    this.aboutVersion = aboutVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets the parent supply layout params; attaching is done by hand below,
    // so attachToParent true with a null parent throws a NullPointerException from addView.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Lookups run in field order; the first view not found ends the block and is named in the
    // exception.
    int id;
    missingId: {
      id = R.id.about_privacy;
      CustomTextView aboutPrivacy = rootView.findViewById(id);
      if (aboutPrivacy == null) {
        break missingId;
      }

      id = R.id.about_vellefen;
      ImageView aboutVellefen = rootView.findViewById(id);
      if (aboutVellefen == null) {
        break missingId;
      }

      id = R.id.about_version;
      TextView aboutVersion = rootView.findViewById(id);
      if (aboutVersion == null) {
        break missingId;
      }

      // The cast holds only while the layout's root is a LinearLayout; any other root throws
      // ClassCastException here.
      return new ActivityAboutBinding((LinearLayout) rootView, aboutPrivacy, aboutVellefen, aboutVersion);
    }
    // id still holds the last id tried: if about_privacy is found but about_vellefen is not, the
    // message names about_vellefen and about_version is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
