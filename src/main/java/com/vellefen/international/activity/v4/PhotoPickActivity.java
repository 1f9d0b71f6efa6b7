/*
 * Lets the user browse the device's photos and videos grouped by folder and pick one item or
 * several, then hands the choice back to the caller or opens the compose screen. onCreate reads a
 * PhotoPickConfig, builds the views and asks for storage permission, and only a granted permission
 * starts loading through initData. Media lists arrive as PhotoCursorLoadEvent on the main thread;
 * they are merged into mAllPhoto and split into folder albums by onLoadFinished. The selection
 * lives in the shared pickConfig, which the grid adapter, the previewer and this activity all read
 * and change, so each change is followed by updateBottomBar and an adapter refresh.
 */
package com.vellefen.international.activity.v4;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import com.talrafen.Util;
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
import com.vellefen.international.camera.CameraSendActivity;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.fragment.RequestStorePermissionFragment;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.vellefen.draft.DraftBitmap;
import com.vellefen.international.model.vellefen.draft.DraftVideo;
import com.vellefen.international.model.vellefen.draft.DraftWeibo;
import com.vellefen.international.other.MediaObj;
import com.vellefen.international.other.PhotoLoader;
import com.vellefen.international.other.VideoLoader;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so its onEventMainThread
 * methods only receive events while the activity exists.
 */
public class PhotoPickActivity extends BaseActivity implements PhotoPickRecyclerAdapter.OnPhotoActionListener {

	public static final int SINGLE_MODE = 1;
	public static final int MUTI_MODE = 0;
	public static final String CAMERA_PATH = "CAMERA_PATH";
	public static final int MAX_SIZE = 18;

	public static final String SELECTED_ORIGINAL = "selectedOriginal";
	public static final String SELECTED_VIDEO = "selectedVideo";
	public static final String SELECTED_PHOTOS = "selectedPath";
	public static final String CREATE_WEIBO = "createWeibo";

	/**
	 * Holds the selection state (selectedPath, selectVideo, isOriginal) and options; it is shared
	 * by reference with the adapter and the previewer, so their changes show up here.
	 */
	PhotoPickConfig pickConfig;
	//调相机拍摄
	public static final int CAMERA_WITH_DATA = 3023;

	@BindView(R.id.act_pick_image)
	RecyclerView mRecycler;
	@BindView(R.id.btn_next)
	TextView mComplete;
	@BindView(R.id.btn_next_count)
	TextView mNextCount;
	@BindView(R.id.btn_preview)
	View mPreview;
	@BindView(R.id.album_name)
	TextView mAlbumName;
	@BindView(R.id.act_pick_album)
	RecyclerView mAlbumRecycler;
	@BindView(R.id.act_pick_album_layout)
	View mAlbumLayout;
	@BindView(R.id.act_photo_original)
	CheckBox mOriginalCheck;
	@BindView(R.id.act_photo_original_layout)
	View mOriginalLayout;
	@BindView(R.id.act_photo_original_tips)
	TextView mOriginalTips;

	private LoaderManager mLoaderManager;

	private GridLayoutManager mLayoutManager;

	/**
	 * 是否是来自创建微博
	 * 如果选择图片是为了创建微博
	 * 选择完成后
	 * 进入创建微博页
	 */
	private boolean mCreateWeibo;

	/**
	 * Album name to its media list, in insertion order; onLoadFinished also stores the all-photos
	 * list and the video list here under their localized names.
	 */
	Map<String, List<MediaObj>> mAlbumMap = new LinkedHashMap<>();
	/**
	 * Names shown in the album dropdown; onLoadFinished keeps the all-photos entry at index 0 and
	 * inserts the video entry at index 1.
	 */
	List<String> mAlbumNameSorted = new ArrayList<>();
	/**
	 * Backs the grid and doubles as the all-photos album; it is cleared and refilled in place so
	 * the adapter and map keep pointing at the same list.
	 */
	List<MediaObj> mAllPhoto = new ArrayList<>();
	/**
	 * Photos from the type 0 event; merging waits until this is non-empty.
	 */
	List<MediaObj> mAllPhotoTemp = new ArrayList<>();
	/**
	 * Videos from the type 1 event; null means they have not arrived yet, which holds back the
	 * merge.
	 */
	private List<MediaObj> mAllVideo;

