/*
 * Composes a post, repost or comment around one Draft object. draftFromIntent picks the draft kind
 * in onCreate, and initView shapes the screen for that kind. The text watcher keeps the character
 * count and the send button in step through updateLimit and canSend. Taps and results (the photo
 * picker, the drafts list, the place event on EventBus) change the draft and redraw its part of
 * the screen. send and saveDraft both go through fillDraft, which copies the text, account and
 * "also" switch into the draft before it is uploaded or stored.
 */
package com.vellefen.international.activity.compose;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.lib.weico.WIActions;
import com.vellefen.international.activity.BaseActivity;
import com.vellefen.international.activity.SeaDraftsActivity;
import com.vellefen.international.activity.v4.KeyBoardUtil;
import com.vellefen.international.activity.v4.PhotoPickActivity;
import com.vellefen.international.activity.v4.PhotoPickConfig;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.model.PlacePois;
import com.vellefen.international.manager.DataCache.DataCache;
import com.vellefen.international.manager.IDraftUploadManager;
import com.vellefen.international.manager.ManagerFactory;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.manager.preferences.WIPreferences;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.draft.Draft;
import com.vellefen.international.model.vellefen.draft.DraftBitmap;
import com.vellefen.international.model.vellefen.draft.DraftComment;
import com.vellefen.international.model.vellefen.draft.DraftRepost;
import com.vellefen.international.model.vellefen.draft.DraftWeibo;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.view.EmotionV5View;
import com.vellefen.international.view.KeyboardResizeView;
import com.vellefen.international.view.ScrollEditText;
import com.zalsabex.loader.OnSkinDialogShowListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Writes a post ("weibo"), a repost ("repost") or a comment ("comment") and hands it to the draft
 * upload manager. What it writes comes from the intent:
 * <ul>
 * <li>"draft": a Draft to go on with ("type" names its kind; "fromDraft" when it came out of the
 * drafts list), e.g. a DraftWeibo holding picked photos or a video, or a DraftComment on a post;</li>
 * <li>"status": the JSON of a post to repost;</li>
 * <li>"editStatus": the JSON of one's own post to edit;</li>
 * <li>ACTION_SEND with EXTRA_STREAM: an image shared from elsewhere, as a new post;</li>
 * <li>"WEIBO_PK"/"WEIBO_PK_SUPPORT": a vote post's id and the side taken, appended to the text;</li>
 * <li>nothing: a new post.</li>
 * </ul>
 * Leaving with unsent text offers to keep it in the drafts.
 */
public class SeaComposeActivity extends BaseActivity {

    /** Space between the photos of the photo row (and the 9-grid crop's inset), in pixels. */
    public static final int PHOTO_SPACE = (int) (4 * Resources.getSystem().getDisplayMetrics().density);

    /**
     * Request codes that onActivityResult tells apart.
     */
    static final int REQUEST_PHOTO = 10016;
    static final int REQUEST_DRAFT = 11321;
    static final int REQUEST_LOCATION = 11322;
    /** Longest post, in characters. */
    static final int WEIBO_LIMIT = 2000;
    /** Longest repost or comment, in characters. */
    static final int COMMENT_LIMIT = 140;
    /** The remaining count shows once fewer characters than this are left. */
    static final int LIMIT_WARN = 20;

    View actHeaer;
    KeyboardResizeView resizeContainer;
    ImageView editCancel;
    TextView userName;
    ImageView sendOk;
    ScrollEditText actComposeInput;
    ViewStub composeViewStub;
    ViewStub composePhotoStub;
    View editAreaLayout;
    TextView composeShareRange;
    ImageButton composeButtonCam;
    ImageButton composeButtonTag;
    ImageButton composeButtonAt;
    ImageButton composeButtonEmoji;
    ImageButton composeButtonMore;
    ImageView composeNoticeNew;
    TextView composeTextLimit;
    ImageView composeTextLimitClear;
    ViewSwitcher composeTextLimitSwitcher;
    LinearLayout composeActions;
    EmotionV5View actComposeMsgEmotion;
    View actComposeMoreDraft;
    RelativeLayout actResizeBottom;
    TextView actComposeDraftTip;
    TextView composeRepostAlsoComment;
    LinearLayout composeInputBottom;
    ScrollView composeEditScroller;
    TextView composeLocation;
    View addressSpace;
    ImageView addressClose;
    LinearLayout locationLayout;

