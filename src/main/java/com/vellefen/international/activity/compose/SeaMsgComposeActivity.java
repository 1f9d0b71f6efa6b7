/*
 * Runs the chat screen for one direct-message conversation, either with a single user or with a
 * group. onCreate binds the views, registers with EventBus and resolves cUser, either from the
 * intent's JSON or from a network lookup by user id. Once cUser is known, initData picks an
 * IMsgAction, wires the store, adapter and audio player together, and pullMessage starts polling
 * for new messages. The action's results come back as EventBus events, and the onEventMainThread
 * overloads use them to update the list, title, bulletin and block state. cUser is the state most
 * of these handlers read, and several of them change it.
 */
package com.vellefen.international.activity.compose;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.FixedLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lib.weico.UmengAgent;
import com.lib.weico.WIActions;
import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.weibo.sdk.android.ObserverAdapter;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DirectMsgAction;
import com.vellefen.international.action.DirectMsgActionKt;
import com.vellefen.international.action.DirectMsgUploadManage;
import com.vellefen.international.activity.SeaMsgGroupSettingActivity;
import com.vellefen.international.activity.v4.KeyBoardUtil;
import com.vellefen.international.activity.v4.PhotoPickActivity;
import com.vellefen.international.activity.v4.PhotoPickConfig;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.adapter.MsgAdapter;
import com.vellefen.international.api.RxApiKt;
import com.vellefen.international.api.RxUtilKt;
import com.vellefen.international.chat.ChatMsgAction;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.Func;
import com.vellefen.international.flux.IMsgAction;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.flux.action.DMsgAction;
import com.vellefen.international.flux.manager.UMConfig;
import com.vellefen.international.flux.store.DMsgStore;
import com.vellefen.international.lib.LinkMovementClickMethod;
import com.vellefen.international.lib.swipeweico.SwipeActivity;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.SeaDialogAdapter;
import com.vellefen.international.model.sina.DirectMessage;
import com.vellefen.international.model.sina.SendingDirectMsg;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.other.EventKotlin;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.BitmapUtil;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.utility.audio.AudioPlayImpl;
import com.vellefen.international.utility.audio.IAudioPlayListener;
import com.vellefen.international.utility.audio.IAudioPlayer;
import com.vellefen.international.view.CustomTextView;
import com.vellefen.international.view.EmotionV5View;
import com.vellefen.international.view.KeyboardResizeView;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class SeaMsgComposeActivity extends SwipeActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * ButterKnife.bind in onCreate fills these view fields, so they are null before that call.
     */
    @BindView(R.id.act_resize_view)
    KeyboardResizeView mResizeView;
    @BindView(R.id.act_msg_easy_recycler)
    EasyRecyclerView recyclerView;
    @BindView(R.id.msg_text)
    EditText msgText;
    @BindView(R.id.buttonCam)
    ImageView cCamButton;
    @BindView(R.id.act_msg_emoji)
    ImageView msgEmoji;
    @BindView(R.id.send_icon)
    ImageView sendIcon;
    @BindView(R.id.msg_user_avatar)
    ImageView msgUserAvatar;
    /**
     * Holds two children: msgUserAvatar when sending is off, and the send icon when it is on.
     * enableSend and disableSend switch between them.
     */
    @BindView(R.id.send_layout)
    ImageSwitcher sendLayout;
    @BindView(R.id.textInputlayout)
    RelativeLayout textInputlayout;
    @BindView(R.id.act_msg_emotion)
    EmotionV5View actMsgEmotion;
    @BindView(R.id.act_msg_tool_bar)
    RelativeLayout actMsgToolBar;
    @BindView(R.id.bulletin_content)
    CustomTextView bulletinContent;
    @BindView(R.id.bulletin_close_btn)
    ImageView bulletinCloseBtn;
    @BindView(R.id.bulletin_parent)
    View bulletinParent;
    @BindView(R.id.unread_tips_layout)
    View unreadTipsLayout;
    @BindView(R.id.unread_tips)
    TextView unreadTips;

    /**
     * Polling period in seconds for pullMessage.
     */
    private final int FIVE_SECOND = 5;

    /**
     * Polling subscription. It is live only between ON_RESUME and ON_PAUSE.
     */
    private Disposable mTimer;

    private FixedLinearLayoutManager recyclerManager;
    private String cShareContent;
    private String cShareImage;
    /**
     * Image attached to the next send. In this class it is only set from a shared image path.
     * sendMsg clears it, and so does the remove dialog on long click.
     */
    private String cSelectedFilePath;
    private boolean cStranger = false;        // 判断是否是陌生人私信
    /**
     * Index handed in by the caller. -1 means there is nothing to report. sendMsg posts the index
     * once, then resets it to -1.
     */
    private int cStrangerPosition = -1;

    private MessageGroupUser cUser;
    private MsgAdapter msgAdapter;
    private IMsgAction mAction;
    private IAudioPlayer mAudioPlayer;

    private boolean mOriginal;//是否选择了原图
    private DMsgStore mStore;

    /**
     * Read from the intent's "position" extra, which defaults to 0.
     */
    public int cItemPosotion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_msg_1);

        ButterKnife.bind(this);

        EventBus.getDefault().register(SeaMsgComposeActivity.this);

        handleIntent(new Func<Object>() {
            @Override
            public void run(Object data) {
                super.run(data);
                initData();
                pullMessage();
            }
        });

        initView();

        initListener();

    }

    private void pullMessage() {
        // This runs from the handleIntent callback, which can fire after an async user lookup. A
        // LifecycleObserver added late still receives the events up to the current state, so
        // ON_RESUME fires at once if the activity is already resumed.
        getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            public void onPause() {
                if (mTimer != null) {
                    mTimer.dispose();
                    mTimer = null;
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void onResume() {
                // Drops any old subscription before creating a new one, so two timers never poll
                // together.
                if (mTimer != null) {
                    mTimer.dispose();
                }

                // interval(0, 5, SECONDS) fires right away and then every 5 seconds, at 0 s, 5 s,
                // 10 s and so on. Each tick calls loadNew with the current stranger flag.
                mTimer = PublishSubject.interval(0, FIVE_SECOND, TimeUnit.SECONDS)
                        .subscribe(a -> {
                                    // The empty error consumer keeps a polling error away from
                                    // RxJava's global error handler. The subscription still ends
                                    // on an error.
                                    mAction.loadNew(cStranger);
                                },
                                e -> {

                                });
            }
        });
    }

    @Override
    public void initData() {
        // handleIntent can call back with cUser still null, for example when there is no intent,
        // so the activity closes here.
        if (cUser == null) {
            finish();
            return;
        }

        if (cUser.isGroupUser()) {
            // The group title joins the name, a dot and the member count, e.g. "Team・5". The
            // member-count handlers further down rebuild it the same way.
            setUpToolbar(cUser.getRemarkName() + "・" + cUser.getMember_count());
            Map<String, String> map = new HashMap<>();
            map.put("group_name", cUser.getRemarkName());
            UmengAgent.onEvent(this, "open_group_dm", map);

        } else {
            setUpToolbar(cUser.getRemarkName());
        }

        //显示分享预置图片和文字
        if (!StringUtil.isEmpty(cShareImage)) {
            // A shared image wins over shared text: only one of the two is applied.
            cSelectedFilePath = cShareImage;
            setCamButtonImage(BitmapUtil.decodeBitmap(cSelectedFilePath, 100));
        } else if (!StringUtil.isEmpty(cShareContent)) {
            // enableSend is called explicitly because in the synchronous path the TextWatcher is
            // not attached yet (initListener runs after initData).
            msgText.setText(cShareContent);
            enableSend();
        }

        // msgAdapter is still unset at this point. The store gets its adapter later through
        // setAdapter.
        mStore = new DMsgStore(msgAdapter, cUser);

        // A remote config flag chooses the message backend. ChatMsgAction also switches the upload
        // manager to v3 mode.
        if (UMConfig.getConfigBool("BOOL_CHAT_V3")) {
            //新版本私信
            mAction = new ChatMsgAction(mStore, cUser);
            DirectMsgUploadManage.setV3Mode(true);
        } else {
            //老版本私信
            if (WApplication.getNetCore() == null) {
                // With no net core, the older DMsgAction is used. initView also hides the camera
                // button in that case.
                mAction = new DMsgAction(mStore, cUser);
            } else {
                mAction = new DirectMsgAction(mStore, cUser);
            }
        }

        // The listener's callbacks find the row that is playing and animate its voice icon. The
        // fields below keep the animation and icon of the clip that is currently playing.
        mAudioPlayer = new AudioPlayImpl(me, new IAudioPlayListener() {
            private Animatable animator;
            private WeakReference<ImageView> voiceIconReference;
            private View.OnAttachStateChangeListener listener;

            @Override
            public void onStart(String path) {
                // With a null path no row can match, so nothing is animated.
                if (path == null) {
                    return;
                }

                if (msgAdapter != null) {
                    //修改底层数据
                    msgAdapter.notifyAudio(path, "start");
                }

                //获取到该数据的position
                int index = -1;
                // Linear search for the first message whose audio URL equals the path. That index
                // is the adapter position used to look up the row view.
                if (msgAdapter != null) {
                    List<DirectMessage> dataList = msgAdapter.getAllData();
                    for (int i = 0, size = dataList.size(); i < size; i++) {
                        DirectMessage msg = dataList.get(i);
                        if (msg.getAudioUrl().equals(path)) {
                            index = i;
                            break;
                        }
                    }
                }
                // No message plays this path, so there is no row to animate.
                if (index == -1) {
                    //如果position 为初始值
                    return;
                }

                //根据postion来获取一个View
                View view = recyclerManager.findViewByPosition(index);


                // findViewByPosition returns null for rows that are scrolled off screen. No
                // animation starts then, but the adapter has still been told the clip started.
                if (view == null) {
                    return;
                }

                //根据每一行的view来找到我们需要播放语音动画的控件和时间控件
                ImageView voiceIcon;
                //如果接收方的图标不可见，则选择发送方的
                if (view.findViewById(R.id.msg_voice_icon_receipt).getVisibility() == View.GONE) {
                    // Incoming and outgoing rows share one layout. The receipt icon is GONE on
                    // outgoing rows, so the sender icon is used instead.
                    voiceIcon = view.findViewById(R.id.msg_voice_icon_sender);
                } else {
                    voiceIcon = view.findViewById(R.id.msg_voice_icon_receipt);
                }
                final View voiceTime = view.findViewById(R.id.msg_voice_time);

                if (voiceIcon == null || voiceTime == null) {
                    return;
                }

                // RecyclerView reuses row views. When the icon is attached again, the animation
                // restarts only if the row's time view is still tagged with this path. Otherwise
                // the row shows the still frame.
                listener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (path.equals(voiceTime.getTag())) {
                            if (animator != null && !animator.isRunning()) {
                                animator.start();
                                if (voiceIconReference != null && voiceIconReference.get() != null) {
                                    voiceIconReference.get().setImageDrawable((AnimationDrawable) animator);
                                }
                            }
                        } else {
                            if (animator != null) {
                                animator.stop();
                                if (voiceIconReference != null && voiceIconReference.get() != null) {
                                    voiceIconReference.get().setImageResource(R.drawable.ic_notification_voice_left_3);
                                }
                            }
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        LogUtil.d("test" + path.equals(voiceTime.getTag()));
                    }
                };

                //找到新的View就给新的View添加监听，滑出去的时候把动画干掉
                voiceIcon.addOnAttachStateChangeListener(listener);

                // Three frames of 300 ms each make a 900 ms loop that repeats until onStop or
                // onComplete.
                Drawable d1 = Res.getDrawable(R.drawable.ic_notification_voice_left_1);
                Drawable d2 = Res.getDrawable(R.drawable.ic_notification_voice_left_2);
                Drawable d3 = Res.getDrawable(R.drawable.ic_notification_voice_left_3);
                if (d1 == null || d2 == null || d3 == null) {
                    return;
                }
                AnimationDrawable animationDrawable = new AnimationDrawable();
                animationDrawable.addFrame(d1, 300);
                animationDrawable.addFrame(d2, 300);
                animationDrawable.addFrame(d3, 300);
                animationDrawable.setOneShot(false);
                voiceIcon.setImageDrawable(animationDrawable);
                animationDrawable.start();
                // Stored so onStop, onComplete and the attach listener can stop this animation. A
                // weak reference is used for the icon so a recycled or detached view can still be
                // collected.
                animator = animationDrawable;
                voiceIconReference = new WeakReference<>(voiceIcon);
            }

            @Override
            public void onStop(String path) {
                // onStop and onComplete both update the adapter's data, stop the animation, reset
                // the icon to the third frame and detach the listener. They differ only in the
                // state string passed to notifyAudio.
                if (msgAdapter != null) {
                    //修改底层数据
                    msgAdapter.notifyAudio(path, "stop");
                }


                if (animator != null) {
                    animator.stop();
                    animator = null;
                }

                if (voiceIconReference != null && voiceIconReference.get() != null) {
                    voiceIconReference.get().setImageResource(R.drawable.ic_notification_voice_left_3);
                    // Only the listener from the latest onStart is held and removed here.
                    voiceIconReference.get().removeOnAttachStateChangeListener(listener);

                }
            }

            @Override
            public void onComplete(String path) {
                if (msgAdapter != null) {
                    //修改底层数据
                    msgAdapter.notifyAudio(path, "complete");
                }


                if (animator != null) {
                    animator.stop();
                    animator = null;
                }
                if (voiceIconReference != null && voiceIconReference.get() != null) {
                    voiceIconReference.get().setImageResource(R.drawable.ic_notification_voice_left_3);
                    voiceIconReference.get().removeOnAttachStateChangeListener(listener);

                }
            }
        });

        // The adapter gets the action and the audio player so its rows can trigger sends and
        // playback directly.
        msgAdapter = new MsgAdapter(me, mAction, cUser, mAudioPlayer);
        mStore.setAdapter(msgAdapter); // the store was built (:262) before the adapter existed
        recyclerView.setAdapterWithProgress(msgAdapter);

        // Shows the refresh spinner until the first load event. load_new_empty turns it off.
        recyclerView.setRefreshing(true, false);

        // The result comes back as ShowBulletinMsgEvent.
        mAction.loadBulletin();

        // The callback ignores the token string and returns null as its Unit.
        KotlinUtilKt.checkAccessToken(AccountsStore.getCurAccount(), new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                return null;
            }
        });
    }

    /**
     * Calls func once cUser is known. If cUser is already set, as when onCreateOptionsMenu calls
     * this after onCreate, func runs at once. Otherwise the extras are parsed and, if needed, the
     * user is fetched over the network first.
     */
    private void handleIntent(final Func<Object> func) {
        if (cUser != null) {
            func.run("");
            return;
        }
        Intent intent = getIntent();

        // func still runs here, but with cUser null, so initData will finish as well.
        if (intent == null) {
            func.run("");
            finish();
            return;
        }
        cShareContent = intent.getStringExtra("share_content");
        cShareImage = intent.getStringExtra("share_image_path");

        cStranger = getIntent().getBooleanExtra("stranger", false);
        cStrangerPosition = getIntent().getIntExtra("strangerPosition", -1);

        long userId = getIntent().getLongExtra("user_id", 0);
        String userStr = getIntent().getStringExtra("user");
        // The "user" extra is JSON for a MessageGroupUser and takes priority over "user_id".
        cUser = userStr == null ? null : StringUtil.jsonObjectFromString(userStr, MessageGroupUser.class);

        cItemPosotion = getIntent().getIntExtra("position", 0);

        // Only a positive id triggers a lookup. The default 0 from a missing extra therefore goes
        // to the fail branch.
        if (cUser == null && userId > 0) {
            RxApiKt.loadUserInfo(userId, null)
                    .compose(RxUtilKt.applyUIAsync())
                    .subscribe(new ObserverAdapter<User>() {
                        @Override
                        public void onNext(User user) {
                            // Turns the fetched User into a MessageGroupUser by writing it to JSON
                            // and parsing it back into the other class.
                            String json = JsonUtil.getInstance().toJson(user);

                            // When serialization gives nothing, func is never called, so initData
                            // does not run for this activity.
                            if (StringUtil.isEmpty(json)) {
                                return;
                            }
                            cUser = StringUtil.jsonObjectFromString(json, MessageGroupUser.class);
                            func.run("");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed lookup closes the screen without calling func.
                            finish();
                        }
                    });
        } else if (cUser != null) {
            func.run("");
        } else {
            // No JSON and no usable id: func's fail is called and the screen closes.
            func.fail("user 为空");
            finish();
        }
    }

    @Override
    public void initView() {
        super.initView();

        // Auto-measure lets the list size itself while the keyboard and emoji panel resize the
        // layout.
        recyclerManager = new FixedLinearLayoutManager(this);
        recyclerManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(recyclerManager);
        // A pull-to-refresh calls onRefresh, which loads older messages.
        recyclerView.setRefreshListener(this);

        // The avatar shown in the send switcher belongs to the signed-in account, not the
        // conversation partner.
        ImageLoaderKt.with(me)
                .load(AccountsStore.getCurUser().getAvatar())
                .transform(Transformation.RounderCorner)
                .into(msgUserAvatar);

        sendLayout.setInAnimation(me, android.R.anim.fade_in);
        sendLayout.setOutAnimation(me, android.R.anim.fade_out);

        // LightingColorFilter computes each RGB channel as channel × mul + add. A multiply of 0
        // and an add of full white turn every pixel's RGB into 255, 255, 255 and leave alpha as it
        // is, so the icon draws solid white.
        sendIcon.setColorFilter(new LightingColorFilter(0x00000000, 0xffffffff));

        actMsgEmotion.setEditText(msgText);

        if (WApplication.getNetCore() == null) {
            cCamButton.setVisibility(View.GONE);
        }


        // Adds 8 dp of left padding to the bottom toolbar.
        actMsgToolBar.setPadding(Utils.dip2px(8), 0, 0, 0);
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_icon, menu);
        // Goes through handleIntent because the menu can be created before an async user lookup
        // has set cUser.
        handleIntent(new Func<Object>() {
            @Override
            public void run(Object data) {
                if (cUser.isGroupUser()) {
                    // For a group, the menu icon is replaced by a "settings" text view whose own
                    // click listener opens group settings. That is why onOptionsItemSelected
                    // ignores groups. Request code 1031 is handled in onActivityResult.
                    TextView tx = ActivityUtils.changeToolbarIcon2TextView(menu.findItem(R.id.action_single_icon));
                    tx.setText(R.string.action_settings);
                    tx.setTextColor(Res.getColor(R.color.w_primary_nav_title));
                    tx.setOnClickListener(new SingleOnClickListener() {
                        @Override
                        protected void click(View v) {
                            Intent intent = new Intent(me, SeaMsgGroupSettingActivity.class);
                            intent.putExtra("user", cUser.toJson());
                            WIActions.startActivityForResult(intent, 1031, Constant.Transaction.PUSH_IN);
                        }
                    });
                } else {
                    // For a single user, the item keeps its menu role and shows the "more" icon.
                    // Clicks reach onOptionsItemSelected.
                    MenuItem item = menu.findItem(R.id.action_single_icon);
                    item.setIcon(Res.getDrawable(R.drawable.ic_more));
                    item.setTitle(R.string.more);
                }
            }

            @Override
            public void fail(Object data) {
                super.fail(data);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before cUser is known, and for groups, selection is left to the superclass.
        if (cUser == null || cUser.isGroupUser()) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == R.id.action_single_icon) {
            showOverFlowMenu(item);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showOverFlowMenu(MenuItem item) {
        findViewById(item.getItemId());
        // Which rows the bottom sheet lists depends on cUser, for example block versus unblock.
        final SeaDialogAdapter adapter = SeaDialogAdapter.getMsgCompose(cUser);
        new EasyDialog
                .Builder<SeaDialogAdapter.Data>(me)
                .adapterSimple(adapter, new EasyDialog.ListCallback<SeaDialogAdapter.Data>() {
                    @Override
                    public void onItemClick(EasyDialog dialog, View itemView, int position, SeaDialogAdapter.Data data) {
                        // Rows are matched by resource id, so any row not listed here does
                        // nothing.
                        switch (data.getId()) {
                            case R.id.menu_msg_see_profile:
                                if (cUser != null && cUser.isGroupUser()) {
                                    Intent intent = new Intent(me, SeaMsgGroupSettingActivity.class);
                                    intent.putExtra("user", cUser.toJson());
                                    WIActions.startActivityForResult(intent, 1031, Constant.Transaction.PUSH_IN);
                                } else if (cUser != null) {
                                    WIActions.openProfile(me, cUser);
                                }

                                break;
                            case R.id.menu_msg_block:
                                addUserToBlocklist();
                                break;
                            // Unblocking happens right away, with no confirm step. Blocking goes
                            // through a confirm dialog.
                            case R.id.menu_msg_unblock:
                                mAction.recoverUserFromBlock();
                                break;
                            case R.id.menu_msg_clear:
                                clearConversation();
                                break;
                        }
                    }
                })
                .bottomSheetMode()
                .show();
    }

    /**
     * Asks for confirmation before blocking. The result comes back as DmAddToBlockEvent, and a
     * block closes the screen.
     */
    private void addUserToBlocklist() {
        new EasyDialog
                .Builder<SeaDialogAdapter.Data>(me)
                .content(R.string.confirm_to_block)
                .negativeText(R.string.alert_dialog_cancel)
                .positiveText(R.string.alert_dialog_ok)
                .onPositive(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                        mAction.addUserToBlock();
                    }
                })
                .showListener(new OnSkinDialogShowListener())
                .show();
    }

    private void clearConversation() {
        new EasyDialog
                .Builder<SeaDialogAdapter.Data>(me)
                .content(R.string.confirm_delete)
                .negativeText(R.string.alert_dialog_cancel)
                .positiveText(R.string.alert_dialog_ok)
                .onPositive(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                        // A stranger chat handled by DirectMsgAction uses the Kotlin helper, which
                        // closes the screen when it completes. Every other case keeps the screen
                        // open, and DmDeleteAllMsgEvent empties the list.
                        if (cStranger && mAction instanceof DirectMsgAction) {
                            DirectMsgActionKt.deleteAllMsg(((DirectMsgAction) mAction).getCUser(), false, true, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    finish();
                                    return null;
                                }
                            });
                        } else {
                            mAction.deleteAllMessageWithUser(cStranger);
                        }
                    }
                })
                .showListener(new OnSkinDialogShowListener())
                .show();
    }

    @Override
    public void initListener() {
        // Any vertical scroll closes an open emoji panel.
        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy != 0 && mResizeView.isBottomShown()) {
                    mResizeView.toggleBottom();
                }
            }
        });

        cCamButton.setOnClickListener(new SingleOnClickListener() {
            @Override
            protected void click(View v) {
                // The picker returns with request code 10016. The last "original" choice is passed
                // back in so the picker keeps it.
                Intent intent = new Intent(me, PhotoPickActivity.getPhotoPickClass());

                intent.putExtra(
                        "pickConfig",
                        new PhotoPickConfig()
                                .enableCamera()
                                .enableImage()
                                .enableGif()
                                .setOriginal(mOriginal)
                                .finishText(Res.getString(R.string.send))
                                .selectMode(0)
                );

                // A second animation call runs right after the start, so the picker slides up from
                // the bottom.
                startActivityForResult(intent, 10016);
                WIActions.doAnimationWith(me, Constant.Transaction.PRESENT_UP);
            }
        });

        cCamButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false when nothing is attached leaves the long press unconsumed.
                if (StringUtil.isEmpty(cSelectedFilePath)) {
                    return false;
                }

                new EasyDialog
                        .Builder<SeaDialogAdapter.Data>(me)
                        .content("remove the photo?")
                        .positiveText(R.string.alert_dialog_remove)
                        .onPositive(new EasyDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                                // Clearing the path before setCamButtonImage(null) matters:
                                // disableSend checks the path and would keep sending enabled if it
                                // were still set.
                                cSelectedFilePath = null;
                                setCamButtonImage(null);
                            }
                        })
                        .showListener(new OnSkinDialogShowListener())
                        .show();
                return true;
            }
        });

        sendIcon.setOnClickListener(new SingleOnClickListener() {
            @Override
            protected void click(View v) {
                sendMsg();
            }
        });

        msgText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Whitespace-only text still counts as content here. disableSend trims, so
                // clearing the box turns sending off only when no image is attached either.
                if (s.length() > 0) {
                    enableSend();
                } else {
                    disableSend();
                }
            }
        });


        mResizeView.setKeyboardChangeListener(new KeyboardResizeView.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShow() {
                LogUtil.d("显示键盘" + mResizeView.isKeyboardShown() + " - " + mResizeView.isBottomShown());
                // scrollToBottom moves only if the last row was already visible, so a reader
                // further up the history stays where they are.
                scrollToBottom();
            }

            @Override
            public void onKeyboardHide() {
                LogUtil.d("隐藏键盘" + mResizeView.isKeyboardShown() + " - " + mResizeView.isBottomShown());
            }
        });
    }

    @Override
    protected void setUpToolbar(String title) {
        // Called again by several event handlers to change the title, so each call looks up the
        // toolbar and sets it up from scratch.
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setTitle(title);
            mToolbar.setTitleTextColor(Res.getColor(R.color.w_primary_nav_title));

            mToolbar.setNavigationIcon(Res.getDrawable(R.drawable.ic_back));
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the picker or group settings are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 10016:

                ArrayList<String> paths = data.getStringArrayListExtra("selectedPath");

                // Kept so the next picker launch starts with the same "original" choice.
                mOriginal = data.getBooleanExtra("selectedOriginal", false);


                // Picked images go straight to upload. They never become cSelectedFilePath.
                mAction.uploadImage(paths);
                return;
            // Group settings returning RESULT_OK closes the chat as well.
            case 1031:
                finish();
                return;
        }
    }


    /**
     * Shows a 100 × 100 preview of the attached image, or the default media icon when bitmap is
     * null. Send state follows.
     */
    protected void setCamButtonImage(Bitmap bitmap) {
        if (bitmap == null) {
            cCamButton.setImageResource(R.drawable.ic_compose_media);
            disableSend();
        } else {
            enableSend();
            // extractThumbnail scales the bitmap and center-crops it to exactly 100 × 100.
            cCamButton.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, 100, 100));
        }
    }


    /**
     * Turns sending off only when the trimmed text is empty and no image is attached. For example,
     * text "  " with no image shows the avatar; text "  " with an image keeps the send icon.
     */
    private void disableSend() {
        // 没有文字并且没有图像
        if (msgText.getText().toString().trim().length() == 0
                && StringUtil.isEmpty(cSelectedFilePath)) {

            // Checks which child is showing before showNext, because showNext alternates. Without
            // the check a second call would flip the switcher back.
            if (msgUserAvatar != sendLayout.getCurrentView()) {
                sendLayout.showNext();
            }

        }
    }

    private void enableSend() {
        // Repeated calls while typing, e.g. "a" then "ab", leave the send icon showing: only the
        // first one switches.
        if (msgUserAvatar == sendLayout.getCurrentView()) {
            sendLayout.showNext();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops playback. The player's onStop callback then resets the voice
        // icon.
        if (mAudioPlayer != null) {
            mAudioPlayer.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsent work is cancelled when the screen is destroyed. onFinish has already saved failed
        // messages by then.
        if (mAction != null) {
            mAction.cancelSend();
        }
        // The activity stays registered until here, so the DirectMessageSortList event posted from
        // onFinish also reaches this activity.
        EventBus.getDefault().unregister(SeaMsgComposeActivity.this);
    }

    public void onEventMainThread(Events.MsgLoadEvent event) {
        // The bus carries load events for every conversation, so only this user's id is handled.
        if (cUser.id != event.userId) {
            return;
        }
        switch (event.loadEvent.type) {
            case load_new_ok: {
                // A single new message is checked against the last shown message to decide whether
                // to fold its timestamp. A batch is folded within itself.
                if (event.loadEvent.data.size() == 1) {
                    List<DirectMessage> msgs = msgAdapter.getAllData();
                    //当前仅有一条消息通知，跟以前的消息做对比是否需要折叠？
                    if (msgs.size() > 0) {
                        DirectMessage newMsg = event.loadEvent.data.get(0);
                        DirectMessage preMsg = msgs.get(msgs.size() - 1);
                        if (KotlinUtilKt.foldMsgTime(newMsg, preMsg)) {
                            newMsg.foldCreateTime = true;
                        }
                    }
                } else {
                    KotlinUtilKt.foldMsgTime(event.loadEvent.data);
                }
                // Read before addAll. For example, with 20 rows and row 19 visible, adding 3 rows
                // scrolls to row 22. If the user was reading row 5, the list stays put.
                boolean isSlidingToLastAuto = recyclerManager.findLastVisibleItemPosition() == msgAdapter.getCount() - 1;

                msgAdapter.addAll(event.loadEvent.data);

                if (isSlidingToLastAuto) {
                    recyclerView.getRecyclerView().scrollToPosition(msgAdapter.getCount() - 1);
                }

                msgAdapter.notifyMyObserverChange();

                break;
            }
            case load_new_empty:
                recyclerView.setRefreshing(false);
                break;
            // Older messages go in at the top. load_more_empty takes the same path with its data.
            case load_more_ok:
            case load_more_empty:
                msgAdapter.insertAll(event.loadEvent.data, 0);

                // Scrolling to data size + 1 keeps the rows that were at the top before the insert
                // on screen. With 10 older rows, it scrolls to position 11.
                recyclerView.getRecyclerView().scrollToPosition(event.loadEvent.data.size() + 1);
                // The 50 dp nudge upward shows part of the older rows, so it only runs when
                // something was inserted.
                if (event.loadEvent.data.size() > 0) {
                    recyclerView.getRecyclerView().smoothScrollBy(0, -Utils.dip2px(50));
                }

                break;

        }
    }

    public void onEventMainThread(final Events.DMsgSendFailEvent event) {
        SendingDirectMsg msg = event.msg;
        List<DirectMessage> data = msgAdapter.getAllData();
        // indexOf uses the message's equals. A failed message that is no longer in the list is
        // ignored.
        int pos = data.indexOf(msg);
        if (pos < 0) {
            //不在界面数据中。
            return;
        }
        // A failed message that is not the last row is removed and sent again as a new message, so
        // it shows up at the bottom. The last row is retried where it is and redrawn.
        if (pos != msgAdapter.getCount() - 1) {
            msgAdapter.remove(event.msg);
            mAction.removeSending(event.msg);
            // Text-only and image messages take different send calls, as in sendMsg.
            if (TextUtils.isEmpty(msg.getImagePath())) {
                mAction.sendMsg(msg.getContent());
            } else {
                mAction.uploadDMImage(msg.getContent(), msg.getImagePath());
            }
        } else {
            // The state is reset before reSendMsg, so the redrawn row no longer shows the failed
            // state.
            msg.changeState(0);
            mAction.reSendMsg(msg);
            msgAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * The delete and block events below match on the string id from getIdstr. The load, top and
     * group events match on the numeric id.
     */
    public void onEventMainThread(Events.DmDeleteAllMsgEvent event) {
        if (event.id.equals(cUser.getIdstr())) {
            msgAdapter.clear();
        }
    }

    public void onEventMainThread(Events.DmAddToBlackEvent event) {
        if (event.id.equals(cUser.getIdstr())) {
            finish();
        }
    }

    public void onEventMainThread(Events.DmAddToBlockEvent event) {
        if (event.id.equals(cUser.getIdstr())) {
            // The flag is stored before branching, so later menus see the new state. sendMsg posts
            // the unblock form of this event itself, which leads to the toast here.
            cUser.is_blocked = event.block;
            if (event.block) {
                finish();
            } else {
                UIManager.showSystemToast(R.string.remove_block_success);
            }
        }
    }

    public void onEventMainThread(Events.ChatTopEvent event) {
        if (event.userId == cUser.id) {
            cUser.set_top_user(event.top);
        }
    }

    /**
     * Only the title changes. cUser's name fields stay as they were, and the member-count handlers
     * build their title from cUser.name.
     */
    public void onEventMainThread(EventKotlin.GroupNameChangeEvent event) {
        if (event.getUserId() == cUser.id) {
            setUpToolbar(event.getNewName() + "・" + cUser.getMember_count());
        }
    }

    public void onEventMainThread(Events.DmsgReCallEvent event) {
        if (msgAdapter != null) {
            List<DirectMessage> dataList = msgAdapter.getAllData();
            // Redraws the first row whose id matches the recalled message, so it can show its
            // recalled state.
            for (int i = 0, size = dataList.size(); i < size; i++) {
                DirectMessage item = dataList.get(i);
                if (item.id == event.id) {
                    msgAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void onEventMainThread(final Events.ShowBulletinMsgEvent event) {
        if (event.id.equals(cUser.getIdstr())) {
            bulletinParent.setVisibility(View.VISIBLE);
            // Lets links in the bulletin text be clicked.
            bulletinContent.setMovementMethod(LinkMovementClickMethod.getInstance());
            bulletinContent.setTextSize(12);
            bulletinContent.setText(event.bulletin.getDecSpanned());
            bulletinCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bulletinParent.setVisibility(View.GONE);
                    // Records the closed bulletin's id under a key made from "bulletin" and the
                    // conversation's user id.
                    Setting.getInstance().saveLong("bulletin" + cUser.id, event.bulletin.getBulletin_id());
                }
            });
        }
    }

    /**
     * Any sort-list event clears the stranger flag, so later loads and deletes are made as for a
     * normal chat. A send that ended (sent or failed) posts it: the rows are bound again so their
     * marks show the new state.
     */
    public void onEventMainThread(Events.DirectMessageSortList event) {
        if (cStranger) {
            cStranger = false;
        }

        // Redraws every row and jumps to the last one, but only when the list has rows.
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.getRecyclerView().scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    public void onEventMainThread(EventKotlin.MsgGroupMemberRemoveEvent event) {
        if (event.getUserId() == cUser.id) {
            // A count that is not positive is left alone. For example, 5 becomes 4 after a
            // removal, and 0 stays 0.
            if (cUser.getMember_count() > 0) { // member_count is an int (0: not known)
                cUser.setMember_count(cUser.getMember_count() - 1);
            }
            setUpToolbar(cUser.name + "・" + cUser.getMember_count());
        }
    }

    public void onEventMainThread(EventKotlin.MsgGroupMemberAddEvent event) {
        if (event.getUserId() == cUser.id) {
            if (cUser.getMember_count() > 0) { // member_count is an int (0: not known)
                // Adds the number of users in the event, e.g. 5 plus a list of 2 gives 7.
                cUser.setMember_count(cUser.getMember_count() + event.getUserList().size());
            }
            setUpToolbar(cUser.name + "・" + cUser.getMember_count());
        }

    }

    /**
     * Not filtered by user. Any such event replaces the whole draft with the event's user name and
     * places the cursor after it.
     */
    public void onEventMainThread(EventKotlin.MsgAvatarEvent event) {
        msgText.requestFocus();
        KeyBoardUtil.showSoftKeyboard(me, msgText);

        String at = event.getUserName();
        msgText.setText(at);

        msgText.setSelection(at.length());
    }

    private void sendMsg() {
        // The same emptiness rule as disableSend: trimmed text and no attached image.
        if (msgText.getText().toString().trim().length() == 0 && StringUtil.isEmpty(cSelectedFilePath)) {
            UIManager.showToast(WApplication.cContext.getString(R.string.Message_empty));
            return;
        }

        // 如果有陌生人剔除事件
        if (cStrangerPosition != -1) {
            // Posted once per screen: the index is reset so later sends do not post it again.
            EventBus.getDefault().post(new Events.StrangerMsgRemoveEvent(cStrangerPosition));
            cStrangerPosition = -1;
        }

        // 如果处于屏蔽状态，则解除屏蔽
        if (cUser.is_blocked) {
            // Sending to a blocked user unblocks them locally. The posted event tells other
            // screens and this activity's own handler.
            cUser.is_blocked = false;
            EventBus.getDefault().post(new Events.DmAddToBlockEvent(cUser.getIdstr(), false));
        }

        // The untrimmed text is sent. The trim only decides whether there is anything to send.
        if (msgText.getText().toString().trim().length() > 0 && TextUtils.isEmpty(cSelectedFilePath)) {
            mAction.sendMsg(msgText.getText().toString());
            msgText.setText("");
        } else if (!TextUtils.isEmpty(cSelectedFilePath)) {
            // With an image attached, the text goes with it as its caption, even if it is empty.
            mAction.uploadDMImage(msgText.getText().toString(), cSelectedFilePath);
            cSelectedFilePath = "";
            msgText.setText("");
            // Clearing the path and the text first lets this call show the media icon and switch
            // back to the avatar.
            setCamButtonImage(null);
        } else {
            disableSend();
        }
    }


    @OnClick(R.id.act_msg_emoji)
    public void showEmoji() {
        // Refreshes the emoji layout before toggling the panel, so opening it shows current
        // content.
        actMsgEmotion.notifyExpressionLayout();
        mResizeView.toggleBottom();
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Jumps only when the last row is already visible, so the bottom stays in view after the
        // keyboard or panel shrinks the list.
        if (recyclerView != null && recyclerView.getAdapter() != null
                && recyclerView.getAdapter().getItemCount() > 0
                && recyclerManager.findLastVisibleItemPosition() == msgAdapter.getCount() - 1) {
            recyclerView.getRecyclerView().scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    /**
     * The swipe-refresh gesture at the top of the list loads older messages, using the current
     * stranger flag.
     */
    @Override
    public void onRefresh() {
        mAction.loadMore(cStranger);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onBackPressed() {
        // Back closes an open emoji panel before it leaves the screen.
        if (mResizeView.isBottomShown()) {
            mResizeView.toggleBottom();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Failed messages are saved before the screen goes away.
        if (mAction != null) {
            mAction.saveFailCache();
        }
        // Tells other screens to re-sort their conversation lists. This activity receives the
        // event too and clears its stranger flag.
        EventBus.getDefault().post(new Events.DirectMessageSortList());
        WIActions.doAnimationWith(this, Constant.Transaction.POP_OUT);
    }

    @Override
    protected void _OnThemeUpdate() {
        super._OnThemeUpdate();
        // Re-applies the title color that setUpToolbar set, so it follows a theme change.
        if (mToolbar != null) {
            mToolbar.setTitleTextColor(Res.getColor(R.color.w_primary_nav_title));
        }
    }
}
