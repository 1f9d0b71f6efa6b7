/*
 * Binds the activity_create_dm layout, whose root must be a CoordinatorLayout, to typed fields for
 * an EasyRecyclerView, a search EditText, a plain RecyclerView and a Toolbar. The inflate
 * overloads create the tree and pass its root to bind. bind looks up the four children by ID in a
 * fixed order and builds the binding only when all are found; the first miss ends the lookups with
 * an exception naming that ID.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;

public final class ActivityCreateDmBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EasyRecyclerView recyclerView;

  @NonNull
  public final EditText searchEdittext;

  @NonNull
  public final RecyclerView selectUserList;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCreateDmBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EasyRecyclerView recyclerView, @NonNull EditText searchEdittext,
      @NonNull RecyclerView selectUserList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.searchEdittext = searchEdittext;
    this.selectUserList = selectUserList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateDmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateDmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_dm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateDmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.recyclerView;
      // findViewById checks rootView and its descendants; if the view under this ID is not an
      // EasyRecyclerView, this assignment throws ClassCastException before any null check.
      EasyRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_edittext;
      EditText searchEdittext = rootView.findViewById(id);
      if (searchEdittext == null) {
        break missingId;
      }

      id = R.id.select_user_list;
      RecyclerView selectUserList = rootView.findViewById(id);
      if (selectUserList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed, and it throws ClassCastException if the
      // layout root is not a CoordinatorLayout.
      return new ActivityCreateDmBinding((CoordinatorLayout) rootView, recyclerView, searchEdittext,
          selectUserList, toolbar);
    }
    // getResourceName turns the saved numeric ID into its full resource name, so the message shows
    // which entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
