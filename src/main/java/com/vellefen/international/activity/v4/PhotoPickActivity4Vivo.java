/*
 * Lets the user pick photos or one MP4 video from device storage, browse them by folder, or
 * capture new media, then either returns the choice to the caller or opens the compose screen with
 * a draft. onCreate reads a PhotoPickConfig, builds the grid and the folder dropdown, and starts
 * loading media only after storage permission is granted. The loaded cursor arrives through an
 * EventBus event, and onLoadAllMediaFinished fills mAllPhoto, mAlbumMap and mAlbumNameSorted in
 * place. The selection lives in pickConfig, which the grid adapter, the preview viewers and the
 * camera results all change, so each of those paths refreshes the bottom bar and the grid
 * afterwards. Finishing goes through onNextPress, except the single-mode paths in onPreview, which
 * build their own result.
 */
package com.vellefen.international.activity.v4;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.FixedLinearLayoutManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.lib.weico.UmengAgent;
import com.lib.weico.WIActions;
import com.talrafen.ImageShow;
import com.talrafen.ScaleType;
import com.talrafen.build.PhotoPickImageBuild;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.vellefen.international.flux.Events;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.BaseActivity;
import com.vellefen.international.activity.CoverCropActivity;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.adapter.PhotoPickRecyclerAdapter;
import com.vellefen.international.adapter.PhotoPickRecyclerAdapter4Vivo;
import com.vellefen.international.camera.CameraSendActivity;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.fragment.RequestStorePermissionFragment;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.vellefen.draft.DraftBitmap;
import com.vellefen.international.model.vellefen.draft.DraftVideo;
import com.vellefen.international.model.vellefen.draft.DraftWeibo;
import com.vellefen.international.other.MediaLoader;
import com.vellefen.international.util.OutlineProvider;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.FileUtil;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.view.CheckBox;
import com.vellefen.international.view.MySimpleRecycleAdapter;
import com.vellefen.international.view.RecyclerViewHolder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implements the grid adapter's listener, so selection changes and taps in the photo grid call
 * back into onSelect, onDeselect and onPreview.
 */
