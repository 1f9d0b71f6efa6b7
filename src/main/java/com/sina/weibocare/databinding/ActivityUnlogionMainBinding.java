/*
 * Wraps the activity_unlogion_main layout and holds typed references to its login button, list and
 * toolbar. Both inflate methods end in bind, which looks up each view under the root by id and
 * either builds the binding or throws with the name of the first id it could not find. The root
 * must be a RelativeLayout because bind casts it to one. The fields are final and set once, so a
 * binding stays tied to the view tree it was made from.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;
import com.vellefen.international.view.SizedTextView;

public final class ActivityUnlogionMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SizedTextView btLogin;

  @NonNull
  public final EasyRecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityUnlogionMainBinding(@NonNull RelativeLayout rootView,
      @NonNull SizedTextView btLogin, @NonNull EasyRecyclerView recyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btLogin = btLogin;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnlogionMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached anywhere and the caller must add
    // getRoot() to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnlogionMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach forced to false so the inflater can take layout params from
    // parent, while adding is done separately; attachToParent true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_unlogion_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnlogionMainBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error can name it.
    int id;
    // A break skips the return and keeps in id the lookup that failed. Lookups run bt_login,
    // recyclerView, toolbar, so when several are missing only the first is reported.
    missingId: {
      id = R.id.bt_login;
      SizedTextView btLogin = rootView.findViewById(id);
      if (btLogin == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      EasyRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // This cast needs the view handed to bind to be a RelativeLayout, or it throws
      // ClassCastException after all lookups succeeded.
      return new ActivityUnlogionMainBinding((RelativeLayout) rootView, btLogin, recyclerView,
          toolbar);
    }
    // getResourceName gives the package:id/name form, so a missing toolbar ends the message with
    // id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
