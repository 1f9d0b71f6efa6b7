/*
 * Binds the ed_stub_bottom layout, which is inflated straight into a container the caller supplies
 * rather than into a root of its own. inflate adds the layout's views to parent and then calls
 * bind on parent. As a result getRoot returns that container, and every lookup searches the whole
 * container, not just the added views. bind resolves the bottom separator, the button row, three
 * EasyButtons and two separator views in a fixed order and stops at the first one that is missing.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qihuan.core.EasyButton;
import com.sina.weibocare.R;

public final class EdStubBottomBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever container the views were added to.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View edBottomSp;

  @NonNull
  public final LinearLayout edBtnLayout;

  @NonNull
  public final EasyButton edBtnNegative;

  @NonNull
  public final EasyButton edBtnNeutral;

  @NonNull
  public final EasyButton edBtnPositive;

  @NonNull
  public final View edBtnSpNegative;

  @NonNull
  public final View edBtnSpNeutral;

  private EdStubBottomBinding(@NonNull View rootView, @NonNull View edBottomSp,
      @NonNull LinearLayout edBtnLayout, @NonNull EasyButton edBtnNegative,
      @NonNull EasyButton edBtnNeutral, @NonNull EasyButton edBtnPositive,
      @NonNull View edBtnSpNegative, @NonNull View edBtnSpNeutral) {
    this.rootView = rootView;
    this.edBottomSp = edBottomSp;
    this.edBtnLayout = edBtnLayout;
    this.edBtnNegative = edBtnNegative;
    this.edBtnNeutral = edBtnNeutral;
    this.edBtnPositive = edBtnPositive;
    this.edBtnSpNegative = edBtnSpNegative;
    this.edBtnSpNeutral = edBtnSpNeutral;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EdStubBottomBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This check turns a null parent into an immediate NullPointerException; without a parent, the
    // views would have no container to join and bind would have no root to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent because parent is non-null.
    inflater.inflate(R.layout.ed_stub_bottom, parent);
    return bind(parent);
  }

  @NonNull
  public static EdStubBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ed_bottom_sp;
      View edBottomSp = rootView.findViewById(id);
      if (edBottomSp == null) {
        break missingId;
      }

      id = R.id.ed_btn_layout;
      LinearLayout edBtnLayout = (LinearLayout) rootView.findViewById(id);
      if (edBtnLayout == null) {
        break missingId;
      }

      id = R.id.ed_btn_negative;
      EasyButton edBtnNegative = (EasyButton) rootView.findViewById(id);
      if (edBtnNegative == null) {
        break missingId;
      }

      id = R.id.ed_btn_neutral;
      EasyButton edBtnNeutral = (EasyButton) rootView.findViewById(id);
      if (edBtnNeutral == null) {
        break missingId;
      }

      id = R.id.ed_btn_positive;
      EasyButton edBtnPositive = (EasyButton) rootView.findViewById(id);
      if (edBtnPositive == null) {
        break missingId;
      }

      id = R.id.ed_btn_sp_negative;
      View edBtnSpNegative = rootView.findViewById(id);
      if (edBtnSpNegative == null) {
        break missingId;
      }

      id = R.id.ed_btn_sp_neutral;
      View edBtnSpNeutral = rootView.findViewById(id);
      if (edBtnSpNeutral == null) {
        break missingId;
      }

      // rootView is passed without a cast, so any View that contains all seven IDs can be bound.
      return new EdStubBottomBinding(rootView, edBottomSp, edBtnLayout, edBtnNegative,
          edBtnNeutral, edBtnPositive, edBtnSpNegative, edBtnSpNeutral);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
