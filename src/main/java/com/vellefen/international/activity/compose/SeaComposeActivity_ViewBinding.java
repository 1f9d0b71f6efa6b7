/*
 * Connects SeaComposeActivity's fields to the views in its layout and sends taps on fourteen of
 * those views to the activity's handler methods, under ButterKnife's Unbinder contract. The
 * constructor finds each view by id in the given root, stores it in the activity's field, and for
 * each clickable view also keeps its own reference and attaches a debounced listener. unbind
 * reverses this once: it clears the activity's fields, removes every listener and drops its own
 * references. A second unbind call throws.
 */
package com.vellefen.international.activity.compose;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.weibocare.R;
import com.vellefen.international.view.EmotionV5View;
import com.vellefen.international.view.KeyboardResizeView;
import com.vellefen.international.view.ScrollEditText;

public class SeaComposeActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity's fields; a null value means the bindings have already
   * been cleared.
   */
  private SeaComposeActivity target;

  /**
   * Each ...ClickView field holds the view that received a listener, only so unbind can detach it.
   * They are separate from the activity's fields because the avatar view gets a listener but has
   * no field.
   */
  private View editCancelClickView;

  private View sendOkClickView;

  private View composeShareRangeClickView;

  private View composeButtonCamClickView;

  private View composeButtonTagClickView;

  private View composeButtonAtClickView;

  private View composeButtonEmojiClickView;

  private View composeButtonMoreClickView;

  private View composeTextLimitClickView;

  private View composeTextLimitClearClickView;

  private View actComposeMoreDraftClickView;

  private View composeRepostAlsoCommentClickView;

  private View composeLocationClickView;

  private View userAvatarClickView;

  public SeaComposeActivity_ViewBinding(SeaComposeActivity target) {
    // Binds against the window's decor view, so the activity must already have set its content
    // view before this constructor runs, or the lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  public SeaComposeActivity_ViewBinding(final SeaComposeActivity target, View source) {
    // Every Utils.findRequiredView call throws IllegalStateException when the id is absent under
    // source, and the quoted description names the field and method in that message.
    // Utils.castView throws when the view is not of the requested class, so the layout must supply
    // every id below with a matching type.
    this.target = target;

    target.actHeaer = Utils.findRequiredView(source, R.id.headerView, "field 'actHeaer'");
    target.resizeContainer = Utils.findRequiredViewAsType(source, R.id.act_compose, "field 'resizeContainer'", KeyboardResizeView.class);
    // One local is reused for each clickable view: look it up once, cast it into the activity's
    // field, remember it for unbind, then attach the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.edit_cancel, "field 'editCancel' and method 'onClickBack'");
    target.editCancel = Utils.castView(view, R.id.edit_cancel, "field 'editCancel'", ImageView.class);
    editCancelClickView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures the activity through the final parameter and keeps it
        // reachable from the view until unbind removes the listener.
        target.onClickBack();
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_ok, "field 'sendOk' and method 'send'");
    target.sendOk = Utils.castView(view, R.id.send_ok, "field 'sendOk'", ImageView.class);
    sendOkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Debouncing matters most here: without it a double tap could call send twice.
        target.send();
      }
    });
    target.actComposeInput = Utils.findRequiredViewAsType(source, R.id.act_compose_input, "field 'actComposeInput'", ScrollEditText.class);
    // Both ViewStubs are stored as stubs. The fields keep pointing at the stub objects even after
    // the activity inflates them, not at the inflated views.
    target.composeViewStub = Utils.findRequiredViewAsType(source, R.id.compose_view_stub, "field 'composeViewStub'", ViewStub.class);
    target.composePhotoStub = Utils.findRequiredViewAsType(source, R.id.compose_photo_stub, "field 'composePhotoStub'", ViewStub.class);
    // Stored as a plain View, with no cast, so no type is checked for this id.
    target.editAreaLayout = Utils.findRequiredView(source, R.id.edit_area_container, "field 'editAreaLayout'");
    view = Utils.findRequiredView(source, R.id.compose_share_range, "field 'composeShareRange' and method 'clickShareRange'");
    target.composeShareRange = Utils.castView(view, R.id.compose_share_range, "field 'composeShareRange'", TextView.class);
    composeShareRangeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareRange();
      }
    });
    view = Utils.findRequiredView(source, R.id.compose_buttonCam, "field 'composeButtonCam' and method 'clickButtonCam'");
    target.composeButtonCam = Utils.castView(view, R.id.compose_buttonCam, "field 'composeButtonCam'", ImageButton.class);
    composeButtonCamClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtonCam();
      }
    });
    view = Utils.findRequiredView(source, R.id.compose_buttonTag, "field 'composeButtonTag' and method 'clickButtonTag'");
    target.composeButtonTag = Utils.castView(view, R.id.compose_buttonTag, "field 'composeButtonTag'", ImageButton.class);
    composeButtonTagClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtonTag();
      }
    });
    view = Utils.findRequiredView(source, R.id.compose_buttonAt, "field 'composeButtonAt' and method 'clickButtonAt'");
    target.composeButtonAt = Utils.castView(view, R.id.compose_buttonAt, "field 'composeButtonAt'", ImageButton.class);
    composeButtonAtClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtonAt();
      }
    });
    view = Utils.findRequiredView(source, R.id.compose_buttonEmoji, "field 'composeButtonEmoji' and method 'clickButtonEmoji'");
    target.composeButtonEmoji = Utils.castView(view, R.id.compose_buttonEmoji, "field 'composeButtonEmoji'", ImageButton.class);
    composeButtonEmojiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtonEmoji();
      }
    });
    // The handler is called by the name the activity declares, clickButtomMore, which must exist
    // on SeaComposeActivity for this to compile.
    view = Utils.findRequiredView(source, R.id.compose_buttonMore, "field 'composeButtonMore' and method 'clickButtomMore'");
    target.composeButtonMore = Utils.castView(view, R.id.compose_buttonMore, "field 'composeButtonMore'", ImageButton.class);
    composeButtonMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtomMore();
      }
    });
    target.composeNoticeNew = Utils.findRequiredViewAsType(source, R.id.compose_notice_new, "field 'composeNoticeNew'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.compose_text_limit, "field 'composeTextLimit' and method 'clickOnLimit'");
    target.composeTextLimit = Utils.castView(view, R.id.compose_text_limit, "field 'composeTextLimit'", TextView.class);
    composeTextLimitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnLimit();
      }
    });
    view = Utils.findRequiredView(source, R.id.compose_text_limit_clear, "field 'composeTextLimitClear' and method 'clickOnLimitClear'");
    target.composeTextLimitClear = Utils.castView(view, R.id.compose_text_limit_clear, "field 'composeTextLimitClear'", ImageView.class);
    composeTextLimitClearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnLimitClear();
      }
    });
    // The switcher, the limit text and the clear button above are separate lookups. Each must
    // resolve on its own, even if one sits inside another.
    target.composeTextLimitSwitcher = Utils.findRequiredViewAsType(source, R.id.compose_text_limit_switcher, "field 'composeTextLimitSwitcher'", ViewSwitcher.class);
    target.composeActions = Utils.findRequiredViewAsType(source, R.id.compose_actions, "field 'composeActions'", LinearLayout.class);
    target.actComposeMsgEmotion = Utils.findRequiredViewAsType(source, R.id.act_compose_msg_emotion, "field 'actComposeMsgEmotion'", EmotionV5View.class);
    // No castView here: the draft view goes into the field as a plain View, so any view type at
    // this id is accepted.
    view = Utils.findRequiredView(source, R.id.act_compose_more_draft, "field 'actComposeMoreDraft' and method 'clickButtomDraft'");
    target.actComposeMoreDraft = view;
    actComposeMoreDraftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickButtomDraft();
      }
    });
    target.actResizeBottom = Utils.findRequiredViewAsType(source, R.id.act_resize_bottom, "field 'actResizeBottom'", RelativeLayout.class);
    target.actComposeDraftTip = Utils.findRequiredViewAsType(source, R.id.act_compose_draft_tip, "field 'actComposeDraftTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.compose_repost_also_comment, "field 'composeRepostAlsoComment' and method 'clickOnRepostAlsoComment'");
    target.composeRepostAlsoComment = Utils.castView(view, R.id.compose_repost_also_comment, "field 'composeRepostAlsoComment'", TextView.class);
    composeRepostAlsoCommentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnRepostAlsoComment();
      }
    });
    target.composeInputBottom = Utils.findRequiredViewAsType(source, R.id.compose_input_bottom, "field 'composeInputBottom'", LinearLayout.class);
    target.composeEditScroller = Utils.findRequiredViewAsType(source, R.id.edit_area_scroller, "field 'composeEditScroller'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.compose_location, "field 'composeLocation' and method 'queryLocation'");
    target.composeLocation = Utils.castView(view, R.id.compose_location, "field 'composeLocation'", TextView.class);
    composeLocationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.queryLocation();
      }
    });
    target.addressSpace = Utils.findRequiredView(source, R.id.address_space, "field 'addressSpace'");
    target.addressClose = Utils.findRequiredViewAsType(source, R.id.address_close, "field 'addressClose'", ImageView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'locationLayout'", LinearLayout.class);
    // The avatar is bound only to the showAccounts method. No activity field is set, so unbind has
    // nothing to null for it, yet it still removes the listener.
    view = Utils.findRequiredView(source, R.id.user_avatar, "method 'showAccounts'");
    userAvatarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAccounts();
      }
    });
  }

  /**
   * Must be called at most once, after the constructor has finished. Afterwards the activity's
   * bound fields read null.
   */
  @Override
  public void unbind() {
    SeaComposeActivity target = this.target;
    // A repeated call fails fast here, before any field is touched, because target was set to null
    // on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding as cleared first and works through the local copy, so a second call cannot
    // slip past the null check.
    this.target = null;

    // Nulling the fields lets the views be released even while the activity object lives on; any
    // code that reads them afterwards sees null.
    target.actHeaer = null;
    target.resizeContainer = null;
    target.editCancel = null;
    target.userName = null;
    target.sendOk = null;
    target.actComposeInput = null;
    target.composeViewStub = null;
    target.composePhotoStub = null;
    target.editAreaLayout = null;
    target.composeShareRange = null;
    target.composeButtonCam = null;
    target.composeButtonTag = null;
    target.composeButtonAt = null;
    target.composeButtonEmoji = null;
    target.composeButtonMore = null;
    target.composeNoticeNew = null;
    target.composeTextLimit = null;
    target.composeTextLimitClear = null;
    target.composeTextLimitSwitcher = null;
    target.composeActions = null;
    target.actComposeMsgEmotion = null;
    target.actComposeMoreDraft = null;
    target.actResizeBottom = null;
    target.actComposeDraftTip = null;
    target.composeRepostAlsoComment = null;
    target.composeInputBottom = null;
    target.composeEditScroller = null;
    target.composeLocation = null;
    target.addressSpace = null;
    target.addressClose = null;
    target.locationLayout = null;

    // Removing each listener breaks the chain from view to listener to activity. Every
    // ...ClickView was assigned in the constructor, so none is null here on the first call.
    editCancelClickView.setOnClickListener(null);
    editCancelClickView = null;
    sendOkClickView.setOnClickListener(null);
    sendOkClickView = null;
    composeShareRangeClickView.setOnClickListener(null);
    composeShareRangeClickView = null;
    composeButtonCamClickView.setOnClickListener(null);
    composeButtonCamClickView = null;
    composeButtonTagClickView.setOnClickListener(null);
    composeButtonTagClickView = null;
    composeButtonAtClickView.setOnClickListener(null);
    composeButtonAtClickView = null;
    composeButtonEmojiClickView.setOnClickListener(null);
    composeButtonEmojiClickView = null;
    composeButtonMoreClickView.setOnClickListener(null);
    composeButtonMoreClickView = null;
    composeTextLimitClickView.setOnClickListener(null);
    composeTextLimitClickView = null;
    composeTextLimitClearClickView.setOnClickListener(null);
    composeTextLimitClearClickView = null;
    actComposeMoreDraftClickView.setOnClickListener(null);
    actComposeMoreDraftClickView = null;
    composeRepostAlsoCommentClickView.setOnClickListener(null);
    composeRepostAlsoCommentClickView = null;
    composeLocationClickView.setOnClickListener(null);
    composeLocationClickView = null;
    userAvatarClickView.setOnClickListener(null);
    userAvatarClickView = null;
  }
}
