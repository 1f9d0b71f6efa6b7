/*
 * Binds the view fields of a SendExpressionDialog to views found by id inside a source view, and
 * sends clicks on four of those views to the dialog's handler methods. Every id must be present in
 * the layout, because the required-view lookups fail with the given description when a view is
 * absent. The four clickable views are also kept in this object's own fields. That lets unbind
 * detach their listeners after it has cleared the dialog's fields. The constructor does all the
 * binding, and unbind reverses it once; a second unbind call throws.
 */
package com.vellefen.international.activity.detail;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.weibocare.R;
import com.vellefen.international.view.EmotionV5View;
import com.vellefen.international.view.FireView;
import com.vellefen.international.view.KeyboardResizeView;

public class SendExpressionDialog_ViewBinding implements Unbinder {
  /**
   * Holds the bound dialog until unbind runs; null here means the bindings have already been
   * cleared, which is how a repeated unbind is detected.
   */
  private SendExpressionDialog target;

  /**
   * The clickable views are kept separately from the dialog's fields so unbind can still reach
   * them to remove their listeners.
   */
  private View view7f0901e9;

  private View view7f0902bc;

  private View view7f0902f0;

  private View view7f0901e7;

  public SendExpressionDialog_ViewBinding(final SendExpressionDialog target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the click method, so a failed lookup says
    // which binding could not be satisfied.
    view = Utils.findRequiredView(source, R.id.compose_comment_space, "field 'commentSpace' and method 'clickOnSpace'");
    target.commentSpace = view;
    view7f0901e9 = view;
    // A debouncing listener drops rapid repeat taps, so clickOnSpace is not fired several times by
    // one quick burst of touches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnSpace();
      }
    });
    target.mResizeView = Utils.findRequiredViewAsType(source, R.id.detail_expression_layout, "field 'mResizeView'", KeyboardResizeView.class);
    target.mainBg = Utils.findRequiredView(source, R.id.main_bg, "field 'mainBg'");
    target.replytips = Utils.findRequiredViewAsType(source, R.id.replytips, "field 'replytips'", TextView.class);
    target.sendDirectmessageText = Utils.findRequiredViewAsType(source, R.id.send_directmessage_text, "field 'sendDirectmessageText'", EditText.class);
    target.textCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textCount'", TextView.class);
    target.commentPic = Utils.findRequiredViewAsType(source, R.id.comment_pic, "field 'commentPic'", ImageView.class);
    target.commentPicDelete = Utils.findRequiredViewAsType(source, R.id.comment_pic_delete, "field 'commentPicDelete'", ImageView.class);
    target.commentPicParent = Utils.findRequiredViewAsType(source, R.id.comment_pic_parent, "field 'commentPicParent'", RelativeLayout.class);
    target.sendDirectmessageTextParent = Utils.findRequiredViewAsType(source, R.id.send_directmessage_text_parent, "field 'sendDirectmessageTextParent'", RelativeLayout.class);
    target.albumOption = Utils.findRequiredViewAsType(source, R.id.album_option, "field 'albumOption'", ImageView.class);
    target.atOption = Utils.findRequiredViewAsType(source, R.id.at_option, "field 'atOption'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.emotion_option, "field 'emotionOption' and method 'clickButtonEmoji'");
    // The lookup and the ImageView cast are separate steps because the untyped view is also stored
    // in view7f0902bc for the listener; castView checks the type and reports the field if it does
    // not match.
    target.emotionOption = Utils.castView(view, R.id.emotion_option, "field 'emotionOption'", ImageView.class);
    view7f0902bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtonEmoji();
      }
    });
    view = Utils.findRequiredView(source, R.id.fire_option, "field 'fireOption' and method 'clickButtomMore'");
    // This follows the same lookup-then-cast pattern as emotionOption, so the untyped view can be
    // kept for removing the listener later.
    target.fireOption = Utils.castView(view, R.id.fire_option, "field 'fireOption'", ImageView.class);
    view7f0902f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtomMore();
      }
    });
    target.sendOptionLayout = Utils.findRequiredViewAsType(source, R.id.send_option_layout, "field 'sendOptionLayout'", TextView.class);
    target.actCommentEmotion = Utils.findRequiredViewAsType(source, R.id.custom_expression_layout, "field 'actCommentEmotion'", EmotionV5View.class);
    target.actFireLayout = Utils.findRequiredViewAsType(source, R.id.custom_fire_layout, "field 'actFireLayout'", FireView.class);
    view = Utils.findRequiredView(source, R.id.compose_comment_also_repost, "field 'composeCommentAlsoRepost' and method 'clickOnCommentAlsoRepost'");
    // The view is checked as a TextView here, while the untyped reference in view7f0901e7 is what
    // unbind later uses to clear the listener.
    target.composeCommentAlsoRepost = Utils.castView(view, R.id.compose_comment_also_repost, "field 'composeCommentAlsoRepost'", TextView.class);
    view7f0901e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnCommentAlsoRepost();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before anything else, so a second
    // call sees null and throws instead of clearing the bindings twice.
    SendExpressionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentSpace = null;
    target.mResizeView = null;
    target.mainBg = null;
    target.replytips = null;
    target.sendDirectmessageText = null;
    target.textCount = null;
    target.commentPic = null;
    target.commentPicDelete = null;
    target.commentPicParent = null;
    target.sendDirectmessageTextParent = null;
    target.albumOption = null;
    target.atOption = null;
    target.emotionOption = null;
    target.fireOption = null;
    target.sendOptionLayout = null;
    target.actCommentEmotion = null;
    target.actFireLayout = null;
    target.composeCommentAlsoRepost = null;

    // The listeners are removed through this object's own references, because the dialog's fields
    // were already set to null above.
    view7f0901e9.setOnClickListener(null);
    view7f0901e9 = null;
    view7f0902bc.setOnClickListener(null);
    view7f0902bc = null;
    view7f0902f0.setOnClickListener(null);
    view7f0902f0 = null;
    view7f0901e7.setOnClickListener(null);
    view7f0901e7 = null;
  }
}