public class PhotoPickActivity4Vivo extends BaseActivity implements
        PhotoPickRecyclerAdapter.OnPhotoActionListener {

    /**
     * Extra keys for the result Intent built by onNextPress and onPreview; the caller reads the
     * selected paths, video and original flag back by these names.
     */
    public static final String SELECTED_PHOTOS = "selectedPath";
    public static final String SELECTED_VIDEO = "selectedVideo";
    public static final String SELECTED_ORIGINAL = "selectedOriginal";
    /**
     * Read from the launching Intent in onCreate; when true, onNextPress opens the compose screen
     * with a draft instead of returning a result.
     */
    public static final String CREATE_WEIBO = "createWeibo";
    /**
     * Values compared with pickConfig.selectMode: in MUTI_MODE the bottom bar with count, preview
     * and original toggle is shown, while in SINGLE_MODE it is hidden and a tap in onPreview
     * finishes at once.
     */
    public static final int MUTI_MODE = 0;
    public static final int SINGLE_MODE = 1;
    public static final int MAX_SIZE = 18;
    @BindView(R.id.act_pick_album_layout)
    View mAlbumLayout;
    @BindView(R.id.act_pick_image)
    RecyclerView mRecycler;
    @BindView(R.id.act_pick_album)
    RecyclerView mAlbumRecycler;
    @BindView(R.id.btn_next)
    TextView mComplete;
    @BindView(R.id.btn_next_count)
    TextView mNextCount;
    @BindView(R.id.album_name)
    TextView mAlbumName;
    @BindView(R.id.btn_preview)
    View mPreview;
    @BindView(R.id.act_photo_original)
    CheckBox mOriginalCheck;
    @BindView(R.id.act_photo_original_tips)
    TextView mOriginalTips;
    @BindView(R.id.act_photo_original_layout)
    View mOriginalLayout;
    /**
     * Maps a folder name to its media paths; LinkedHashMap keeps folders in the order the cursor
     * first meets them. After a load it also maps the all-media label to mAllPhoto and, if videos
     * were found, the video label to mAllVideo.
     */
    Map<String, List<String>> mAlbumMap = new LinkedHashMap<>();
    /**
     * Names listed in the dropdown. After each load, index 0 is the all-media label, and the video
     * label is inserted at index 1 when any videos exist.
     */
    List<String> mAlbumNameSorted = new ArrayList<>();
    /**
     * Every loaded path in cursor order. When enableCamera is set, entry 0 is the CAMERA_PATH
     * marker rather than a file. The grid adapter is built on this same list, so clearing,
     * refilling or inserting into it changes what the all-media grid shows.
     */
    List<String> mAllPhoto = new ArrayList<>();
    /**
     * Selection state shared with the grid adapter and the preview viewers: selected image paths,
     * selected video, the original flag and the limits. Every method dereferences it, which is why
     * onCreate finishes when the launcher sent none.
     */
    PhotoPickConfig pickConfig;
    /**
     * Request code used both for the in-app camera activity and for the system photo and video
     * capture intents; onActivityResult handles both under this one case.
     */
    public static final int CAMERA_WITH_DATA = 3023;
    /**
     * Marker stored in media lists in place of a path to stand for the camera entry; the dropdown
     * skips it when choosing a folder thumbnail and when counting items.
     */
    public static final String CAMERA_PATH = "CAMERA_PATH";
    /**
     * Output file given to the system capture intent. onActivityResult reads it back only on the
     * system-camera branch, since CameraSendActivity returns its own path.
     */
    private File mCameraPhotoFile;
    private LoaderManager mLoaderManager;
    private MySimpleRecycleAdapter<String> mAlbumAdapter;
    private PhotoPickRecyclerAdapter4Vivo mPhotoAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * Video paths only, filled alongside mAllPhoto during a load; shown as its own album when
     * video is enabled and non-empty.
     */
    private List<String> mAllVideo = new ArrayList<>();
    private boolean mCreateWeibo;

    /**
     * Builds a system still-capture Intent that writes to the given file through the URI from
     * Utils.getUriCompat instead of returning a thumbnail.
     */
    public static Intent getTakePickIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getUriCompat(file));
        return intent;
    }

    /**
     * Video counterpart of getTakePickIntent: same output handling, plus quality 1, full screen
     * and a 10-second duration limit.
     */
    public static Intent getTakeVideoIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getUriCompat(file));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);                          //画质
        intent.putExtra(MediaStore.EXTRA_FULL_SCREEN, true);                        //全屏
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);                       //拍摄最大时长限制
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views and listeners are set up first, and initData, which starts the
        // media loader, runs only from the permission callback once access is granted. A denial
        // shows a failure toast and finishes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);
        ButterKnife.bind(this);
        pickConfig = (PhotoPickConfig) getIntent().getSerializableExtra("pickConfig");

        // A missing config finishes before initView, initListener or any loader touches
        // pickConfig.
        if (pickConfig == null) {
            finish();
            return;
        }
        mCreateWeibo = getIntent().getBooleanExtra(CREATE_WEIBO, false);
        UmengAgent.onEvent(me, "open_photo_pick", "open_activity");
        initView();
        initListener();
        RequestStorePermissionFragment f = new RequestStorePermissionFragment();
        f.setCallback(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                if (aBoolean) {
                    initData();
                } else {
                    UIManager.showToast(R.string.operation_fail);
                    finish();
                }

                return null;
            }
        });
        f.requestPermission(me);

        // Registration lets CameraPreviewEvent and PhotoCursorLoadOldEvent reach the
        // onEventMainThread handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);

    }

    @Override
    public void initView() {
        // Safe to call before the grid exists, because it touches only bottom-bar views and
        // pickConfig.
        updateBottomBar();
        findViewById(R.id.act_pick_bottom).setVisibility(pickConfig.selectMode == MUTI_MODE ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(pickConfig.finishText)) {
            mComplete.setText(pickConfig.finishText);
        }
        setUpToolbar("");
        mLayoutManager = new GridLayoutManager(this, 3);
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.addItemDecoration(new SpaceDecoration(10));
        mRecycler.setHasFixedSize(true);

        // The dropdown takes two thirds of the screen height minus 86dp; for example, a 1920px
        // screen at density 3 gives 1280 - 258 = 1022px. Translating it up by its own height keeps
        // it hidden until showAlbumDrapdown slides it to 0.
        int albumHeight = WApplication.requestScreenHeight() * 2 / 3 - Utils.dip2px(86);
        mAlbumRecycler.getLayoutParams().height = albumHeight;
        mAlbumRecycler.setTranslationY(-albumHeight);
        // The adapter is handed mAllPhoto itself, so the grid first shows all media and fills in
        // when the loader repopulates that list.
        mPhotoAdapter = new PhotoPickRecyclerAdapter4Vivo(mAllPhoto, pickConfig);
        mPhotoAdapter.setPhotoActionListener(this);
        mRecycler.setAdapter(mPhotoAdapter);
        mRecycler.setHasFixedSize(true);

        mAlbumAdapter = new MySimpleRecycleAdapter<String>(
                mAlbumNameSorted,
                R.layout.photopick_album_item) {

            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
                // Each folder row shows its first item as the thumbnail, skipping the camera
                // marker when the folder holds more than the marker, and the count excludes the
                // marker. For example, [CAMERA_PATH, a.jpg, b.jpg] shows a.jpg and "(2)".
                final String albumName = getItem(position);
                (holder.getTextView(R.id.foldName)).setText(albumName);
                List<String> albumPicList = mAlbumMap.get(albumName);
                if (albumPicList != null && albumPicList.size() > 0) {
                    String previewPic = albumPicList.get(0);
                    if (previewPic.equals(CAMERA_PATH) && albumPicList.size() > 1) {
                        previewPic = albumPicList.get(1);
                    }
                    ImageLoaderKt.with(holder.itemView.getContext())
                            .load(new File(previewPic))
                            .placeholderRes(R.drawable.image_default)
                            .transform(Transformation.centerCrop)
                            .tag(Constant.scrollTag)
                            .into(holder.getImageView(R.id.foldIcon));
                    OutlineProvider.INSTANCE.updateView(holder.getImageView(R.id.foldIcon), 2f);
                    int mediaCount = CAMERA_PATH.equals(albumPicList.get(0)) ? albumPicList.size() - 1 : albumPicList.size();
                    holder.getTextView(R.id.photoCount).setText(String.format("(%d)", mediaCount));
                }
                holder.itemView.setOnClickListener(new SingleOnClickListener() {
                    @Override
                    protected void click(View v) {
                        // Tapping a folder swaps the grid's backing list to the list object stored
                        // in mAlbumMap. The title text set here is later compared with the
                        // all-media label in onActivityResult to decide whether an inserted
                        // capture is on screen.
                        mPhotoAdapter.setItems(mAlbumMap.get(albumName));
                        mPhotoAdapter.notifyDataSetChanged();
                        mAlbumName.setText(albumName);
                        hideAlbumDropdown();
                    }
                });
            }
        };
        mAlbumRecycler.setLayoutManager(new FixedLinearLayoutManager(me));
        mAlbumRecycler.setAdapter(mAlbumAdapter);
        mAlbumRecycler.setHasFixedSize(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @OnClick(R.id.btn_preview)
    public void onSelectedPreview() {
        // Opens a viewer over the current selection only, starting at its first item; an empty
        // selection does nothing. If the viewer changes the selection, its notify listener
        // refreshes the bar and the grid, and closing it with the done flag finishes through
        // onNextPress.
        if (pickConfig.getSize() == 0) return;

        ImageShow.wrap(new PhotoPickImageBuild(
                (ArrayList<String>) pickConfig.selectedPath,
                pickConfig, PhotoPickImageBuild.getPhotoPickMode(), 0)
                .needTransOpenWithBg()
                .enablePreviewSelected()
                .addNotifyListener(new PhotoPickImageBuild.NotifyDataListener() {
                    @Override
                    public void notifyData() {
                        updateBottomBar();
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                }))
                .setCurrentIndex(0)
                .setScaleType(ScaleType.CENTER_CROP)
                .addListener(new ImageShow.DialogCancelListener() {
                    @Override
                    public void cancel(Intent intent) {
                        if (intent != null && intent.getBooleanExtra("done", false)) {
                            onNextPress();
                        }
                    }
                })
                .show(this);
    }

    @Override
    public void initListener() {
        if (pickConfig.isDisplayOriginalButton) {
            mOriginalLayout.setVisibility(View.VISIBLE);
        } else {
            mOriginalLayout.setVisibility(View.GONE);
        }

        // The tap sets pickConfig.isOriginal to the opposite of the checkbox's current state and
        // then flips the checkbox, keeping the two in step; updateBottomBar later re-syncs the box
        // from pickConfig.
        mOriginalLayout.setOnClickListener(new SingleOnClickListener() {
            @Override
            protected void click(View v) {
                if (mOriginalCheck.isChecked()) {
                    pickConfig.setOriginal(false);
                } else {
                    pickConfig.setOriginal(true);
                }
                mOriginalCheck.setChecked(!mOriginalCheck.isChecked(), true);
            }
        });
    }

    private void updateBottomBar() {
        // Only multi mode shows the bottom bar, so single mode returns early. With no selection
        // the next button is disabled and the counter is blank; three selected paths show "3".
        if (pickConfig.selectMode != MUTI_MODE)
            return;
        int count = pickConfig.getSize();
        mComplete.setEnabled(count != 0);
        mNextCount.setText(count == 0 ? "" : String.valueOf(count));
        mPreview.setVisibility(pickConfig.selectMode == SINGLE_MODE ? View.GONE : View.VISIBLE);
        mOriginalCheck.setChecked(pickConfig.isOriginal, false);
        showFileSize();
    }

    /**
     * Images take priority: it shows the total size of the selected images with the photo label.
     * Only when no image is selected and a video is, it shows that video's size with the video
     * label. With neither, the label is given an empty string.
     */
    private void showFileSize() {
        int sizeTextRes = R.string.photo_original_size;
        String fileSize = null;
        if (pickConfig.selectedPath != null && pickConfig.selectedPath.size() > 0) {
            fileSize = FileUtil.sumFileSize(pickConfig.selectedPath);
        } else if (!StringUtil.isEmpty(pickConfig.selectVideo)) {
            fileSize = FileUtil.sumFileSize(Collections.singletonList(pickConfig.selectVideo));
            sizeTextRes = R.string.video_original_size;
        }
        mOriginalTips.setText(getString(sizeTextRes, StringUtil.isEmpty(fileSize) ? "" : fileSize));
    }

    @OnClick(R.id.act_pick_album_layout)
    public void hideAlbumDropdown() {
        LogUtil.d("action start hide");
        mAlbumRecycler.animate()
                .setDuration(400)
                .translationY(-mAlbumRecycler.getHeight())
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LogUtil.d("action end  hide");
                        mAlbumLayout.setVisibility(View.GONE);
                    }
                }).start();
    }

    @OnClick(R.id.album_name)
    public void showAlbumDrapdown() {
        if (mAlbumLayout.getVisibility() == View.VISIBLE) {
            hideAlbumDropdown();
            return;
        }

        mAlbumLayout.setVisibility(View.VISIBLE);
        LogUtil.d("action end  show");
        // setListener(null) clears the end listener left by a previous hide; the animator keeps
        // listeners between runs, so without this the hide's onAnimationEnd would set the layout
        // GONE as soon as the show finished.
        mAlbumRecycler.animate()
                .setDuration(400)
                .translationY(0)
                .setListener(null)
                .setInterpolator(new FastOutSlowInInterpolator()).start();
    }

    @OnClick(R.id.btn_next)
    public void onNextPress() {
        // In compose mode an empty selection only shows a toast. Otherwise a selected video takes
        // precedence and becomes the draft's video. Without one, each selected path becomes a
        // DraftBitmap carrying the original flag. The compose screen opens and this activity
        // finishes.
        if (mCreateWeibo) {
            if (pickConfig.selectedPath.size() == 0 && StringUtil.isEmpty(pickConfig.selectVideo)) {
                UIManager.showSystemToast("没有选择任何内容");
                return;
            }
            DraftWeibo draftWeibo = new DraftWeibo();
            if (!StringUtil.isEmpty(pickConfig.selectVideo)) {
                DraftVideo draftVideo = new DraftVideo(pickConfig.selectVideo);
                draftWeibo.setVideo(draftVideo);
            } else if (pickConfig.selectedPath.size() > 0) {
                List<DraftBitmap> bitmaps = new ArrayList<>(pickConfig.selectedPath.size());
                for (String path : pickConfig.selectedPath) {
                    DraftBitmap draftBitmap = new DraftBitmap(path);
                    draftBitmap.enableOriginal(pickConfig.isOriginal);
                    bitmaps.add(draftBitmap);
                }
                draftWeibo.setBitmaps(bitmaps);
            }
            Intent intent = new Intent(this.me, SeaComposeActivity.class);
            intent.putExtra("draft", draftWeibo);
            WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
            finish();
            return;
        }
        // Otherwise the selected paths, video and original flag go back to the caller as RESULT_OK
        // under the SELECTED_* keys.
        Intent intent = new Intent();
        intent.putStringArrayListExtra(SELECTED_PHOTOS, (ArrayList<String>) pickConfig.selectedPath);
        intent.putExtra(SELECTED_VIDEO, pickConfig.selectVideo);
        intent.putExtra(SELECTED_ORIGINAL, pickConfig.isOriginal);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initData() {
        // Starts loader id 1 with MediaLoader; the PhotoCursorLoadOldEvent handler destroys loader
        // 1 after the cursor has been read.
        mLoaderManager = getSupportLoaderManager();
        mLoaderManager.initLoader(1, null/*bundle*/, new MediaLoader(this));
    }

    public void onEventMainThread(Events.CameraPreviewEvent event) {
        // Camera entry is refused while a video is selected or when the image count already equals
        // pickConfig.max.
        if (!StringUtil.isEmpty(pickConfig.selectVideo)) {
            UIManager.showSystemToast(R.string.photo_pick_video_limit);
            return;
        }

        if (pickConfig.selectedPath.size() == pickConfig.max) {
            UIManager.showSystemToast(getString(R.string.max_image_size));
            return;
        }
        UmengAgent.onEvent(me, "open_photo_pick", "open_camera");

        try {
            // These values map a dialog row position to photo or video. Photos already selected or
            // video disabled gives the rows [photo], so photo is 0. Both allowed gives [photo,
            // video], so photo is 0 and video is 1. The defaults, video 0 and photo 1, fit a
            // video-only list.
            int cameraPhotoCase = 1, cameraVideoCase = 0;
            // On API 21 and up, unless the system camera is forced, the in-app CameraSendActivity
            // is used, with task_type 1 passed when video is disabled. Otherwise a bottom sheet
            // offers the system photo or video capture.
            if (Build.VERSION.SDK_INT >= 21 && !WApplication.isForceSystemCamera) {
                Intent i = new Intent(this, CameraSendActivity.class);
                i.putExtra("from", 1);
                if (!pickConfig.enableVideo) {
                    i.putExtra("task_type", 1);
                }
                startActivityForResult(i, CAMERA_WITH_DATA);
            } else {
                CharSequence[] items = {
                        getString(R.string.take_photo),
                        getString(R.string.take_video)
                };
                ArrayList<CharSequence> i_list = new ArrayList<>();
                if (pickConfig.selectedPath.size() > 0 || !pickConfig.enableVideo) {
                    i_list.add(items[0]);
                    cameraPhotoCase = 0;
                    cameraVideoCase = 1;
                } else if (!TextUtils.isEmpty(pickConfig.selectVideo)) {
                    i_list.add(items[1]);
                } else {
                    i_list.add(items[0]);
                    i_list.add(items[1]);
                    cameraPhotoCase = 0;
                    cameraVideoCase = 1;
                }
                EasyDialog.Builder<List<CharSequence>> builder = new EasyDialog.Builder<>(this);
                // Copied into final locals so the anonymous callback can capture them.
                final int oneCase = cameraPhotoCase, twoCase = cameraVideoCase;
                builder.items(i_list).bottomSheetMode()
                        .itemsCallback(new EasyDialog.ListCallback() {
                            @Override
                            public void onItemClick(EasyDialog dialog, View itemView, int position, Object text) {
                                Intent intent;
                                if (position == oneCase) {
                                    // The target file is kept in mCameraPhotoFile because system
                                    // capture writes to EXTRA_OUTPUT, and onActivityResult needs
                                    // this path to find the result.
                                    mCameraPhotoFile = new File(Constant.SD_IMAGE_PATH, FileUtil.getPhotoFileName());
                                    intent = getTakePickIntent(mCameraPhotoFile);
                                    startActivityForResult(intent, CAMERA_WITH_DATA);
                                } else if (position == twoCase) {
                                    mCameraPhotoFile = new File(Constant.SD_IMAGE_VIDEO, FileUtil.getVideoFileName());
                                    intent = getTakeVideoIntent(mCameraPhotoFile);
                                    startActivityForResult(intent, CAMERA_WITH_DATA);
                                }
                            }
                        })
                        .showListener(new OnSkinDialogShowListener())
                        .show();
            }
        } catch (ActivityNotFoundException e) {
            UIManager.showSystemToast(R.string.camera_not_found);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of every request code are ignored.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case CAMERA_WITH_DATA:
                String cameraPhotoPath = "";
                // The path source must match the branch used at launch: the in-app camera returns
                // it as the media_url extra, while the system camera wrote to mCameraPhotoFile.
                if (Build.VERSION.SDK_INT >= 21 && !WApplication.isForceSystemCamera) {
                    cameraPhotoPath = data.getStringExtra("media_url");
                } else {
                    if (mCameraPhotoFile != null)
                        cameraPhotoPath = mCameraPhotoFile.getPath();
                }
                if (!TextUtils.isEmpty(cameraPhotoPath)) {
                    // The capture is inserted right after the camera entry, or at the front when
                    // there is none, so it appears first among the media. The grid is notified
                    // only when the all-media album is showing, as judged by the title text.
                    int index = pickConfig.enableCamera ? 1 : 0;
                    mAllPhoto.add(index, cameraPhotoPath);
                    if (mAlbumName.getText().toString().equals(getString(R.string.all_photo))) {
                        mPhotoAdapter.notifyItemInserted(index);
                    }
                    // An MP4 shorter than 3000 ms gets a toast but stays in the list. A long
                    // enough video is taken only when no images are selected, and then it finishes
                    // at once through onNextPress.
                    if (cameraPhotoPath.endsWith(".mp4")) {
                        if (FileUtil.getVideoDuration(cameraPhotoPath) < 3 * 1000) {
                            UIManager.showSystemToast(Res.getString(R.string.photo_pick_video_too_small));
                            return;
                        }
                        // 视频已选图片也选了
                        if (pickConfig.selectedPath.size() == 0) {
                            pickConfig.selectVideo = cameraPhotoPath;
                            onNextPress();
                        } else {
                            UIManager.showSystemToast(Res.getString(R.string.video_image_no_send));
                        }
                    } else if (cameraPhotoPath.endsWith(".jpg")) {
                        // 如果已经选择了视频就不能在选择图片
                        if (TextUtils.isEmpty(pickConfig.selectVideo)) {
                            if (pickConfig.selectMode == SINGLE_MODE) {
                                pickConfig.selectedPath.clear();
                                pickConfig.selectedPath.add(cameraPhotoPath);
                                onNextPress();
                            } else {
                                pickConfig.selectedPath.add(cameraPhotoPath);
                                mAlbumAdapter.notifyDataSetChanged();
                                updateBottomBar();
                            }
                        } else {
                            UIManager.showSystemToast(Res.getString(R.string.video_image_no_send));
                        }
                    }
                }
                break;
            // Replaces the whole selection, the video and the original flag with what the result
            // carries, using the same extra names as the SELECTED_* keys. A true done flag
            // finishes; otherwise the bar and the grid are refreshed.
            case 1028:
                ArrayList<String> list = data.getStringArrayListExtra("selectedPath");
                String video = data.getStringExtra("selectedVideo");
                boolean done = data.getBooleanExtra("done", false);
                pickConfig.isOriginal = data.getBooleanExtra("selectedOriginal", false);
                pickConfig.selectVideo = video;
                pickConfig.selectedPath.clear();
                if (list != null) {
                    pickConfig.selectedPath.addAll(list);
                }
                if (done) {
                    onNextPress();
                } else {
                    updateBottomBar();
                    mPhotoAdapter.notifyDataSetChanged();
                }
                break;
            // Result of the crop screen opened from onPreview: the selection is replaced by the
            // returned paths and the activity finishes; a returned empty list leaves the selection
            // empty.
            case 10035:
                List<String> images = data.getStringArrayListExtra("selectedPath");
                pickConfig.selectedPath.clear();
                if (images.size() > 0) {
                    pickConfig.selectedPath.addAll(images);
                    onNextPress();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the application-wide LIST_ALL_PICTURE and, when the video-duration cache holds
        // entries, saves it as JSON under key_cache_video_duration. Any serialization or save
        // error is swallowed, so unregistering from EventBus still runs.
        WApplication.LIST_ALL_PICTURE = null;
        if (WApplication.cVideoDurationCache.size() != 0) {
            try {
                String json = JsonUtil.getInstance().toJson(WApplication.cVideoDurationCache);
                Setting.getInstance().saveString("key_cache_video_duration", json);
            } catch (Throwable ignored) {
            }
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open dropdown first and leaves the activity only when it is hidden.
        if (mAlbumLayout.getVisibility() == View.VISIBLE) {
            hideAlbumDropdown();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the media lists from the delivered cursor, then destroys loader 1 so it stops
     * delivering.
     */
    public void onEventMainThread(Events.PhotoCursorLoadOldEvent event) {
        onLoadAllMediaFinished(event.cursor);
        getSupportLoaderManager().destroyLoader(1);

    }

    public void onLoadAllMediaFinished(Cursor data) {
        LogUtil.d("onLoadFinished");
        // The collections are cleared and refilled in place, because both adapters hold these
        // exact list objects and replacing them would leave the adapters on stale lists.
        mAlbumNameSorted.clear();
        mAlbumMap.clear();
        mAllPhoto.clear();
        mAllVideo.clear();
        mAlbumNameSorted.add(getString(R.string.all_photo));
        if (pickConfig.enableCamera) {
            mAllPhoto.add(CAMERA_PATH);
        }
        int dataCulum = data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        int typeCulum = data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE);
        // Skipped entries: empty paths, GIFs unless enableGif is set, videos when video is
        // disabled or the file is not MP4, and files missing on disk. Each remaining path goes to
        // mAllPhoto, to its parent folder's list, and to mAllVideo if it is a video; for example,
        // /sd/DCIM/Camera/a.jpg lands in folder "Camera".
        while (data != null && data.moveToNext()) {
            String imagePath = data.getString(dataCulum);
            int type = data.getInt(typeCulum);
            if (StringUtil.isEmpty(imagePath))
                continue;
            if (!pickConfig.enableGif && Utils.isGif(imagePath))
                continue;
            // no mp4 not support
            if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO && (!pickConfig.enableVideo || !Utils.isMp4(imagePath)))
                continue;
            File image = new File(imagePath);
            if (!image.exists()) continue;

            String foldName = image.getParentFile().getName();
            List<String> albumPicList = mAlbumMap.get(foldName);
            if (albumPicList == null) {
                albumPicList = new ArrayList<>();
                mAlbumMap.put(foldName, albumPicList);
                mAlbumNameSorted.add(foldName);
            }
            mAllPhoto.add(imagePath);
            if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                mAllVideo.add(imagePath);
            }
            albumPicList.add(imagePath);
        }
        // The all-media label maps to mAllPhoto, camera marker included, which is why the folder
        // row count subtracts one for it. The video album is inserted at index 1, directly below
        // all-media.
        mAlbumMap.put(getString(R.string.all_photo), mAllPhoto);
        //拼接所有媒体条目
        if (pickConfig.enableVideo && mAllVideo.size() != 0) {
            mAlbumNameSorted.add(1, getString(R.string.video));
            mAlbumMap.put(getString(R.string.video), mAllVideo);
        }
        mAlbumAdapter.notifyDataSetChanged();
        mPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelect(String path) {
        updateBottomBar();
        UmengAgent.onEvent(me, "open_photo_pick", Utils.isMp4(path) ? "select_video" : "select_photo");
    }

    @Override
    public void onDeselect(String path) {
        updateBottomBar();
        refreshCheckbox();
        UmengAgent.onEvent(me, "open_photo_pick", Utils.isMp4(path) ? "deselect_video" : "deselect_photo");
    }

    @Override
    public void onPreview(int position, String path, ImageView view) {
        // In single mode, crop-nine opens the crop screen with request code 10035. Otherwise the
        // tap finishes at once: an MP4 returns only the video extra, and any other path is added
        // to the selection and returned with it.
        if (pickConfig.selectMode == SINGLE_MODE) {
            if (pickConfig.isCropNine) {
                Intent intent = new Intent(me, CoverCropActivity.class);
                intent.putExtra("cover_url", path);
                intent.putExtra("BOOL_CROP_NINE", true);
                WIActions.startActivityForResult(intent, 10035, Constant.Transaction.PRESENT_UP);
                return;
            }
            Intent data = new Intent();
            if (Utils.isMp4(path)) {
                data.putExtra(SELECTED_VIDEO, path);
            } else {
                pickConfig.selectedPath.add(path);
                data.putStringArrayListExtra(SELECTED_PHOTOS, (ArrayList<String>) pickConfig.selectedPath);
            }

            data.putExtra(SELECTED_ORIGINAL, pickConfig.isOriginal);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // In multi mode the viewer opens over the list the grid currently shows.
            ArrayList<String> list = (ArrayList<String>) mPhotoAdapter.getItems();
            int cameraPos = 0;
            // The camera entry is assumed present when the grid list has the same size as
            // mAllPhoto and the camera is enabled. It is then dropped from the viewer list and
            // cameraPos shifts the index: tapping grid position 4 opens the viewer at item 3.
            if (mAllPhoto.size() == list.size() && pickConfig.enableCamera) {
                list = new ArrayList<>(list.subList(1, list.size()));
                cameraPos = 1;
            }
            ImageShow.wrap(new PhotoPickImageBuild(list, pickConfig, PhotoPickImageBuild.getPhotoPickMode(), cameraPos).addNotifyListener(new PhotoPickImageBuild.NotifyDataListener() {
                @Override
                public void notifyData() {
                    updateBottomBar();
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }))
                    .bindViewGroup(mRecycler)
                    .setCurrentIndex(position - cameraPos)
                    .setScaleType(ScaleType.CENTER_CROP)
                    .addListener(new ImageShow.DialogCancelListener() {
                        @Override
                        public void cancel(Intent intent) {
                            if (intent != null && intent.getBooleanExtra("done", false)) {
                                onNextPress();
                            }
                        }
                    })
                    .show(view.getContext());
        }
    }

    private void refreshCheckbox() {
        // Only the visible cells are visited. Each cell stores its holder as a view tag, and its
        // checkbox stores its path the same way; cells or checkboxes without tags are skipped, and
        // only checkboxes whose path is still selected get a new order label and redraw.
        int firstVisiblePos = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = mLayoutManager.findLastVisibleItemPosition();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            View itemView = mLayoutManager.findViewByPosition(i);
            Object tag = itemView.getTag(R.id.tag_common);
            if (tag == null) {
                continue;
            }
            RecyclerViewHolder holder = (RecyclerViewHolder) tag;
            CheckBox cb = (CheckBox) holder.get(R.id.album_photo_checkbox);

            if (cb != null && cb.getTag(R.id.tag_common) != null) {
                String picture = (String) cb.getTag(R.id.tag_common);
                if (pickConfig.isSelected(picture)) {
                    cb.setText(pickConfig.getIndex(picture));
                    cb.refresh(false);
                }
            }
        }
    }
}
