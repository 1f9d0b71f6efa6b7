/*
 * Lays a comment composer over the activity's content view and keeps it hidden until show or
 * replyComment makes it visible. Taps, text edits and picture choices change shared state: the
 * account, the reply target, the picture path, the repost and original flags, and the permissions.
 * After each change, updateState recomputes the counter and the send button. send builds a
 * DraftComment from that state, passes it to the draft upload manager, then clears the text,
 * picture and reply target and hides the layer. Text left unsent when the layer hides is copied to
 * the page's bottom bar and put back into an empty box on the next show.
 */
package com.vellefen.international.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.weico.WIActions;
import com.sina.weibocare.R;
import com.vellefen.international.activity.v4.KeyBoardUtil;
import com.vellefen.international.activity.v4.PhotoPickActivity;
import com.vellefen.international.activity.v4.PhotoPickConfig;
import com.vellefen.international.manager.IDraftUploadManager;
import com.vellefen.international.manager.ManagerFactory;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.CommentAllow;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.draft.DraftBitmap;
import com.vellefen.international.model.vellefen.draft.DraftComment;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.view.EmotionV5View;
import com.vellefen.international.view.FireView;
import com.vellefen.international.view.KeyboardResizeView;

/**
 * The detail page's comment box: a layer over the page (dialog_send_expression) with the text,
 * an optional picture (from the album, 10016, or one of the hot pictures), emoji, "@", and "also
 * repost". It comments on the post (or replies to a comment) from the chosen account by handing a
 * DraftComment to the upload manager. Unsent text stays in the page's bottom bar.
 */
public class SendExpressionDialog {
    /**
     * Length cap: the remaining-count label appears once fewer than 20 characters are left, and
     * send refuses text longer than this.
     */
    static final int TEXT_LIMIT = 140;
    /**
     * Request code for the photo picker started by pickPicture; the picked picture comes back to
     * the activity under this code.
     */
    static final int REQUEST_PICTURE = 10016;

    View commentSpace;
    KeyboardResizeView mResizeView;
    View mainBg;
    TextView replytips;
    EditText sendDirectmessageText;
    TextView textCount;
    ImageView commentPic;
    ImageView commentPicDelete;
    RelativeLayout commentPicParent;
    RelativeLayout sendDirectmessageTextParent;
    ImageView albumOption;
    ImageView atOption;
    ImageView emotionOption;
    ImageView fireOption;
    TextView sendOptionLayout;
    EmotionV5View actCommentEmotion;
    FireView actFireLayout;
    TextView composeCommentAlsoRepost;

    private final Activity activity;
    private final Status status;
    private final long statusId;
    private final TextView bottomComment;
    private final View root;
    /**
     * Null while no one is logged in, and send returns without doing anything while it is null.
     */
    private Account account;
    /**
     * The comment being replied to, or null for a plain comment on the post; it is cleared after
     * send and on a show while the box is hidden.
     */
    private Comment replyTo;
    private boolean allowComment = true;
    private boolean allowPicComment;
    private int commentPrivilege;
    /**
     * Flipped by the "also repost" tap and copied into each draft; send does not reset it.
     */
    private boolean alsoRepost;
    /**
     * Whether the picture goes out at full size; it is passed to the picker and to the
     * DraftBitmap, and choosing a hot picture sets it false.
     */
    private boolean original;
    /**
     * Either a non-empty path or null, because insertCommentPic turns an empty string into null.
     */
    private String picPath;

