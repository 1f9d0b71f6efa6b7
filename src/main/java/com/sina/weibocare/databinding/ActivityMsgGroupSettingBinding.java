/*
 * Binds R.layout.activity_msg_group_setting, whose root is a CoordinatorLayout, to a progress bar
 * and an EasyRecyclerView. inflate builds the view tree and hands it to bind. bind resolves both
 * ids in order and constructs the binding only when both exist; otherwise it throws a
 * NullPointerException naming the missing id.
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
import com.vellefen.international.view.VellefenProgressbar;

public final class ActivityMsgGroupSettingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final VellefenProgressbar msgSetProgress;

  @NonNull
  public final EasyRecyclerView recyclerView;

  private ActivityMsgGroupSettingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull VellefenProgressbar msgSetProgress, @NonNull EasyRecyclerView recyclerView) {
    this.rootView = rootView;
    this.msgSetProgress = msgSetProgress;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMsgGroupSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMsgGroupSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards keeps the parent's layout params while this method
    // decides attachment itself. inflate(inflater) passes a null parent, so the root's own layout_
    // attributes from the XML are not applied.
    View root = inflater.inflate(R.layout.activity_msg_group_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMsgGroupSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.msg_set_progress;
      VellefenProgressbar msgSetProgress = rootView.findViewById(id);
      if (msgSetProgress == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      EasyRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires rootView to be a CoordinatorLayout, so bind called on another root type
      // fails here even when both child ids resolve.
      return new ActivityMsgGroupSettingBinding((CoordinatorLayout) rootView, msgSetProgress,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
