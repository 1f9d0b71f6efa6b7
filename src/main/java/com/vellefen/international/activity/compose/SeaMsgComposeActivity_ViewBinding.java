/*
 * Binds SeaMsgComposeActivity's fields to the views of its message compose layout and wires one
 * click, the emoji button, to showEmoji. The constructor resolves every id under the given root
 * and fills the activity's fields. unbind clears those fields, removes the single listener and
 * rejects a second call.
 */
package com.vellefen.international.activity.compose;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;
import com.vellefen.international.view.CustomTextView;
import com.vellefen.international.view.EmotionV5View;
import com.vellefen.international.view.KeyboardResizeView;

public class SeaMsgComposeActivity_ViewBinding implements Unbinder {
  private SeaMsgComposeActivity target;

  /**
   * The only view given a listener, kept so unbind can detach it.
   */
  private View msgEmojiClickView;

  public SeaMsgComposeActivity_ViewBinding(SeaMsgComposeActivity target) {
    // Uses the decor view as the search root, which works only after the activity has set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  public SeaMsgComposeActivity_ViewBinding(final SeaMsgComposeActivity target, View source) {
    // Each lookup throws IllegalStateException when the id is missing or the view has the wrong
    // class, so the layout must define all sixteen ids.
    this.target = target;

    target.mResizeView = Utils.findRequiredViewAsType(source, R.id.act_resize_view, "field 'mResizeView'", KeyboardResizeView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.act_msg_easy_recycler, "field 'recyclerView'", EasyRecyclerView.class);
    target.cCamButton = Utils.findRequiredViewAsType(source, R.id.buttonCam, "field 'cCamButton'", ImageView.class);
    target.msgUserAvatar = Utils.findRequiredViewAsType(source, R.id.msg_user_avatar, "field 'msgUserAvatar'", ImageView.class);
    target.sendIcon = Utils.findRequiredViewAsType(source, R.id.send_icon, "field 'sendIcon'", ImageView.class);
    target.sendLayout = Utils.findRequiredViewAsType(source, R.id.send_layout, "field 'sendLayout'", ImageSwitcher.class);
    target.msgText = Utils.findRequiredViewAsType(source, R.id.msg_text, "field 'msgText'", EditText.class);
    target.textInputlayout = Utils.findRequiredViewAsType(source, R.id.textInputlayout, "field 'textInputlayout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.act_msg_emoji, "field 'msgEmoji' and method 'showEmoji'");
    target.msgEmoji = Utils.castView(view, R.id.act_msg_emoji, "field 'msgEmoji'", ImageView.class);
    msgEmojiClickView = view;
    // Debounced, so taps arriving before the first click is handled do not call showEmoji again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showEmoji();
      }
    });
    target.actMsgToolBar = Utils.findRequiredViewAsType(source, R.id.act_msg_tool_bar, "field 'actMsgToolBar'", RelativeLayout.class);
    target.actMsgEmotion = Utils.findRequiredViewAsType(source, R.id.act_msg_emotion, "field 'actMsgEmotion'", EmotionV5View.class);
    // bulletinParent and unreadTipsLayout go in as plain Views, so no type is checked for those
    // two ids.
    target.bulletinParent = Utils.findRequiredView(source, R.id.bulletin_parent, "field 'bulletinParent'");
    target.bulletinContent = Utils.findRequiredViewAsType(source, R.id.bulletin_content, "field 'bulletinContent'", CustomTextView.class);
    target.bulletinCloseBtn = Utils.findRequiredViewAsType(source, R.id.bulletin_close_btn, "field 'bulletinCloseBtn'", ImageView.class);
    target.unreadTipsLayout = Utils.findRequiredView(source, R.id.unread_tips_layout, "field 'unreadTipsLayout'");
    target.unreadTips = Utils.findRequiredViewAsType(source, R.id.unread_tips, "field 'unreadTips'", TextView.class);
  }

  @Override
  public void unbind() {
    SeaMsgComposeActivity target = this.target;
    // A second unbind call throws here, before any field is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResizeView = null;
    target.recyclerView = null;
    target.cCamButton = null;
    target.msgUserAvatar = null;
    target.sendIcon = null;
    target.sendLayout = null;
    target.msgText = null;
    target.textInputlayout = null;
    target.msgEmoji = null;
    target.actMsgToolBar = null;
    target.actMsgEmotion = null;
    target.bulletinParent = null;
    target.bulletinContent = null;
    target.bulletinCloseBtn = null;
    target.unreadTipsLayout = null;
    target.unreadTips = null;

    // Detaching the listener drops the view's reference to the activity that the anonymous class
    // captured.
    msgEmojiClickView.setOnClickListener(null);
    msgEmojiClickView = null;
  }
}
