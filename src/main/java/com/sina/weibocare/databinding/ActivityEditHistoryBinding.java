/*
 * Binds the activity_edit_history layout, a CoordinatorLayout root with one EasyRecyclerView, to a
 * typed object whose fields are set once in the private constructor. Callers get instances only
 * through inflate or bind; bind finds the recycler by ID and throws naming the ID if it is absent.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;

public final class ActivityEditHistoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EasyRecyclerView actHistoryRecycler;

  private ActivityEditHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EasyRecyclerView actHistoryRecycler) {
    this.rootView = rootView;
    this.actHistoryRecycler = actHistoryRecycler;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.act_history_recycler;
      // If the view with this ID exists but is not an EasyRecyclerView, this assignment throws
      // ClassCastException rather than reaching the missing-ID path.
      EasyRecyclerView actHistoryRecycler = rootView.findViewById(id);
      if (actHistoryRecycler == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout root is not a CoordinatorLayout.
      return new ActivityEditHistoryBinding((CoordinatorLayout) rootView, actHistoryRecycler);
    }
    // id still holds act_history_recycler here, the only ID tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
