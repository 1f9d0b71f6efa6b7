/*
 * Holds typed references to the three views of R.layout.activity_msg_group_manage_member under a
 * LinearLayout root: a search EditText, an EasyRecyclerView and a Toolbar. Both inflate overloads
 * end in bind, which looks each view up by id and calls the private constructor only after all
 * three are found, so a returned instance never has a null field.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;

public final class ActivityMsgGroupManageMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText searchEdittext;

  @NonNull
  public final EasyRecyclerView searchMentionList;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMsgGroupManageMemberBinding(@NonNull LinearLayout rootView,
      @NonNull EditText searchEdittext, @NonNull EasyRecyclerView searchMentionList,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.searchEdittext = searchEdittext;
    this.searchMentionList = searchMentionList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMsgGroupManageMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMsgGroupManageMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so parent only supplies layout
    // params here. The view is added by hand below, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_msg_group_manage_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMsgGroupManageMemberBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still holding that view's id, so the exception names the
    // first missing view. For example, a layout lacking search_mention_list reports that id and
    // never looks up the toolbar.
    missingId: {
      id = R.id.search_edittext;
      EditText searchEdittext = rootView.findViewById(id);
      if (searchEdittext == null) {
        break missingId;
      }

      id = R.id.search_mention_list;
      EasyRecyclerView searchMentionList = rootView.findViewById(id);
      if (searchMentionList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMsgGroupManageMemberBinding((LinearLayout) rootView, searchEdittext,
          searchMentionList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
