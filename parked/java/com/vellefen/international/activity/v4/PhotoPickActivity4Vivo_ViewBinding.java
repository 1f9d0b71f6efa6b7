package com.vellefen.international.activity.v4;

import android.view.View;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.vellefen.international.view.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.weibocare.R;

/**
 * ButterKnife binding for PhotoPickActivity4Vivo: its @BindView fields and @OnClick methods, written by hand in the
 * form of the checked-in _ViewBinding classes.
 */
public class PhotoPickActivity4Vivo_ViewBinding implements Unbinder {
  private PhotoPickActivity4Vivo target;

  private View viewbtn_preview;
  private View viewact_pick_album_layout;
  private View viewalbum_name;
  private View viewbtn_next;

  public PhotoPickActivity4Vivo_ViewBinding(PhotoPickActivity4Vivo target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoPickActivity4Vivo_ViewBinding(final PhotoPickActivity4Vivo target, View source) {
    this.target = target;

    target.mAlbumLayout = Utils.findRequiredViewAsType(source, R.id.act_pick_album_layout, "field 'mAlbumLayout'", View.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.act_pick_image, "field 'mRecycler'", RecyclerView.class);
    target.mAlbumRecycler = Utils.findRequiredViewAsType(source, R.id.act_pick_album, "field 'mAlbumRecycler'", RecyclerView.class);
    target.mComplete = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mComplete'", TextView.class);
    target.mNextCount = Utils.findRequiredViewAsType(source, R.id.btn_next_count, "field 'mNextCount'", TextView.class);
    target.mAlbumName = Utils.findRequiredViewAsType(source, R.id.album_name, "field 'mAlbumName'", TextView.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.btn_preview, "field 'mPreview'", View.class);
    target.mOriginalCheck = Utils.findRequiredViewAsType(source, R.id.act_photo_original, "field 'mOriginalCheck'", CheckBox.class);
    target.mOriginalTips = Utils.findRequiredViewAsType(source, R.id.act_photo_original_tips, "field 'mOriginalTips'", TextView.class);
    target.mOriginalLayout = Utils.findRequiredViewAsType(source, R.id.act_photo_original_layout, "field 'mOriginalLayout'", View.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_preview, "method 'onSelectedPreview'");
    viewbtn_preview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectedPreview();
      }
    });
    view = Utils.findRequiredView(source, R.id.act_pick_album_layout, "method 'hideAlbumDropdown'");
    viewact_pick_album_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideAlbumDropdown();
      }
    });
    view = Utils.findRequiredView(source, R.id.album_name, "method 'showAlbumDrapdown'");
    viewalbum_name = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAlbumDrapdown();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextPress'");
    viewbtn_next = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextPress();
      }
    });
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
    viewbtn_preview.setOnClickListener(null);
    viewbtn_preview = null;
    viewact_pick_album_layout.setOnClickListener(null);
    viewact_pick_album_layout = null;
    viewalbum_name.setOnClickListener(null);
    viewalbum_name = null;
    viewbtn_next.setOnClickListener(null);
    viewbtn_next = null;
  }
}
