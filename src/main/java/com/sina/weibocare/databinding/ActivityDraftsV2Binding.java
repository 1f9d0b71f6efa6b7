/*
 * Binds the activity_drafts_v2 layout, a RelativeLayout root with one EasyRecyclerView, to a typed
 * object. Either inflate overload creates the tree and calls bind, which looks up the list by ID
 * and throws with that ID's resource name if it is absent.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;

public final class ActivityDraftsV2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EasyRecyclerView draftList;

  private ActivityDraftsV2Binding(@NonNull RelativeLayout rootView,
      @NonNull EasyRecyclerView draftList) {
    this.rootView = rootView;
    this.draftList = draftList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDraftsV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDraftsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params matching parent,
    // while the call still returns the new root, so bind gets the right view.
    View root = inflater.inflate(R.layout.activity_drafts_v2, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, as addView is called on it unchecked.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDraftsV2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.draft_list;
      EasyRecyclerView draftList = rootView.findViewById(id);
      if (draftList == null) {
        break missingId;
      }

      return new ActivityDraftsV2Binding((RelativeLayout) rootView, draftList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
