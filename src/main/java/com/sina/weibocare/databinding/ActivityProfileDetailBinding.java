/*
 * Binds the activity_profile_detail layout's image view and six text views to final fields, with a
 * CoordinatorLayout root returned by getRoot. inflate builds the tree and delegates to bind, which
 * looks up each view by id and throws if one is missing, so a returned binding never has a null
 * field. The root is not searched for; it is cast from the view handed to bind.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.view.FixedImageView;
import com.vellefen.international.view.SizedTextView;

public final class ActivityProfileDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FixedImageView profileImage;

  @NonNull
  public final SizedTextView profileNicknameEdittext;

  @NonNull
  public final SizedTextView profileNicknameTextview;

  @NonNull
  public final SizedTextView profileSexEdittext;

  @NonNull
  public final SizedTextView profileSexTextview;

  @NonNull
  public final SizedTextView proflieDescriptionEdittext;

  @NonNull
  public final SizedTextView proflieDescriptionTextview;

  /**
   * Private, so instances exist only after bind has found all seven views; it stores them without
   * further checks.
   */
  private ActivityProfileDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FixedImageView profileImage, @NonNull SizedTextView profileNicknameEdittext,
      @NonNull SizedTextView profileNicknameTextview, @NonNull SizedTextView profileSexEdittext,
      @NonNull SizedTextView profileSexTextview, @NonNull SizedTextView proflieDescriptionEdittext,
      @NonNull SizedTextView proflieDescriptionTextview) {
    this.rootView = rootView;
    this.profileImage = profileImage;
    this.profileNicknameEdittext = profileNicknameEdittext;
    this.profileNicknameTextview = profileNicknameTextview;
    this.profileSexEdittext = profileSexEdittext;
    this.profileSexTextview = profileSexTextview;
    this.proflieDescriptionEdittext = proflieDescriptionEdittext;
    this.proflieDescriptionTextview = proflieDescriptionTextview;
  }

  @NonNull
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Uses parent only for the root's layout params (attachToRoot false), then adds the root itself
   * when attachToParent is true. A true flag therefore needs a non-null parent.
   */
  @NonNull
  public static ActivityProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_profile_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the seven ids in field-name order and stops at the first absent view, leaving the rest
   * unchecked.
   */
  @NonNull
  public static ActivityProfileDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a failed lookup breaks out and reports that id.
    int id;
    missingId: {
      id = R.id.profile_image;
      FixedImageView profileImage = rootView.findViewById(id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_nickname_edittext;
      SizedTextView profileNicknameEdittext = rootView.findViewById(id);
      if (profileNicknameEdittext == null) {
        break missingId;
      }

      id = R.id.profile_nickname_textview;
      SizedTextView profileNicknameTextview = rootView.findViewById(id);
      if (profileNicknameTextview == null) {
        break missingId;
      }

      id = R.id.profile_sex_edittext;
      SizedTextView profileSexEdittext = rootView.findViewById(id);
      if (profileSexEdittext == null) {
        break missingId;
      }

      id = R.id.profile_sex_textview;
      SizedTextView profileSexTextview = rootView.findViewById(id);
      if (profileSexTextview == null) {
        break missingId;
      }

      id = R.id.proflie_description_edittext;
      SizedTextView proflieDescriptionEdittext = rootView.findViewById(id);
      if (proflieDescriptionEdittext == null) {
        break missingId;
      }

      id = R.id.proflie_description_textview;
      SizedTextView proflieDescriptionTextview = rootView.findViewById(id);
      if (proflieDescriptionTextview == null) {
        break missingId;
      }

      // The root cast to CoordinatorLayout runs only after all seven lookups pass. A root of
      // another class throws ClassCastException here, not the missing-view error.
      return new ActivityProfileDetailBinding((CoordinatorLayout) rootView, profileImage,
          profileNicknameEdittext, profileNicknameTextview, profileSexEdittext, profileSexTextview,
          proflieDescriptionEdittext, proflieDescriptionTextview);
    }
    // id still holds the lookup that broke out, so the message names that view's resource entry,
    // for example one ending in id/profile_image if the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
