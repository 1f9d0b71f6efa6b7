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
 * Binds PhotoPickActivity4Vivo's views and its clicks (preview, close or open the album list, finish); unbind releases them and may run only once.
 */
public class PhotoPickActivity4Vivo_ViewBinding implements Unbinder {
  private PhotoPickActivity4Vivo target;

  private View viewBtnPreview;

  private View viewActPickAlbumLayout;

  private View viewAlbumName;

  private View viewBtnNext;

  public PhotoPickActivity4Vivo_ViewBinding(PhotoPickActivity4Vivo target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoPickActivity4Vivo_ViewBinding(final PhotoPickActivity4Vivo target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.act_pick_album_layout, "field 'mAlbumLayout' and method 'hideAlbumDropdown'");
    target.mAlbumLayout = view;
    viewActPickAlbumLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideAlbumDropdown();
      }
    });
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.act_pick_image, "field 'mRecycler'", RecyclerView.class);
    target.mAlbumRecycler = Utils.findRequiredViewAsType(source, R.id.act_pick_album, "field 'mAlbumRecycler'", RecyclerView.class);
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
    view = Utils.findRequiredView(source, R.id.album_name, "field 'mAlbumName' and method 'showAlbumDrapdown'");
    target.mAlbumName = Utils.castView(view, R.id.album_name, "field 'mAlbumName'", TextView.class);
    viewAlbumName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAlbumDrapdown();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_preview, "field 'mPreview' and method 'onSelectedPreview'");
    target.mPreview = view;
    viewBtnPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectedPreview();
      }
    });
    target.mOriginalCheck = Utils.findRequiredViewAsType(source, R.id.act_photo_original, "field 'mOriginalCheck'", CheckBox.class);
    target.mOriginalTips = Utils.findRequiredViewAsType(source, R.id.act_photo_original_tips, "field 'mOriginalTips'", TextView.class);
    target.mOriginalLayout = Utils.findRequiredView(source, R.id.act_photo_original_layout, "field 'mOriginalLayout'");
  }

  @Override
  public void unbind() {
    PhotoPickActivity4Vivo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlbumLayout = null;
    target.mRecycler = null;
    target.mAlbumRecycler = null;
    target.mComplete = null;
    target.mNextCount = null;
    target.mAlbumName = null;
    target.mPreview = null;
    target.mOriginalCheck = null;
    target.mOriginalTips = null;
    target.mOriginalLayout = null;

    viewBtnPreview.setOnClickListener(null);
    viewBtnPreview = null;
    viewActPickAlbumLayout.setOnClickListener(null);
    viewActPickAlbumLayout = null;
    viewAlbumName.setOnClickListener(null);
    viewAlbumName = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
