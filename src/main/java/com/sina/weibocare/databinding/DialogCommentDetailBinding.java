/*
 * Wraps the dialog_comment_detail layout and exposes a bottom bar with avatar and comment text, a
 * cancel icon, a description text and a comment list. inflate creates the tree under an optional
 * parent and always finishes with bind, so both entry points share the same checks. bind looks up
 * six ids under the root in a fixed order and builds the binding only when all are present,
 * casting the root to FrameLayout. A missing id stops the search at once and turns into an
 * exception naming that id.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;
import com.vellefen.international.view.FixedImageView;
import com.vellefen.international.view.SizedTextView;

public final class DialogCommentDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actDetailBottom;

  @NonNull
  public final FixedImageView actDetailBottomAvatar;

  @NonNull
  public final SizedTextView actDetailBottomComment;

  @NonNull
  public final FixedImageView commentDialogCancel;

  @NonNull
  public final TextView commentDialogDesc;

  @NonNull
  public final EasyRecyclerView commentDialogRecycler;

  private DialogCommentDetailBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actDetailBottom, @NonNull FixedImageView actDetailBottomAvatar,
      @NonNull SizedTextView actDetailBottomComment,
      @NonNull FixedImageView commentDialogCancel, @NonNull TextView commentDialogDesc,
      @NonNull EasyRecyclerView commentDialogRecycler) {
    this.rootView = rootView;
    this.actDetailBottom = actDetailBottom;
    this.actDetailBottomAvatar = actDetailBottomAvatar;
    this.actDetailBottomComment = actDetailBottomComment;
    this.commentDialogCancel = commentDialogCancel;
    this.commentDialogDesc = commentDialogDesc;
    this.commentDialogRecycler = commentDialogRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent is given, so the root must be placed into a container by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params while attachment is left to the next step; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_comment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentDetailBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error can name it.
    int id;
    // Lookups go act_detail_bottom, its avatar, its comment, then the cancel icon, description and
    // recycler; only the first missing one is reported.
    missingId: {
      id = R.id.act_detail_bottom;
      LinearLayout actDetailBottom = rootView.findViewById(id);
      if (actDetailBottom == null) {
        break missingId;
      }

      id = R.id.act_detail_bottom_avatar;
      // Found anywhere beneath the root, not only among its direct children, because findViewById
      // searches the whole subtree.
      FixedImageView actDetailBottomAvatar = rootView.findViewById(id);
      if (actDetailBottomAvatar == null) {
        break missingId;
      }

      id = R.id.act_detail_bottom_comment;
      SizedTextView actDetailBottomComment = rootView.findViewById(id);
      if (actDetailBottomComment == null) {
        break missingId;
      }

      id = R.id.comment_dialog_cancel;
      FixedImageView commentDialogCancel = rootView.findViewById(id);
      if (commentDialogCancel == null) {
        break missingId;
      }

      id = R.id.comment_dialog_desc;
      // Declared as TextView, so the view with this id must be a TextView or subclass or the
      // implicit cast throws ClassCastException.
      TextView commentDialogDesc = rootView.findViewById(id);
      if (commentDialogDesc == null) {
        break missingId;
      }

      id = R.id.comment_dialog_recycler;
      EasyRecyclerView commentDialogRecycler = rootView.findViewById(id);
      if (commentDialogRecycler == null) {
        break missingId;
      }

      // All six views exist at this point; the root passed to bind must be a FrameLayout for this
      // cast to hold.
      return new DialogCommentDetailBinding((FrameLayout) rootView, actDetailBottom,
          actDetailBottomAvatar, actDetailBottomComment, commentDialogCancel, commentDialogDesc,
          commentDialogRecycler);
    }
    // If only the recycler is missing, id is comment_dialog_recycler and that name ends the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