    public SendExpressionDialog(Activity activity, Status status, long statusId, TextView bottomComment) {
        this.activity = activity;
        this.status = status;
        this.statusId = statusId;
        this.bottomComment = bottomComment;
        this.account = AccountsStore.isUnlogin() ? null : AccountsStore.getCurAccount();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflated without attaching and then added by hand, so the layer becomes the last child
        // of the content frame and draws over the page.
        root = LayoutInflater.from(activity).inflate(R.layout.dialog_send_expression, content, false);
        content.addView(root);
        // The binding fills the view fields and wires the taps; it must run before any field below
        // is used.
        new SendExpressionDialog_ViewBinding(this, root);
        root.setVisibility(View.GONE);
        // The emoji panel types into the same edit text that the counter watches.
        actCommentEmotion.setEditText(sendDirectmessageText);
        actCommentEmotion.setVisibility(View.GONE);
        actFireLayout.setVisibility(View.GONE);
        actFireLayout.setOnFirePicClickListener(new FireView.OnFirePicClickListener() {
            @Override
            public void onFirePicClick(String path) {
                insertFirePic(path);
            }
        });
        commentPicParent.setVisibility(View.GONE);
        commentPicDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertCommentPic(null);
            }
        });
        albumOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPicture();
            }
        });
        atOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText("@");
            }
        });
        sendOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        sendDirectmessageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateState();
            }
        });
        showAlsoRepost();
        // Starting state with no text: 140 left is not below 20, so the counter is hidden, and
        // with no text and no picture the send button is disabled at 0.4 alpha.
        updateState();
    }

    // ---- showing ----

    /** Opens the box for a comment on the post (when commenting is allowed for the account). */
    public void show(boolean allowComment, boolean allowPicComment, int commentPrivilege, Account account) {
        // A null account keeps the one already set, which is how replyComment and update call it.
        if (account != null) this.account = account;
        this.allowComment = allowComment;
        this.allowPicComment = allowPicComment;
        this.commentPrivilege = commentPrivilege;
        // Permissions are stored before the check, so later calls see them even when the box stays
        // closed.
        if (!allowComment) {
            UIManager.showSystemToast(R.string.allowed_comment_tips);
            return;
        }
        // A reply target left over from a box that has since closed is dropped, so a plain show
        // comments on the post itself.
        if (replyTo != null && !isShow()) {
            replyTo = null;
        }
        showReplyTips();
        albumOption.setVisibility(allowPicComment ? View.VISIBLE : View.GONE);
        // Bottom-bar text is restored only into an empty box, so text already typed is not
        // overwritten; the cursor is moved to its end.
        if (TextUtils.isEmpty(sendDirectmessageText.getText()) && !TextUtils.isEmpty(bottomComment.getText())) {
            sendDirectmessageText.setText(bottomComment.getText());
            sendDirectmessageText.setSelection(sendDirectmessageText.getText().length());
        }
        root.setVisibility(View.VISIBLE);
        KeyBoardUtil.showSoftKeyboard(activity, sendDirectmessageText);
    }

    /** Opens the box for a reply to [comment]. */
    public void replyComment(Comment comment, boolean allowComment, boolean allowPicComment, int commentPrivilege) {
        show(allowComment, allowPicComment, commentPrivilege, null);
        // Set after show because show drops a reply target while the box is hidden.
        replyTo = comment;
        showReplyTips();
    }

    private void showReplyTips() {
        if (replyTo != null && replyTo.getUser() != null) {
            replytips.setVisibility(View.VISIBLE);
            // The label reads as the reply string followed by " @" and the replied user's screen
            // name.
            replytips.setText(Res.getString(R.string.reply) + " @" + replyTo.getUser().getScreen_name());
        } else {
            replytips.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        return root.getVisibility() == View.VISIBLE;
    }

    /** Closes the box; unsent text waits in the page's bottom bar. */
    public void hiddenEditLayout() {
        KeyBoardUtil.hideSoftKeyboardNotAlways(activity, sendDirectmessageText.getWindowToken());
        actCommentEmotion.setVisibility(View.GONE);
        actFireLayout.setVisibility(View.GONE);
        root.setVisibility(View.GONE);
        // Saved so show can restore it; after send the box is already empty, so the bar is emptied
        // too.
        bottomComment.setText(sendDirectmessageText.getText());
    }

    public void reloadEmotionV5View() {
        actCommentEmotion.notifyExpressionLayout();
    }

    /** The account the comment goes out from (picked in the page). */
    public void setAccount(Account account) {
        this.account = account;
    }

    /** What the (new) account may do on this post; [show] opens the box with it. */
    public void update(CommentAllow allow, boolean show) {
        // A null allow keeps the stored permissions and only reapplies them to the album button
        // and picture.
        if (allow != null) {
            allowComment = allow.allowComment;
            allowPicComment = allow.picCmtIn;
            commentPrivilege = allow.commentPrivilege;
        }
        albumOption.setVisibility(allowPicComment ? View.VISIBLE : View.GONE);
        // A picture already attached is removed when the current permissions forbid picture
        // comments.
        if (!allowPicComment) insertCommentPic(null);
        if (show) show(allowComment, allowPicComment, commentPrivilege, null);
    }

    // ---- content ----

    /** Mentions: "@name " for each. */
    public void insertAt(String[] names) {
        // For example, {"a", "", "b"} inserts "@a @b "; empty names are skipped and each mention
        // ends with a space.
        if (names == null) return;
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) text.append('@').append(name).append(' ');
        }
        insertText(text.toString());
    }

    private void insertText(String text) {
        // getSelectionStart gives -1 when the field has no cursor; clamping it to 0 inserts at the
        // start instead of failing.
        int start = Math.max(sendDirectmessageText.getSelectionStart(), 0);
        sendDirectmessageText.getText().insert(start, text);
        // The cursor is put right after the inserted text so that typing continues from there.
        sendDirectmessageText.setSelection(start + text.length());
    }

    /** One of the hot pictures (empty: the hot pictures close). */
    public void insertFirePic(String path) {
        actFireLayout.setVisibility(View.GONE);
        // An empty path only closes the hot-picture panel.
        if (!TextUtils.isEmpty(path)) {
            // Hot pictures are always sent without the original flag.
            original = false;
            insertCommentPic(path);
        }
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    /** The comment's picture (null takes it away). */
    public void insertCommentPic(String path) {
        picPath = TextUtils.isEmpty(path) ? null : path;
        if (picPath == null) {
            commentPicParent.setVisibility(View.GONE);
            commentPic.setImageDrawable(null);
        } else {
            commentPicParent.setVisibility(View.VISIBLE);
            // Each path change calls updateState below, so a picture alone can enable send.
            ImageLoaderKt.with(activity).load(picPath).into(commentPic);
        }
        updateState();
    }

    private void pickPicture() {
        Intent intent = new Intent(activity, PhotoPickActivity.getPhotoPickClass());
        // The picker allows a single image or GIF and carries the current original flag in and
        // out.
        intent.putExtra("pickConfig", new PhotoPickConfig()
                .enableImage()
                .enableGif()
                .setOriginal(original)
                .finishText(Res.getString(R.string.ok))
                .selectMode(PhotoPickActivity.SINGLE_MODE));
        activity.startActivityForResult(intent, REQUEST_PICTURE);
        WIActions.doAnimationWith(activity, Constant.Transaction.PRESENT_UP);
    }

    private void updateState() {
        // Worked example: 125 characters leave 15, so the counter shows "15"; 141 characters leave
        // -1, which disables send.
        int left = TEXT_LIMIT - sendDirectmessageText.getText().length();
        textCount.setVisibility(left < 20 ? View.VISIBLE : View.GONE);
        textCount.setText(String.valueOf(left));
        // Sending needs a non-negative remainder and either non-blank text or a picture, so a
        // picture with only spaces is enough.
        boolean canSend = left >= 0 && (sendDirectmessageText.getText().toString().trim().length() > 0 || picPath != null);
        sendOptionLayout.setEnabled(canSend);
        sendOptionLayout.setAlpha(canSend ? 1f : 0.4f);
    }

    private void showAlsoRepost() {
        composeCommentAlsoRepost.setSelected(alsoRepost);
        composeCommentAlsoRepost.setAlpha(alsoRepost ? 1f : 0.5f);
    }

    /** Hands the comment to the upload manager and empties the box. */
    void send() {
        String text = sendDirectmessageText.getText().toString();
        if (text.trim().length() == 0 && picPath == null) {
            UIManager.showSystemToast(R.string.content_isnotnull);
            return;
        }
        // Over-length text or no account stops here without a message; over-length text is already
        // blocked because the button is disabled.
        if (text.length() > TEXT_LIMIT || account == null) return;
        DraftComment draft = new DraftComment();
        draft.setStatus(status);
        draft.setComment(replyTo);
        draft.setCommentAndRepost(alsoRepost);
        draft.setText(text);
        draft.setAccount(account);
        if (picPath != null) {
            DraftBitmap bitmap = new DraftBitmap(picPath);
            bitmap.setOriginal(original);
            draft.setDraftBitmap(bitmap);
        }
        // The draft carries the post, the optional reply target, the repost flag, the text, the
        // account and the optional picture; upload happens from here on, outside this box.
        ManagerFactory.getInstance().getManager(IDraftUploadManager.class).uploadDraft(draft);
        // Clearing the text fires the watcher's updateState, and insertCommentPic(null) hides the
        // picture and updates the state again.
        sendDirectmessageText.setText("");
        insertCommentPic(null);
        replyTo = null;
        // Called last so that the now-empty text is what gets copied into the bottom bar.
        hiddenEditLayout();
    }

    // ---- taps (bound by SendExpressionDialog_ViewBinding) ----

    /** The dimmed space above the box closes it. */
    public void clickOnSpace() {
        hiddenEditLayout();
    }

    public void clickButtonEmoji() {
        // The emoji and hot-picture panels take the keyboard's place one at a time, so the other
        // panel is closed first.
        actFireLayout.setVisibility(View.GONE);
        // Toggle: an open panel closes and the keyboard returns; otherwise the keyboard hides and
        // the panel is refreshed and shown.
        if (actCommentEmotion.getVisibility() == View.VISIBLE) {
            actCommentEmotion.setVisibility(View.GONE);
            KeyBoardUtil.showSoftKeyboard(activity, sendDirectmessageText);
        } else {
            KeyBoardUtil.hideSoftKeyboardNotAlways(activity, sendDirectmessageText.getWindowToken());
            actCommentEmotion.notifyExpressionLayout();
            actCommentEmotion.setVisibility(View.VISIBLE);
        }
    }

    /** The hot pictures in place of the keyboard, or back. */
    public void clickButtomMore() {
        // Same toggle as the emoji button, with the roles of the two panels swapped.
        actCommentEmotion.setVisibility(View.GONE);
        if (actFireLayout.getVisibility() == View.VISIBLE) {
            actFireLayout.setVisibility(View.GONE);
            KeyBoardUtil.showSoftKeyboard(activity, sendDirectmessageText);
        } else {
            KeyBoardUtil.hideSoftKeyboardNotAlways(activity, sendDirectmessageText.getWindowToken());
            actFireLayout.setVisibility(View.VISIBLE);
        }
    }

    public void clickOnCommentAlsoRepost() {
        // Only the flag and its look change here; send reads the flag when the draft is built.
        alsoRepost = !alsoRepost;
        showAlsoRepost();
    }
}