    /**
     * Released and nulled in onDestroy.
     */
    private SeaComposeActivity_ViewBinding binding;
    /** What is being written; its kind decides what send() hands on. */
    Draft draft;
    /** The account it goes out from (the one in use unless another is picked). */
    Account account;
    /** Repost: also comment on the post; comment: also repost it. */
    boolean alsoOther;
    /**
     * Set from the intent; it shows the "saved in drafts" tip.
     */
    boolean fromDraft;
    /**
     * Set once send hands the draft on, so leaving afterwards never asks to save.
     */
    boolean sent;
    /**
     * When set, appended to the text by fillDraft, and never shown in the input.
     */
    private String pkId;
    private String pkSupport;
    /**
     * Made on the first showPhotos and then only refilled.
     */
    private LinearLayout photoRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);
        binding = new SeaComposeActivity_ViewBinding(this);
        // The current account is the default, and a draft that carries its own account overrides
        // it.
        account = AccountsStore.getCurAccount();
        draft = draftFromIntent(getIntent());
        if (draft.getAccount() != null) account = draft.getAccount();
        // Registered so the place chosen in LocationActivity arrives as an event; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initListener();
    }

    /** The draft the intent asks for (see the class comment). */
    Draft draftFromIntent(Intent intent) {
        // The flags are read before the draft so that initView and fillDraft can use them
        // whichever branch returns.
        fromDraft = intent.getBooleanExtra("fromDraft", false);
        pkId = intent.getStringExtra("WEIBO_PK");
        pkSupport = intent.getStringExtra("WEIBO_PK_SUPPORT");
        Object extra = intent.getSerializableExtra("draft");
        // A passed Draft wins over everything else. With only "status" and "editStatus", the
        // result is a repost and the edit is ignored.
        if (extra instanceof Draft) {
            Draft given = (Draft) extra;
            String edit = intent.getStringExtra("editStatus");
            // An edited post is attached only when the draft has none yet.
            if (edit != null && given.getEditStatus() == null) {
                given.setEditStatus(JsonUtil.getInstance().fromJsonSafe(edit, Status.class));
            }
            return given;
        }
        String repost = intent.getStringExtra("status");
        if (repost != null) {
            Status status = JsonUtil.getInstance().fromJsonSafe(repost, Status.class);
            // Unparsable status JSON falls through to a new post.
            if (status != null) {
                DraftRepost r = new DraftRepost();
                r.setStatus(status);
                r.setTargetStatusId(status.getIdstr());
                return r;
            }
        }
        DraftWeibo weibo = new DraftWeibo();
        String edit = intent.getStringExtra("editStatus");
        if (edit != null) {
            Status status = JsonUtil.getInstance().fromJsonSafe(edit, Status.class);
            if (status != null) {
                weibo.setEditStatus(status);
                weibo.setText(status.getText());
            }
        }
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                weibo.addDraftBitmap(uri.getPath() != null && "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
            }
            CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
            // Shared text replaces any text taken from an edited post.
            if (text != null) weibo.setText(text.toString());
        }
        return weibo;
    }

    @Override
    public void initView() {
        super.initView();
        showAccount();
        String text = draft.getText();
        // With a vote side set, an empty or null text is set as "" so the input is written. A null
        // text otherwise leaves the input as it is.
        if (!TextUtils.isEmpty(pkSupport) && TextUtils.isEmpty(text)) text = "";
        if (text != null) {
            actComposeInput.setText(text);
            // Puts the cursor after the restored text.
            actComposeInput.setSelection(actComposeInput.getText().length());
        }
        actComposeMsgEmotion.setEditText(actComposeInput);
        actComposeMsgEmotion.setVisibility(View.GONE);
        actComposeMoreDraft.setVisibility(View.GONE);
        actComposeDraftTip.setVisibility(fromDraft ? View.VISIBLE : View.GONE);
        if (fromDraft) actComposeDraftTip.setText(R.string.weibo_has_saved_in_draft);
        // The dot marks unseen drafts: saveDraft sets the preference to 1, and opening the drafts
        // list sets it back to 0.
        composeNoticeNew.setVisibility(WIPreferences.G().getIntValue("G_keyHasNewDraft", 0) > 0 ? View.VISIBLE : View.GONE);

        boolean weibo = draft instanceof DraftWeibo;
        // Only a new post has photos, a place and a visibility; reposts and comments have the
        // "also comment"/"also repost" switch instead.
        composeButtonCam.setVisibility(weibo && draft.getEditStatus() == null ? View.VISIBLE : View.GONE);
        locationLayout.setVisibility(weibo && draft.getEditStatus() == null ? View.VISIBLE : View.GONE);
        composeShareRange.setVisibility(weibo && draft.getEditStatus() == null ? View.VISIBLE : View.GONE);
        // The "also" switch shows for reposts and comments and is hidden for posts.
        composeRepostAlsoComment.setVisibility(weibo ? View.GONE : View.VISIBLE);
        addressClose.setVisibility(View.GONE);
        addressSpace.setVisibility(View.GONE);
        if (draft instanceof DraftRepost) {
            // The switch starts on when the stored repost rule is anything other than None.
            alsoOther = ((DraftRepost) draft).getRule() != DraftRepost.RepostRule.None;
            composeRepostAlsoComment.setText(R.string.comment);
            actComposeInput.setHint(R.string.repost_s);
            showTarget(((DraftRepost) draft).getStatus());
        } else if (draft instanceof DraftComment) {
            DraftComment comment = (DraftComment) draft;
            alsoOther = comment.isCommentAndRepost();
            composeRepostAlsoComment.setText(R.string.repost_s);
            actComposeInput.setHint(R.string.comment);
            Comment reply = comment.getComment();
            // When replying to a comment with an empty input, the hint names that comment's author
            // instead.
            if (reply != null && reply.getUser() != null && TextUtils.isEmpty(actComposeInput.getText())) {
                actComposeInput.setHint("@" + reply.getUser().getScreen_name());
            }
            showTarget(comment.getStatus());
        } else {
            DraftWeibo w = (DraftWeibo) draft;
            // Only the place id is stored, so it serves as its own title until a new place is
            // picked.
            if (w.getPoiid() != null) showPlace(w.getPoiid(), w.getPoiid());
            showVisible(w.getVisible());
            showPhotos();
        }
        // Run after the kind-specific setup so that the switch and the count reflect the draft
        // just loaded.
        showAlsoOther();
        updateLimit();
    }

    @Override
    public void initListener() {
        super.initListener();
        actComposeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit recomputes the count and whether send is enabled.
                updateLimit();
            }
        });
        addressClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the place clears it from the draft and resets the label to "nearby".
                if (draft instanceof DraftWeibo) ((DraftWeibo) draft).setPoiid(null);
                composeLocation.setText(R.string.nearby);
                addressClose.setVisibility(View.GONE);
                addressSpace.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check and reset make a later call skip the unbind.
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
    }

    // ---- what is shown ----

    private void showAccount() {
        // Without an account or its user, the name is blanked and the avatar is left untouched.
        if (account == null || account.getUser() == null) {
            userName.setText("");
            return;
        }
        userName.setText(account.getUser().getScreen_name());
        ImageView avatar = findViewById(R.id.user_avatar);
        ImageLoaderKt.with(this).load(account.getUser().getAvatarHd())
                .placeholderRes(R.drawable.w_avatar_default)
                .transform(Transformation.RounderCorner)
                .into(avatar);
    }

    /** The post a repost or comment is about, as a quoted line under the input. */
    private void showTarget(Status status) {
        // The quote is appended only when editAreaLayout is a LinearLayout, and it goes last in
        // that layout.
        if (status == null || !(editAreaLayout instanceof LinearLayout)) return;
        TextView quote = new TextView(this);
        String author = status.getUser() == null ? "" : "@" + status.getUser().getScreen_name() + ": ";
        quote.setText(author + (status.getText() == null ? "" : status.getText()));
        quote.setMaxLines(3);
        quote.setEllipsize(TextUtils.TruncateAt.END);
        quote.setPadding(PHOTO_SPACE * 4, PHOTO_SPACE * 2, PHOTO_SPACE * 4, PHOTO_SPACE * 2);
        quote.setTextColor(Res.getColor(R.color.w_quarternary_time));
        ((LinearLayout) editAreaLayout).addView(quote);
    }

    /** The picked photos (or the video's cover) as a row of thumbnails; a tap removes one. */
    private void showPhotos() {
        // Only posts have photos. The row is rebuilt from the draft on every call, so it always
        // matches the draft's lists.
        if (!(draft instanceof DraftWeibo) || !(editAreaLayout instanceof LinearLayout)) return;
        final DraftWeibo weibo = (DraftWeibo) draft;
        if (photoRow == null) {
            photoRow = new LinearLayout(this);
            photoRow.setOrientation(LinearLayout.HORIZONTAL);
            photoRow.setPadding(PHOTO_SPACE * 4, PHOTO_SPACE, PHOTO_SPACE * 4, PHOTO_SPACE);
            ((LinearLayout) editAreaLayout).addView(photoRow);
        }
        photoRow.removeAllViews();
        // Thumbnails are 18 × PHOTO_SPACE square; at density 2, PHOTO_SPACE is 8 and each
        // thumbnail is 144 px.
        int size = PHOTO_SPACE * 18;
        List<String> paths = new ArrayList<>();
        for (DraftBitmap b : weibo.getBitmaps()) paths.add(b.getImagePath());
        // A video adds its file path after the photos, as one more thumbnail.
        if (weibo.getVideo() != null) paths.add(weibo.getVideo().videoPath);
        for (final String path : paths) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMarginEnd(PHOTO_SPACE);
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setContentDescription(path);
            ImageLoaderKt.with(this).load(path).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePhoto(path);
                }
            });
            photoRow.addView(iv);
        }
        photoRow.setVisibility(paths.isEmpty() ? View.GONE : View.VISIBLE);
        // Adding or removing media can change whether send is allowed.
        updateLimit();
    }

    void removePhoto(String path) {
        DraftWeibo weibo = (DraftWeibo) draft;
        // A tapped path removes the video when it matches, and also every photo with the same
        // path, duplicates included.
        if (weibo.getVideo() != null && path.equals(weibo.getVideo().videoPath)) {
            weibo.setVideo(null);
        }
        List<DraftBitmap> left = new ArrayList<>();
        for (DraftBitmap b : weibo.getBitmaps()) {
            if (!path.equals(b.getImagePath())) left.add(b);
        }
        weibo.setBitmaps(left);
        showPhotos();
    }

    private void showPlace(String poiid, String title) {
        if (draft instanceof DraftWeibo) ((DraftWeibo) draft).setPoiid(poiid);
        composeLocation.setText(title);
        addressClose.setVisibility(View.VISIBLE);
        addressSpace.setVisibility(View.VISIBLE);
    }

    /** 0 everyone, 1 only me, 2 friends. */
    private void showVisible(int visible) {
        // Any value other than 1 or 2 shows as public.
        int text = visible == 1 ? R.string.set_myself_visible : visible == 2 ? R.string.set_friend_visible : R.string.set_public_visible;
        composeShareRange.setText(text);
    }

    private void showAlsoOther() {
        composeRepostAlsoComment.setSelected(alsoOther);
        // A half-transparent switch means off.
        composeRepostAlsoComment.setAlpha(alsoOther ? 1f : 0.5f);
    }

    int limit() {
        return draft instanceof DraftWeibo ? WEIBO_LIMIT : COMMENT_LIMIT;
    }

    /** Characters left; shown when few are left (red when over), and send only works within it. */
    int left() {
        // Example: a comment of 150 characters leaves 140 − 150 = −10, so the count shows in the
        // over-limit colour and send is disabled.
        return limit() - actComposeInput.getText().length();
    }

    void updateLimit() {
        int left = left();
        composeTextLimit.setText(String.valueOf(left));
        // The first colour marks going over the limit, the second the normal count.
        composeTextLimit.setTextColor(left < 0 ? 0xFFE53935 : 0xFF999999);
        // A post of 1990 characters leaves 10, below LIMIT_WARN, so the count appears. INVISIBLE
        // keeps the count's space in the layout.
        composeTextLimitSwitcher.setVisibility(left < LIMIT_WARN ? View.VISIBLE : View.INVISIBLE);
        sendOk.setEnabled(canSend());
        sendOk.setAlpha(canSend() ? 1f : 0.4f);
    }

    boolean canSend() {
        // Going over the limit or having no account blocks sending for every kind. Text that is
        // only spaces counts as no text.
        if (left() < 0 || account == null) return false;
        boolean hasText = actComposeInput.getText().toString().trim().length() > 0;
        if (draft instanceof DraftWeibo) {
            DraftWeibo weibo = (DraftWeibo) draft;
            // A post needs text, at least one photo, or a video.
            return hasText || !weibo.getBitmaps().isEmpty() || weibo.getVideo() != null;
        }
        // A repost may go without words; a comment may not.
        return hasText || draft instanceof DraftRepost;
    }

    // ---- taps (bound by SeaComposeActivity_ViewBinding) ----

    public void onClickBack() {
        String text = actComposeInput.getText().toString().trim();
        // Text only of spaces counts as empty, and a post's photos or video count as content.
        boolean hasContent = text.length() > 0 || draft instanceof DraftWeibo
                && (!((DraftWeibo) draft).getBitmaps().isEmpty() || ((DraftWeibo) draft).getVideo() != null);
        // An already sent or empty draft closes without a dialog.
        if (!hasContent || sent) {
            close();
            return;
        }
        new EasyDialog.Builder<Object>(this)
                .content(R.string.compose_save_to_draft)
                .positiveText(R.string.save)
                .negativeText(R.string.compose_not_save)
                .onPositive(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                        saveDraft();
                        close();
                    }
                })
                .onNegative(new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                        close();
                    }
                })
                .showListener(new OnSkinDialogShowListener())
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the emoji panel; only a second back leaves the screen.
        if (actComposeMsgEmotion.getVisibility() == View.VISIBLE) {
            actComposeMsgEmotion.setVisibility(View.GONE);
            return;
        }
        onClickBack();
    }

    private void close() {
        finish();
        WIActions.doAnimationWith(this, Constant.Transaction.POP_OUT);
    }

    /** Fills the draft from the screen. */
    Draft fillDraft() {
        String text = actComposeInput.getText().toString();
        // Vote data goes after the typed text, e.g. "hi" with id "p1" and side "a" gives "hi p1
        // a". The input is left unchanged, so each call appends only once.
        if (!TextUtils.isEmpty(pkId)) {
            text = text + " " + pkId + (TextUtils.isEmpty(pkSupport) ? "" : " " + pkSupport);
        }
        draft.setText(text);
        draft.setAccount(account);
        // The "also" switch is written back in the form each kind stores: a repost rule or a
        // comment flag.
        if (draft instanceof DraftRepost) {
            ((DraftRepost) draft).setRule(alsoOther ? DraftRepost.RepostRule.CommentCurrent : DraftRepost.RepostRule.None);
        } else if (draft instanceof DraftComment) {
            ((DraftComment) draft).setCommentAndRepost(alsoOther);
        }
        return draft;
    }

    void saveDraft() {
        DataCache.saveDraft(fillDraft());
        // Lights the new-draft dot that initView reads.
        WIPreferences.G().setIntValue("G_keyHasNewDraft", 1);
        UIManager.showSystemToast(R.string.weibo_has_saved_in_draft);
    }

    public void send() {
        if (!canSend()) {
            // The toast names the reason: too long when over the limit, otherwise empty content.
            if (left() < 0) UIManager.showSystemToast(getString(R.string.compose_text_too_long));
            else UIManager.showSystemToast(R.string.content_isnotnull);
            return;
        }
        // Set before the upload, so the screen is never offered for saving again.
        sent = true;
        ManagerFactory.getInstance().getManager(IDraftUploadManager.class).uploadDraft(fillDraft());
        KeyBoardUtil.hideSoftKeyboardNotAlways(this, actComposeInput.getWindowToken());
        close();
    }

    /** Who may see the post: everyone, only me or friends. */
    public void clickShareRange() {
        // Visibility belongs to posts only.
        if (!(draft instanceof DraftWeibo)) return;
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.set_public_visible));
        items.add(getString(R.string.set_myself_visible));
        items.add(getString(R.string.set_friend_visible));
        new EasyDialog.Builder<String>(this)
                .items(items)
                .bottomSheetMode()
                .itemsCallback(new EasyDialog.ListCallback<String>() {
                    @Override
                    public void onItemClick(EasyDialog dialog, View itemView, int position, String item) {
                        ((DraftWeibo) draft).setVisible(position);
                        showVisible(position);
                    }
                })
                .showListener(new OnSkinDialogShowListener())
                .show();
    }

    /** Picks photos (or a video) for the post. */
    public void clickButtonCam() {
        if (!(draft instanceof DraftWeibo)) return;
        Intent intent = new Intent(this, PhotoPickActivity.getPhotoPickClass());
        // The picker allows camera, images and GIFs in multi-select; its result comes back as
        // REQUEST_PHOTO.
        intent.putExtra("pickConfig", new PhotoPickConfig()
                .enableCamera()
                .enableImage()
                .enableGif()
                .setOriginal(false)
                .finishText(Res.getString(R.string.ok))
                .selectMode(PhotoPickActivity.MUTI_MODE));
        startActivityForResult(intent, REQUEST_PHOTO);
        WIActions.doAnimationWith(this, Constant.Transaction.PRESENT_UP);
    }

    /** A topic: "##" with the cursor between. */
    public void clickButtonTag() {
        // The second argument places the cursor one character in, between the two #.
        insert("##", 1);
    }

    /** A mention: "@" at the cursor. */
    public void clickButtonAt() {
        insert("@", 1);
    }

    private void insert(String text, int cursorAfter) {
        // With no cursor the selection start is −1, so the text goes in at 0.
        int start = Math.max(actComposeInput.getSelectionStart(), 0);
        actComposeInput.getText().insert(start, text);
        actComposeInput.setSelection(start + cursorAfter);
        KeyBoardUtil.showSoftKeyboard(this, actComposeInput);
    }

    /** The emoji panel in place of the keyboard, or back. */
    public void clickButtonEmoji() {
        if (actComposeMsgEmotion.getVisibility() == View.VISIBLE) {
            actComposeMsgEmotion.setVisibility(View.GONE);
            KeyBoardUtil.showSoftKeyboard(this, actComposeInput);
        } else {
            KeyBoardUtil.hideSoftKeyboardNotAlways(this, actComposeInput.getWindowToken());
            // The panel's layout is refreshed before it is shown in place of the keyboard.
            actComposeMsgEmotion.notifyExpressionLayout();
            actComposeMsgEmotion.setVisibility(View.VISIBLE);
        }
    }

    /** Shows or hides the "drafts" entry. */
    public void clickButtomMore() {
        actComposeMoreDraft.setVisibility(actComposeMoreDraft.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** The remaining count turns into a "clear" button. */
    public void clickOnLimit() {
        // Switches to the next child, the clear button; clearing switches back.
        composeTextLimitSwitcher.showNext();
    }

    public void clickOnLimitClear() {
        // Setting an empty text fires the watcher, which updates the count and the send button.
        actComposeInput.setText("");
        composeTextLimitSwitcher.showPrevious();
    }

    /** Takes a stored draft instead (it comes back in onActivityResult). */
    public void clickButtomDraft() {
        // Opening the list counts as seeing the new drafts.
        WIPreferences.G().setIntValue("G_keyHasNewDraft", 0);
        composeNoticeNew.setVisibility(View.GONE);
        Intent intent = new Intent(this, SeaDraftsActivity.class);
        intent.putExtra("key_draft_from", true);
        // A picked draft returns through onActivityResult as REQUEST_DRAFT.
        startActivityForResult(intent, REQUEST_DRAFT);
        WIActions.doAnimationWith(this, Constant.Transaction.PUSH_IN);
    }

    public void clickOnRepostAlsoComment() {
        alsoOther = !alsoOther;
        showAlsoOther();
    }

    /** Picks a nearby place; the place comes back as an Events.getPlacePoisInfoUpdataEvent. */
    public void queryLocation() {
        Intent intent = new Intent(this, LocationActivity.class);
        // The current place id goes to the picker when one is set.
        if (draft instanceof DraftWeibo && ((DraftWeibo) draft).getPoiid() != null) {
            intent.putExtra("poiid", ((DraftWeibo) draft).getPoiid());
        }
        WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
    }

    /** Picks the account it goes out from (among the accounts on this device). */
    public void showAccounts() {
        final List<Account> accounts = AccountsStore.getAccountList();
        // With fewer than two accounts there is nothing to choose.
        if (accounts == null || accounts.size() < 2) return;
        List<String> names = new ArrayList<>();
        // Accounts without a user show their stored name.
        for (Account a : accounts) names.add(a.getUser() == null ? a.getName() : a.getUser().getScreen_name());
        new EasyDialog.Builder<String>(this)
                .items(names)
                .bottomSheetMode()
                .itemsCallback(new EasyDialog.ListCallback<String>() {
                    @Override
                    public void onItemClick(EasyDialog dialog, View itemView, int position, String item) {
                        account = accounts.get(position);
                        showAccount();
                        // The account takes part in canSend, so the send button is rechecked.
                        updateLimit();
                    }
                })
                .showListener(new OnSkinDialogShowListener())
                .show();
    }

    // ---- results ----

    public void onEventMainThread(Events.getPlacePoisInfoUpdataEvent event) {
        PlacePois place = event.placePois;
        if (place == null) {
            // A cleared place runs the same reset as the close button.
            addressClose.performClick();
        } else {
            showPlace(place.getPoiid(), place.getTitle());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results change nothing.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_PHOTO && draft instanceof DraftWeibo) {
            DraftWeibo weibo = (DraftWeibo) draft;
            String video = data.getStringExtra(PhotoPickActivity.SELECTED_VIDEO);
            List<String> paths = data.getStringArrayListExtra(PhotoPickActivity.SELECTED_PHOTOS);
            boolean original = data.getBooleanExtra(PhotoPickActivity.SELECTED_ORIGINAL, false);
            // A video replaces all photos. Picked photos drop the video and are appended to those
            // already there, e.g. 2 kept + 3 picked gives 5, each marked with the picker's
            // original flag.
            if (!TextUtils.isEmpty(video)) {
                weibo.setBitmaps(null);
                weibo.setVideo(new com.vellefen.international.model.vellefen.draft.DraftVideo(video));
            } else if (paths != null) {
                weibo.setVideo(null);
                List<DraftBitmap> bitmaps = new ArrayList<>(weibo.getBitmaps());
                for (String p : paths) {
                    DraftBitmap b = new DraftBitmap(p);
                    b.setOriginal(original);
                    bitmaps.add(b);
                }
                weibo.setBitmaps(bitmaps);
            }
            showPhotos();
        } else if (requestCode == REQUEST_DRAFT && data.getSerializableExtra("draft") instanceof Draft) {
            // The screen is restarted with a copy of its intent that carries the chosen draft and
            // fromDraft. Edit and vote extras are dropped so draftFromIntent builds the screen
            // from the draft alone; any "status" extra stays, but the draft takes precedence over
            // it.
            Intent again = new Intent(getIntent());
            again.removeExtra("editStatus");
            again.removeExtra("WEIBO_PK");
            again.removeExtra("WEIBO_PK_SUPPORT");
            again.putExtra("draft", data.getSerializableExtra("draft"));
            again.putExtra("fromDraft", true);
            startActivity(again);
            finish();
        }
    }
}