	/**
	 * Output file of the system camera or recorder, read back in onActivityResult when the in-app
	 * camera is not used.
	 */
	private File mCameraPhotoFile;
	private MySimpleRecycleAdapter<String> mAlbumAdapter;
	private PhotoPickRecyclerAdapter mPhotoAdapter;

	public static Intent getTakePickIntent(File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getUriCompat(file));
		return intent;
	}

	/**
	 * EXTRA_VIDEO_QUALITY 1 asks for high quality and EXTRA_DURATION_LIMIT is in seconds, so the
	 * system recorder stops after 10 seconds.
	 */
	public static Intent getTakeVideoIntent(File file) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getUriCompat(file));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		intent.putExtra(MediaStore.EXTRA_FULL_SCREEN, true);
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
		return intent;
	}

	/**
	 * vivo 手机使用单独的 Activity
	 */
	public static Class<?> getPhotoPickClass() {
		// The model name is lowercased first, so any casing of the substring matches.
		if (Build.MODEL.toLowerCase().contains("vivo")) {
			return PhotoPickActivity4Vivo.class;
		}
		return PhotoPickActivity.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_pick);
		ButterKnife.bind(this);
		pickConfig = (PhotoPickConfig) getIntent().getSerializableExtra("pickConfig");
		// Without a config nothing below can run, so the activity closes at once.
		if (pickConfig == null) {
			finish();
			return;
		}
		// 开启无障碍服务时不显示拍照入口
		if (Util.isAccessibilityEnabled(WApplication.cContext)) {
			// Changes only this instance's copy, which later decides whether the camera
			// placeholder cell is added.
			pickConfig.enableCamera = false;
		}
		mCreateWeibo = getIntent().getBooleanExtra(CREATE_WEIBO, false);
		UmengAgent.onEvent(me, "open_photo_pick", "open_activity");
		initView();
		initListener();
		RequestStorePermissionFragment fragment = new RequestStorePermissionFragment();
		fragment.setCallback(new Function1<Boolean, Unit>() {
			@Override
			public Unit invoke(Boolean hasPermission) {
				// Loading only starts after permission is granted; a refusal closes the picker
				// with a failure toast.
				if (hasPermission) {
					initData();
				} else {
					UIManager.showToast(R.string.operation_fail);
					finish();
				}
				return null;
			}
		});
		fragment.requestPermission(me);
		EventBus.getDefault().register(this);
	}

	@Override
	public void initView() {
		updateBottomBar();
		// The bottom bar (next, preview, original) only exists in multi-select mode.
		findViewById(R.id.act_pick_bottom).setVisibility(pickConfig.selectMode == MUTI_MODE ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(pickConfig.finishText)) {
			mComplete.setText(pickConfig.finishText);
		}

		setUpToolbar("");
		mLayoutManager = new GridLayoutManager(this, 3);
		mRecycler.setLayoutManager(mLayoutManager);
		mRecycler.addItemDecoration(new SpaceDecoration(10));
		mRecycler.setHasFixedSize(true);
		// The dropdown is two thirds of the screen height minus 86 dp; for a 1920 px screen that
		// starts from 1280 px.
		int maxHeight = WApplication.requestScreenHeight() * 2 / 3;
		int displayHeight = maxHeight - Utils.dip2px(86);
		mAlbumRecycler.getLayoutParams().height = displayHeight;
		// Shifting it up by its own height hides it above its container until showAlbumDrapdown
		// slides it back to 0.
		mAlbumRecycler.setTranslationY(-displayHeight);
		mPhotoAdapter = new PhotoPickRecyclerAdapter(mAllPhoto, pickConfig);
		mPhotoAdapter.setPhotoActionListener(this);
		mRecycler.setAdapter(mPhotoAdapter);
		mRecycler.setHasFixedSize(true);

		mAlbumAdapter = new MySimpleRecycleAdapter<String>(mAlbumNameSorted, R.layout.photopick_album_item) {
			@Override
			public void onBindViewHolder(RecyclerViewHolder holder, int position) {
				final String albumName = getItem(position);
				holder.getTextView(R.id.foldName).setText(albumName);
				List<MediaObj> medias = mAlbumMap.get(albumName);
				if (medias != null && medias.size() > 0) {
					MediaObj media = medias.get(0);
					String path = media.getPath();
					// The all-photos album may start with the camera placeholder, which has no
					// image, so the second item is used as the cover when there is one.
					if (path.equals(CAMERA_PATH) && medias.size() > 1) {
						media = medias.get(1);
						path = media.getPath();
					}
					// Videos have no decodable image path, so their thumbnail path is used, which
					// stays null until the type 2 event supplies it; null falls back to the
					// default image.
					if (Utils.isMp4(path)) {
						path = media.getThumbPath();
					}
					if (path != null) {
						ImageLoaderKt.with(holder.itemView.getContext())
								.load(new File(path))
								.placeholderRes(R.drawable.image_default)
								.transform(Transformation.centerCrop)
								.tag(Constant.scrollTag)
								.into(holder.getImageView(R.id.foldIcon));
					} else {
						holder.getImageView(R.id.foldIcon).setImageResource(R.drawable.image_default);
					}
					OutlineProvider.INSTANCE.updateView(holder.getImageView(R.id.foldIcon), 2.0F);
					holder.getTextView(R.id.photoCount).setText(String.format("(%d)", medias.size()));
				}
				holder.itemView.setOnClickListener(new SingleOnClickListener() {
					@Override
					protected void click(View v) {
						// Swaps the grid to the tapped album's list; the list object itself is
						// handed over, not copied.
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
		// Nothing to preview when the selection is empty.
		if (pickConfig.getSize() == 0) {
			return;
		}

		// Previews a copy of the selected paths starting at the first one; selection changes made
		// in the viewer come back through notifyData.
		ImageShow
			.wrap(new PhotoPickImageBuild(new ArrayList<String>(pickConfig.selectedPath),
				pickConfig, PhotoPickImageBuild.getPhotoPickMode(), 0).needTransOpenWithBg()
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
					// The viewer reports a "done" flag in its closing intent, which finishes the
					// pick just like the next button.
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
		mOriginalLayout.setOnClickListener(new SingleOnClickListener() {
			@Override
			protected void click(View v) {
				// Flips the config flag first, then toggles the checkbox to the opposite of its
				// current state so both stay in step.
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
		// Single mode has no bottom bar, so nothing is updated; in multi mode the preview button
		// below is therefore always visible.
		if (pickConfig.selectMode != MUTI_MODE) {
			return;
		}
		int size = pickConfig.getSize();
		// For example, 3 selected items enable the next button and show "3"; 0 disables it and
		// shows an empty count.
		mComplete.setEnabled(size != 0);
		mNextCount.setText(size == 0 ? "" : String.valueOf(size));
		mPreview.setVisibility(pickConfig.selectMode == SINGLE_MODE ? View.GONE : View.VISIBLE);
		mOriginalCheck.setChecked(pickConfig.isOriginal, false);
		showFileSize();
	}

	private void showFileSize() {
		String fileSize = null;
		int stringRes = R.string.photo_original_size;
		// Photo sizes take precedence; the video size is only shown when no photo is selected.
		if (pickConfig.selectedPath != null && pickConfig.selectedPath.size() > 0) {
			fileSize = FileUtil.sumFileSize(pickConfig.selectedPath);
		} else if (!StringUtil.isEmpty(pickConfig.selectVideo)) {
			fileSize = FileUtil.sumFileSize(Collections.singletonList(pickConfig.selectVideo));
			stringRes = R.string.video_original_size;
		}
		mOriginalTips.setText(getString(stringRes, StringUtil.isEmpty(fileSize) ? "" : fileSize));
	}

	@OnClick(R.id.act_pick_album_layout)
	public void hideAlbumDropdown() {
		LogUtil.d("action start hide");
		// Slides the panel up by its current height in 400 ms and only hides the container when
		// the animation ends, so the slide stays visible.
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
			})
			.start();
	}

	@OnClick(R.id.act_pick_back)
	public void showAlbumDrapdown() {
		// The same button toggles the panel, so a second tap closes it.
		if (mAlbumLayout.getVisibility() == View.VISIBLE) {
			hideAlbumDropdown();
			return;
		}
		// The container must be visible before the slide starts or the animation would not be
		// seen.
		mAlbumLayout.setVisibility(View.VISIBLE);
		LogUtil.d("action end  show");
		mAlbumRecycler.animate()
			.setDuration(400)
			.translationY(0)
			.setListener(null)
			.setInterpolator(new FastOutSlowInInterpolator())
			.start();

	}

	@OnClick(R.id.btn_next)
	public void onNextPress() {
		// From compose mode, a draft is built and the compose screen opened; otherwise the
		// selection is returned to the caller.
		if (mCreateWeibo) {
			if (pickConfig.selectedPath.size() == 0 && StringUtil.isEmpty(pickConfig.selectVideo)) {
				UIManager.showSystemToast("没有选择任何内容");
				return;
			}
			DraftWeibo draft = new DraftWeibo();
			// A selected video wins over photos; each photo keeps the current original flag.
			if (!StringUtil.isEmpty(pickConfig.selectVideo)) {
				draft.setVideo(new DraftVideo(pickConfig.selectVideo));
			} else if (pickConfig.selectedPath.size() > 0) {
				List<DraftBitmap> drafts = new ArrayList<>(pickConfig.selectedPath.size());
				for (String path : pickConfig.selectedPath) {
					DraftBitmap bitmap = new DraftBitmap(path);
					bitmap.enableOriginal(pickConfig.isOriginal);
					drafts.add(bitmap);
				}
				draft.setBitmaps(drafts);
			}
			Intent intent = new Intent(me, SeaComposeActivity.class);
			intent.putExtra("draft", draft);
			WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
			finish();
		} else {
			Intent intent = new Intent();
			// The list is sent as is, so the returned extras reflect selectedPath at this moment.
			intent.putStringArrayListExtra(SELECTED_PHOTOS, (ArrayList<String>) pickConfig.selectedPath);
			intent.putExtra(SELECTED_VIDEO, pickConfig.selectVideo);
			intent.putExtra(SELECTED_ORIGINAL, pickConfig.isOriginal);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	public void initData() {
		// Photos and videos load independently; their results are joined in onEventMainThread once
		// both have arrived.
		mLoaderManager = LoaderManager.getInstance(this);
		startLoadTime = System.currentTimeMillis();
		mLoaderManager.initLoader(2, null, new PhotoLoader(this));
		mLoaderManager.initLoader(3, null, new VideoLoader(this));
	}

	public void onEventMainThread(Events.CameraPreviewEvent event) {
		// A video and photos are never mixed, and taking a picture is blocked when the selection
		// is full.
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
			// From Lollipop on, unless the system camera is forced, the in-app camera is used and
			// returns its file through the "media_url" extra.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !WApplication.isForceSystemCamera) {
				Intent intent = new Intent(this, CameraSendActivity.class);
				intent.putExtra("from", 1);
				if (!pickConfig.enableVideo) {
					intent.putExtra("task_type", 1);
				}
				startActivityForResult(intent, CAMERA_WITH_DATA);
			} else {
				CharSequence[] sequences = new CharSequence[]{
					getString(R.string.take_photo), getString(R.string.take_video)
				};
				ArrayList<CharSequence> lists = new ArrayList<>();
				int oneCase = 1;
				int twoCase = 0;
				// oneCase and twoCase map dialog positions to photo and video; with photos already
				// chosen or video disabled, only "take photo" is listed at position 0 and position
				// 1 never occurs.
				if (pickConfig.selectedPath.size() > 0 || !pickConfig.enableVideo) {
					lists.add(sequences[0]);
					oneCase = 0;
					twoCase = 1;
				} else {
					if (!TextUtils.isEmpty(pickConfig.selectVideo)) {
						lists.add(sequences[1]);
					} else {
						lists.add(sequences[0]);
						lists.add(sequences[1]);
						// With both entries listed, position 0 takes a photo and position 1
						// records a video.
						oneCase = 0;
						twoCase = 1;
					}
				}
				final int finalOneCase = oneCase;
				final int finalTwoCase = twoCase;
				new EasyDialog.Builder<CharSequence>(this)
					.items(lists)
					.bottomSheetMode()
					.itemsCallback(new EasyDialog.ListCallback() {

						@Override
						public void onItemClick(EasyDialog dialog, View itemView, int position, Object text) {
							if (position == finalOneCase) {
								// The file is kept in mCameraPhotoFile because the system camera
								// writes to it and returns no path.
								mCameraPhotoFile = new File(Constant.SD_IMAGE_PATH, FileUtil.getPhotoFileName());
								Intent intent = getTakePickIntent(mCameraPhotoFile);
								startActivityForResult(intent, CAMERA_WITH_DATA);
							} else if (position == finalTwoCase) {
								mCameraPhotoFile = new File(Constant.SD_IMAGE_VIDEO, FileUtil.getVideoFileName());
								Intent intent = getTakeVideoIntent(mCameraPhotoFile);
								startActivityForResult(intent, CAMERA_WITH_DATA);
							}
						}
					}).showListener(new OnSkinDialogShowListener())
					.show();
			}
		} catch (ActivityNotFoundException e) {
			// Raised when no app can handle the capture intent.
			UIManager.showSystemToast(R.string.camera_not_found);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the selection untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 10035:
				// Result of the crop screen started from onPreview; the selection is replaced and
				// the pick finishes only when it returned at least one path.
				List<String> paths = data.getStringArrayListExtra(SELECTED_PHOTOS);
				pickConfig.selectedPath.clear();
				if (paths.size() > 0) {
					pickConfig.selectedPath.addAll(paths);
					onNextPress();
				}
				break;

			case 1028:
				// Replaces video, photos and original flag with what the result carries, then
				// finishes if it was marked done, or else refreshes the bar and grid.
				ArrayList<String> selectedPath = data.getStringArrayListExtra(SELECTED_PHOTOS);
				String selectedVideo = data.getStringExtra(SELECTED_VIDEO);
				boolean isDone = data.getBooleanExtra("done", false);
				pickConfig.isOriginal = data.getBooleanExtra(PhotoPickActivity.SELECTED_ORIGINAL, false);
				pickConfig.selectVideo = selectedVideo;
				pickConfig.selectedPath.clear();
				if (selectedPath != null) {
					pickConfig.selectedPath.addAll(selectedPath);
				}
				if (isDone) {
					onNextPress();
				} else {
					updateBottomBar();
					mPhotoAdapter.notifyDataSetChanged();
				}
				break;

			case CAMERA_WITH_DATA:
				String path = "";
				// Must match the branch used when launching: the in-app camera reports its path in
				// the extra, the system camera wrote to mCameraPhotoFile.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !WApplication.isForceSystemCamera) {
					path = data.getStringExtra("media_url");
				} else {
					if (mCameraPhotoFile != null) {
						path = mCameraPhotoFile.getPath();
					}
				}
				if (TextUtils.isEmpty(path)) {
					break;
				}
				// New captures go right after the camera placeholder, so with the camera enabled
				// they land at index 1, otherwise at 0.
				int insertPosition = pickConfig.enableCamera ? 1 : 0;
				MediaObj mediaObj = new MediaObj(path, System.currentTimeMillis(), 0L);
				mAllPhoto.add(insertPosition, mediaObj);
				// 如果是在所有图片界面插入才会有变化
				if (mAlbumName.getText().toString().equals(getString(R.string.all_photo))) {
					mPhotoAdapter.notifyItemInserted(insertPosition);
				}
				if (path.endsWith(".mp4")) {
					long duration = FileUtil.getVideoDuration(path);
					// Clips under 3000 ms are rejected for selection, though the item has already
					// been added to the grid.
					if (duration < 3000) {
						UIManager.showSystemToast(Res.getString(R.string.photo_pick_video_too_small));
						return;
					}
					mediaObj.setDuration(duration);
					// A new video is only taken when no photos are selected, and it finishes the
					// pick at once.
					if (pickConfig.selectedPath.size() == 0) {
						pickConfig.selectVideo = path;
						onNextPress();
					} else {
						UIManager.showSystemToast(Res.getString(R.string.video_image_no_send));
					}
				} else if (path.endsWith(".jpg")) {
					if (TextUtils.isEmpty(pickConfig.selectVideo)) {
						// In single mode the capture replaces the selection and finishes; in multi
						// mode it is appended and the bar updated.
						if (pickConfig.selectMode == SINGLE_MODE) {
							pickConfig.selectedPath.clear();
							pickConfig.selectedPath.add(path);
							onNextPress();
						} else {
							pickConfig.selectedPath.add(path);
							mAlbumAdapter.notifyDataSetChanged();
							updateBottomBar();
						}
					} else {
						UIManager.showSystemToast(Res.getString(R.string.video_image_no_send));
					}
				}
				break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the shared picture list held on the application when the picker goes away.
		WApplication.LIST_ALL_PICTURE = null;
		// Saves the cached video durations as JSON under a settings key; any failure is only
		// logged so closing is never interrupted.
		if (WApplication.cVideoDurationCache.size() != 0) {
			try {
				String value = JsonUtil.getInstance()
					.toJson(WApplication.cVideoDurationCache);
				Setting.getInstance()
					.saveString("key_cache_video_duration", value);
			} catch (Throwable e) {
				LogUtil.e(e);
			}

		}
		EventBus.getDefault()
			.unregister(this);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open album dropdown instead of leaving the screen.
		if (mAlbumLayout.getVisibility() == View.VISIBLE) {
			hideAlbumDropdown();
		} else {
			super.onBackPressed();
		}
	}

	private long startLoadTime;

	/**
	 * Type 1 carries videos, type 2 video thumbnails in the same order as the videos, type 0
	 * photos; any other type is ignored.
	 */
	public void onEventMainThread(Events.PhotoCursorLoadEvent event) {
		if (event.type == 1) {
			mAllVideo = event.mediaObjList;
		} else if (event.type == 2) {
			int videoSize = mAllVideo == null ? 0 : mAllVideo.size();
			// Thumbnails are matched to videos by index, so a count mismatch drops the whole
			// batch.
			if (event.mediaObjList.size() != videoSize) {
				LogUtil.d("封面数据对应不上");
				return;
			}
			for (int i = 0; i < videoSize; i++) {
				mAllVideo.get(i).setThumbPath(event.mediaObjList.get(i).getThumbPath());
			}
			mPhotoAdapter.notifyDataSetChanged();
			return;
		} else if (event.type == 0) {
			mAllPhotoTemp = event.mediaObjList;
		} else {
			return;
		}
		// Merging waits for both lists: photos non-empty and videos received, even if the video
		// list is empty.
		if (mAllPhotoTemp.isEmpty() || mAllVideo == null) {
			return;
		}
		mAllPhoto.clear();

		if (!mAllVideo.isEmpty() && pickConfig.enableVideo) {// 显示视频
			int phoIndex = 0;
			int videoIndex = 0;
			int phoSize = mAllPhotoTemp.size();
			int videoSize = mAllVideo.size();
			MediaObj pho;
			MediaObj video;
			long startTime = System.currentTimeMillis();
			// Two-way merge by date, taking the photo only when it is strictly newer; photos dated
			// [9, 5] and videos [7, 5] give 9, 7, video 5, photo 5. The result is date-descending
			// when both inputs are.
			while (true) {
				pho = (phoIndex < phoSize) ? mAllPhotoTemp.get(phoIndex) : null;
				video = (videoIndex < videoSize) ? mAllVideo.get(videoIndex) : null;
				if (video == null && pho == null) {
					break;
				}
				if (video != null) {
					if (pho == null) {
						mAllPhoto.add(video);
						videoIndex++;
					} else {
						long phoDate = pho.getDataTime();
						long videoDate = video.getDataTime();
						if (phoDate > videoDate) {
							mAllPhoto.add(pho);
							phoIndex++;
						} else {
							mAllPhoto.add(video);
							videoIndex++;
						}
					}
				} else {
					mAllPhoto.add(pho);
					phoIndex++;
				}
			}
		} else {
			mAllPhoto.addAll(mAllPhotoTemp);
		}
		onLoadFinished();
	}

	/**
	 * Builds the albums from mAllPhoto, then adds the camera placeholder and the all-photos and
	 * video entries, then refreshes both adapters.
	 */
	public void onLoadFinished() {
		LogUtil.d("onLoadFinished");
		mAlbumNameSorted.add(getString(R.string.all_photo));
		// Walks backwards so removing an entry never shifts the items not yet visited.
		for (int i = mAllPhoto.size() - 1; i >= 0; i--) {

			MediaObj photo = mAllPhoto.get(i);
			String path = photo.getPath();
			if (StringUtil.isEmpty(path)) {
				mAllPhoto.remove(i);
				continue;
			}
			// Items with empty paths, GIFs when GIFs are off, and files without a parent folder
			// are dropped from mAllPhoto itself.
			if (!pickConfig.enableGif && Utils.isGif(path)) {
				mAllPhoto.remove(i);
				continue;
			}

			File file = new File(path);
			File parentFile = file.getParentFile();
			if (parentFile == null) {
				mAllPhoto.remove(i);
				continue;
			}
			// Albums are keyed by the parent folder's name only, so equally named folders in
			// different places share one album.
			String parent = parentFile.getName();

			List<MediaObj> MediaObjList = mAlbumMap.get(parent);
			if (MediaObjList == null) {
				MediaObjList = new ArrayList<>();
				mAlbumMap.put(parent, MediaObjList);
				// Album names are appended in the order their first item is met walking from the
				// end.
				mAlbumNameSorted.add(parent);
			}
			MediaObjList.add(photo);
		}
		StringBuilder folderInfo = new StringBuilder();
		for (Map.Entry<String, List<MediaObj>> entry : mAlbumMap.entrySet()) {
			folderInfo.append("[")
				.append(entry.getKey())
				.append(" - ")
				.append(entry.getValue().size())
				.append("],");
		}
		for (List<MediaObj> value : mAlbumMap.values()) {
			// Items were added back to front, so reversing restores mAllPhoto's order inside each
			// album.
			Collections.reverse(value);
		}
		if (pickConfig.enableCamera) {
			// The placeholder is added after grouping, so it only appears in the all-photos album.
			mAllPhoto.add(0, new MediaObj(CAMERA_PATH, 0, 0L));
		}
		mAlbumMap.put(getString(R.string.all_photo), mAllPhoto);
		// The video album is offered only when videos are enabled and at least one exists.
		if (pickConfig.enableVideo && mAllVideo != null && mAllVideo.size() != 0) {
			mAlbumNameSorted.add(1, getString(R.string.video));
			mAlbumMap.put(getString(R.string.video), mAllVideo);
		}
		try {
			mAlbumAdapter.notifyDataSetChanged();
			mPhotoAdapter.setItems(mAllPhoto);
			mPhotoAdapter.notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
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
	public void onPreview(int position, String path, ImageView oView) {
		// In single mode a tap selects right away instead of opening a preview.
		if (pickConfig.selectMode == SINGLE_MODE) { // 只能选择一张
			if (pickConfig.isCropNine) { // 跳转到裁剪界面
				Intent intent = new Intent(me, CoverCropActivity.class);
				intent.putExtra("cover_url", path);
				intent.putExtra("BOOL_CROP_NINE", true);
				// The crop result comes back as request 10035 in onActivityResult.
				WIActions.startActivityForResult(intent, 10035, Constant.Transaction.PRESENT_UP);
			} else {
				Intent intent = new Intent();
				if (Utils.isMp4(path)) {
					intent.putExtra(SELECTED_VIDEO, path);
				} else {
					// A photo is appended to the existing selection and returned; a video is
					// returned on its own.
					pickConfig.selectedPath.add(path);
					intent.putStringArrayListExtra(SELECTED_PHOTOS, (ArrayList<String>) pickConfig.selectedPath);
				}
				intent.putExtra(SELECTED_ORIGINAL, pickConfig.isOriginal);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			// Builds the preview list from the current album without the camera placeholder, whose
			// presence shifts the start index down by one: tapping position 4 opens index 3.
			Iterator<MediaObj> it = mPhotoAdapter.getItems().iterator();
			ArrayList<String> paths = new ArrayList<String>();
			int currentPosition = position;
			boolean  showCamera=false;
			while (it.hasNext()) {
				MediaObj item = it.next();
				if (pickConfig.enableCamera && item.getPath()
					.equals(CAMERA_PATH)) {
					currentPosition = position -1;
					showCamera = true;
					continue;
				}
				paths.add(item.getPath());
			}
			ImageShow
				.wrap(new PhotoPickImageBuild(paths, pickConfig, PhotoPickImageBuild.getPhotoPickMode(), showCamera ? 1: 0)
					.addNotifyListener(new PhotoPickImageBuild.NotifyDataListener() {
						@Override
						public void notifyData() {
							updateBottomBar();
							mPhotoAdapter.notifyDataSetChanged();
						}
					}))
				.bindViewGroup(mRecycler)
				.setCurrentIndex(currentPosition)
				.setScaleType(ScaleType.CENTER_CROP)
				.addListener(new ImageShow.DialogCancelListener() {
					@Override
					public void cancel(Intent intent) {
						if (intent != null && intent.getBooleanExtra("done", false)) {
							onNextPress();
						}
					}
				})
				.show(oView.getContext());
		}
	}

	/**
	 * 刷新可见项中已选中图片的序号
	 */
	private void refreshCheckbox() {
		// Only visible cells are touched; cells without a holder, checkbox or path tag are
		// skipped, and unselected ones keep their state.
		int start = mLayoutManager.findFirstVisibleItemPosition();
		int end = mLayoutManager.findLastVisibleItemPosition();
		for (int i = start; i <= end; i++) {
			View itemView = mLayoutManager.findViewByPosition(i);
			if (itemView == null) continue;
			RecyclerViewHolder holder = (RecyclerViewHolder) itemView.getTag(R.id.tag_common);
			if (holder == null) continue;
			final CheckBox checkBox = (CheckBox) holder.get(R.id.album_photo_checkbox);
			if (checkBox == null) continue;
			if (checkBox.getTag(R.id.tag_common) == null) continue;
			final String path = (String) checkBox.getTag(R.id.tag_common);
			if (pickConfig.isSelected(path)) {
				checkBox.setText(pickConfig.getIndex(path));
				checkBox.refresh(false);
			}
		}
	}

}
