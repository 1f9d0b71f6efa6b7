/*
 * Binds layout_home_frg_mask: a RelativeLayout holding two FloatingActionButtons, three
 * SizedTextViews and a plain View with ID home_frg_mask. The two inflate overloads produce the
 * view tree, and bind resolves all six children in a fixed order. bind stops at the first missing
 * child with a NullPointerException that names it. Apart from these references and the root, the
 * binding keeps no state.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sina.weibocare.R;
import com.vellefen.international.view.SizedTextView;

public final class LayoutHomeFrgMaskBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton homeFrgAlbum;

  @NonNull
  public final SizedTextView homeFrgAlbumTip;

  @NonNull
  public final FloatingActionButton homeFrgCamera;

  @NonNull
  public final SizedTextView homeFrgCameraTip;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View homeFrgMask;

  @NonNull
  public final SizedTextView homeFrgSimpleTip;

  /**
   * Private: instances come only from bind, which has already checked every argument for null.
   */
  private LayoutHomeFrgMaskBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton homeFrgAlbum, @NonNull SizedTextView homeFrgAlbumTip,
      @NonNull FloatingActionButton homeFrgCamera, @NonNull SizedTextView homeFrgCameraTip,
      @NonNull View homeFrgMask, @NonNull SizedTextView homeFrgSimpleTip) {
    this.rootView = rootView;
    this.homeFrgAlbum = homeFrgAlbum;
    this.homeFrgAlbumTip = homeFrgAlbumTip;
    this.homeFrgCamera = homeFrgCamera;
    this.homeFrgCameraTip = homeFrgCameraTip;
    this.homeFrgMask = homeFrgMask;
    this.homeFrgSimpleTip = homeFrgSimpleTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeFrgMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeFrgMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself rather than the parent, and bind needs
    // that root. The root is added to the parent afterwards only when asked.
    View root = inflater.inflate(R.layout.layout_home_frg_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeFrgMaskBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run album, album tip, camera, camera tip, mask, simple tip. The first null in this
      // order decides the ID in the error message.
      id = R.id.home_frg_album;
      FloatingActionButton homeFrgAlbum = rootView.findViewById(R.id.home_frg_album);
      if (homeFrgAlbum == null) {
        break missingId;
      }

      id = R.id.home_frg_album_tip;
      SizedTextView homeFrgAlbumTip = rootView.findViewById(R.id.home_frg_album_tip);
      if (homeFrgAlbumTip == null) {
        break missingId;
      }

      id = R.id.home_frg_camera;
      FloatingActionButton homeFrgCamera = rootView.findViewById(R.id.home_frg_camera);
      if (homeFrgCamera == null) {
        break missingId;
      }

      id = R.id.home_frg_camera_tip;
      SizedTextView homeFrgCameraTip = rootView.findViewById(R.id.home_frg_camera_tip);
      if (homeFrgCameraTip == null) {
        break missingId;
      }

      id = R.id.home_frg_mask;
      View homeFrgMask = rootView.findViewById(R.id.home_frg_mask);
      if (homeFrgMask == null) {
        break missingId;
      }

      id = R.id.home_frg_simple_tip;
      SizedTextView homeFrgSimpleTip = rootView.findViewById(R.id.home_frg_simple_tip);
      if (homeFrgSimpleTip == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a RelativeLayout throws
      // ClassCastException instead of the NullPointerException below.
      return new LayoutHomeFrgMaskBinding((RelativeLayout) rootView, homeFrgAlbum, homeFrgAlbumTip,
          homeFrgCamera, homeFrgCameraTip, homeFrgMask, homeFrgSimpleTip);
    }
    // If only home_frg_camera were absent, the first two lookups pass and the third breaks out.
    // The message then ends with the name of home_frg_camera.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
