/*
 * Binds the ed_stub_head layout, a title TextView and a separator view, after inflating it
 * directly into a parent the caller supplies. Because bind receives parent, getRoot returns that
 * container and the lookups search all of it.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;

public final class EdStubHeadBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView edTitle;

  @NonNull
  public final View edTitleSp;

  private EdStubHeadBinding(@NonNull View rootView, @NonNull TextView edTitle,
      @NonNull View edTitleSp) {
    this.rootView = rootView;
    this.edTitle = edTitle;
    this.edTitleSp = edTitleSp;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EdStubHeadBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent, since a non-null root is given without an attach
    // flag.
    inflater.inflate(R.layout.ed_stub_head, parent);
    return bind(parent);
  }

  @NonNull
  public static EdStubHeadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ed_title;
      TextView edTitle = (TextView) rootView.findViewById(id);
      if (edTitle == null) {
        break missingId;
      }

      // The separator only has to exist, so it is typed as plain View.
      id = R.id.ed_title_sp;
      View edTitleSp = rootView.findViewById(id);
      if (edTitleSp == null) {
        break missingId;
      }

      return new EdStubHeadBinding(rootView, edTitle, edTitleSp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
