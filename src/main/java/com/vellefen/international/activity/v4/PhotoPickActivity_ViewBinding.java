package com.vellefen.international.activity.v4;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.weibocare.R;
import com.vellefen.international.view.CheckBox;

/**
 * Binds PhotoPickActivity's views and its clicks (preview, close or open the album list, finish); unbind releases them and may run only once.
 */
public class PhotoPickActivity_ViewBinding implements Unbinder {
  private PhotoPickActivity target;

  private View viewBtnPreview;

  private View viewActPickAlbumLayout;

  private View viewActPickBack;

  private View viewBtnNext;

  public PhotoPickActivity_ViewBinding(PhotoPickActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoPickActivity_ViewBinding(final PhotoPickActivity target, View source) {
    this.target = target;

    View view;
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.act_pick_image, "field 'mRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mComplete' and method 'onNextPress'");
    target.mComplete = Utils.castView(view, R.id.btn_next, "field 'mComplete'", TextView.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextPress();
      }
    });
    target.mNextCount = Utils.findRequiredViewAsType(source, R.id.btn_next_count, "field 'mNextCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_preview, "field 'mPreview' and method 'onSelectedPreview'");
    target.mPreview = view;
    viewBtnPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectedPreview();
      }
    });
    target.mAlbumName = Utils.findRequiredViewAsType(source, R.id.album_name, "field 'mAlbumName'", TextView.class);
    target.mAlbumRecycler = Utils.findRequiredViewAsType(source, R.id.act_pick_album, "field 'mAlbumRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.act_pick_album_layout, "field 'mAlbumLayout' and method 'hideAlbumDropdown'");
    target.mAlbumLayout = view;
    viewActPickAlbumLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideAlbumDropdown();
      }
    });
    target.mOriginalCheck = Utils.findRequiredViewAsType(source, R.id.act_photo_original, "field 'mOriginalCheck'", CheckBox.class);
    target.mOriginalLayout = Utils.findRequiredView(source, R.id.act_photo_original_layout, "field 'mOriginalLayout'");
    target.mOriginalTips = Utils.findRequiredViewAsType(source, R.id.act_photo_original_tips, "field 'mOriginalTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.act_pick_back, "method 'showAlbumDrapdown'");
    viewActPickBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAlbumDrapdown();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoPickActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mComplete = null;
    target.mNextCount = null;
    target.mPreview = null;
    target.mAlbumName = null;
    target.mAlbumRecycler = null;
    target.mAlbumLayout = null;
    target.mOriginalCheck = null;
    target.mOriginalLayout = null;
    target.mOriginalTips = null;

    viewBtnPreview.setOnClickListener(null);
    viewBtnPreview = null;
    viewActPickAlbumLayout.setOnClickListener(null);
    viewActPickAlbumLayout = null;
    viewActPickBack.setOnClickListener(null);
    viewActPickBack = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
