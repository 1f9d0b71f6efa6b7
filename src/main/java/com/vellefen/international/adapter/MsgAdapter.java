/*
 * Shows the messages of a direct-message conversation as a list of chat bubbles, one row per
 * DirectMessage. Each item's view type is a single value that DirectMessage splits into a side
 * (received, sent or tip) and a content kind. The side selects a holder, and the content kind
 * selects the layout stub the holder inflates. When a row is bound, the holder hands its inflated
 * view to the shared bind methods that match the content: text, image, shared status, card, voice,
 * video or emotion. It then fills the time, avatar or send state, and wires a long press that
 * opens an options sheet for copy, delete, recall, speaker toggle and report.
 */
package com.vellefen.international.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lib.weico.WIActions;
import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DirectMsgUploadManage;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.api.RxApiKt;
import com.vellefen.international.flux.Func;
import com.vellefen.international.flux.IMsgAction;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.flux.model.FeedbackEntry;
import com.vellefen.international.lib.LinkMovementClickMethod;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.sina.DirectMessage;
import com.vellefen.international.model.sina.SendingDirectMsg;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.other.EventKotlin;
import com.vellefen.international.util.OutlineProvider;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.ApiHelper;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoader;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.MyGlideListener;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StatusV2;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.utility.audio.IAudioPlayer;
import com.vellefen.international.video.FullVideoActivity;
import com.vellefen.international.view.MsgSendStateView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsgAdapter extends RecyclerArrayAdapter<DirectMessage> {
  /**
   * Kept only when the conversation is a group; it stays null for one-to-one chats, so the owner
   * and admin badges in received rows can only appear in groups.
   */
  private MessageGroupUser cGroupUser;
  /**
   * Receives delete and recall requests from the options sheet; it is null when the one-argument
   * constructor is used, and then media messages get no options sheet and delete is offered only
   * in v3 mode.
   */
  private IMsgAction dMsgAction;
  /**
   * Plays voice messages and reports speaker mode and headset state; every use checks it for null
   * first.
   */
  private IAudioPlayer mAudioPlayer;
  private boolean isGroup = false;
  /**
   * Width in pixels used for sent bubbles and for every card layout, fixed when the adapter is
   * built; e.g. a 1080 px screen at density 3 gives 1080 - 318 = 762 px.
   */
  private int cardMaxWidth = WApplication.requestScreenWidth() - Utils.dip2px(106);

  public MsgAdapter(Context context) {
    super(context);
  }

  /**
   * cGroupUser must not be null, because isGroupUser() is called on it before anything else; the
   * reference is stored only when that call returns true.
   */
  public MsgAdapter(Context context, IMsgAction dMsgAction, MessageGroupUser cGroupUser, IAudioPlayer audioPlayer) {
    super(context);
    this.dMsgAction = dMsgAction;
    isGroup = cGroupUser.isGroupUser();
    if (isGroup) {
      this.cGroupUser = cGroupUser;
    }

    this.mAudioPlayer = audioPlayer;
  }

  /**
   * Tells the list's observers that the rows changed, after a page was added: the list redraws and
   * its view leaves the refresh and empty states.
   */
  public void notifyMyObserverChange() {
    notifyDataSetChanged();
  }

  /**
   * Returns the item's own combined type, which OnCreateViewHolder splits again with
   * DirectMessage.parseDmType and parseViewType, so each row gets a holder built for its side and
   * content.
   */
  @Override
  public int getViewType(int position) {
    return getItem(position).getViewType();
  }

  /**
   * The content kind taken from the combined type is passed to the holder, which inflates the
   * matching layout once; tips have only one layout.
   */
  @Override
  public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
    // dm type: 0 received, 1 sent, 2 tips
    switch (DirectMessage.parseDmType(viewType)) {
      case 0:
        return new ReceivedViewHolder(parent, DirectMessage.parseViewType(viewType));
      case 1:
        return new SendedViewHolder(parent, DirectMessage.parseViewType(viewType));
      case 2:
        return new TipsViewHolder(parent);
    }

    // Any side value other than 0, 1 or 2 ends here, so an item that carries an unexpected type
    // fails at creation instead of binding to the wrong layout.
    throw new InvalidParameterException();
  }

  /**
   * Only writes the path and completion value to the debug log.
   */
  public void notifyAudio(String path, String complete) {
    LogUtil.d("path " + path + " : " + complete);
  }

  /**
   * Plain centred notice row that shows the message text and, unless folded, its time.
   */
  private class TipsViewHolder extends BaseViewHolder<DirectMessage> {
    TipsViewHolder(ViewGroup parent) {
      super(parent, R.layout.item_direct_msg_tips);
    }

    @Override
    public void setData(DirectMessage data, int position) {
      TextView text = $(R.id.text);
      TextView msgTime = $(R.id.msg_time);
      text.setText(data.getText());
      // A folded time hides the label, and the else branch makes it visible again, because a
      // recycled holder may still carry the state of a different row.
      if (data.foldCreateTime) {
        msgTime.setVisibility(View.GONE);
      } else {
        msgTime.setVisibility(View.VISIBLE);
        msgTime.setText(Utils.getRelativeTimeForMessage(data.created_at));
      }
    }
  }

  /**
   * Left-side bubble for messages from other users: the shared parent layout holds the time,
   * avatar and group name, and a ViewStub holds the content layout for this holder's content kind.
   */
  private class ReceivedViewHolder extends BaseViewHolder<DirectMessage> {

    final TextView msgTime, msgGroupNameSign, msgGroupName;
    final ImageView msgAvatar;
    final View msgParent;

    /**
     * The stub can be inflated only once, so the content layout is fixed for the holder's
     * lifetime; this works because holders are created per combined view type.
     */
    ReceivedViewHolder(ViewGroup parent, int viewType) {
      super(parent, R.layout.item_direct_msg_recepted_parent);
      ViewStub view = $(R.id.view_sub);
      view.setLayoutResource(getLayoutId(viewType));
      msgParent = view.inflate();
      msgTime = $(R.id.msg_time);
      msgAvatar = $(R.id.msg_avatar);
      msgGroupName = $(R.id.msg_user_name);
      msgGroupNameSign = $(R.id.msg_user_name_sign);
      // Group names are shown only in group chats; in one-to-one chats the name view keeps the
      // visibility set in the layout.
      if (isGroup)
        msgGroupName.setVisibility(View.VISIBLE);
      msgParent.setBackgroundDrawable(Res.getDrawable(R.drawable.w_bg_chat_left));
    }

    /**
     * Chooses the content binder from data.viewType, using the same numbers as getLayoutId, so the
     * binder's view ids exist in the inflated stub. Card binders get a null background here, so
     * received cards keep the left bubble set in the constructor.
     */
    @Override
    public void setData(DirectMessage data, int position) {
      final DirectMessage directMessage = data;

      switch (data.viewType) {
        case 1:
            bindToSimple(data,new ViewHolder(msgParent));
            break;
        case 2:
            bindToImage(data,new ViewHolder(msgParent));
            break;
        case 3:
            bindToStatus(data,new ViewHolder(msgParent),null);
            break;
        case 4:
            bindToRepostStatus(data,new ViewHolder(msgParent),null);
            break;
        case 5:
            bindToCardStatus(data,new ViewHolder(msgParent),null);
            break;
        case 6:
            bindToCardUser(data,new ViewHolder(msgParent),null);
            break;
        case 7:
            bindToVoice(data,new ViewHolder(msgParent));
            break;
        case 8:
            bindToVideo(data,new ViewHolder(msgParent));
            break;
        case 9:
            bindToEmotion(data,new ViewHolder(msgParent));
            break;

      }

      // Runs after the content binder and fills the parts of the row that do not depend on the
      // content: time, group badge, name and avatar.
      bindToBase(data);

      // Returns false so that, after the sheet opens, the long press is still passed on to other
      // handling.
      msgParent.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          showDMOptions(directMessage);
          return false;
        }
      });

    }


    /**
     * Fills the time and sender parts of a received row. Every branch sets both visibility and
     * content, so a recycled holder does not keep the previous row's badge, name or avatar
     * listeners.
     */
    private void bindToBase(DirectMessage directMessage){
      if (directMessage.foldCreateTime) {
        msgTime.setVisibility(View.GONE);
      } else {
        msgTime.setVisibility(View.VISIBLE);
        msgTime.setText(Utils.getRelativeTimeForMessage(directMessage.created_at));
      }

      User sender = directMessage.getSender();

      // A null sender falls to the else branch below, which shows the feedback avatar and removes
      // the avatar listeners.
      if (sender != null) {
        if (isGroup) {
          // The badge is hidden first and shown again only for the creator or an admin, so
          // ordinary members in a recycled row get no stale badge.
          msgGroupNameSign.setVisibility(View.GONE);
          if (cGroupUser != null && cGroupUser.getCreator() != null &&
              sender.id == cGroupUser.getCreator()) {
            msgGroupNameSign.setVisibility(View.VISIBLE);
            msgGroupNameSign.setText(R.string.group_owner);
            int color = Res.getColor(R.color.colorAccent);
            // A LightingColorFilter with multiplier 0 and the colour as the added value replaces
            // the badge background's colour with the tint, keeping its alpha; the text uses the
            // same colour.
            msgGroupNameSign.getBackground().setColorFilter(new LightingColorFilter(0, color));
            msgGroupNameSign.setTextColor(color);
          } else if (cGroupUser != null && cGroupUser.getAdmins() != null &&
              cGroupUser.getAdmins().contains(sender.id)) {
            msgGroupNameSign.setVisibility(View.VISIBLE);
            msgGroupNameSign.setText(R.string.group_admin);
            int color = Res.getColor(R.color.brand_yellow1);
            msgGroupNameSign.getBackground().setColorFilter(new LightingColorFilter(0, color));
            msgGroupNameSign.setTextColor(color);
          }
          // A remark set for the sender takes the place of their name in the group label.
          if (!TextUtils.isEmpty(sender.remark)) {
            msgGroupName.setText(sender.remark);
          } else {
            msgGroupName.setText(sender.name);
          }
        }
        // Rewrites the crop part of the avatar path to fixed crop values before loading; e.g.
        // ".../crop.10.20.300.300.50/a.jpg" becomes ".../crop.0.0.960.960.180/a.jpg". A path
        // without "/crop" is left as it is.
        String avatar = sender.getAvatar().replaceAll("/crop.*./", "/crop.0.0.960.960.180/");
        ImageLoaderKt.with(getContext())
          .load(avatar)
          .placeholder(Res.getDrawable(R.drawable.w_avatar_default))
          .transform(Transformation.RounderCorner)
          .into(msgAvatar);
        msgAvatar.setOnClickListener(new SingleOnClickListener() {
          @Override
          protected void click(View v) {
            WIActions.openProfile(v.getContext(), sender.id);
          }
        });
        msgAvatar.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            // Long press on an avatar posts an event carrying "@" plus the sender's name and a
            // space, e.g. "@alice ", and consumes the press by returning true.
            EventBus.getDefault().post(new EventKotlin.MsgAvatarEvent("@" + sender.getName() + " "));
            return true;
          }
        });

      } else {
        // No sender: show the feedback avatar
        ImageLoaderKt.with(getContext())
          .load(R.drawable.avatar_feedback)
          .placeholder(Res.getDrawable(R.drawable.w_avatar_default))
          .transform(Transformation.RounderCorner)
          .into(msgAvatar);
        // Listeners are cleared so a recycled avatar does not open the profile of a sender from an
        // earlier row.
        msgAvatar.setOnClickListener(null);
        msgAvatar.setOnLongClickListener(null);
      }
    }
  }

  /**
   * Right-side bubble for the current user's messages. It shows a send-state view instead of an
   * avatar and passes the right-bubble drawable to the card binders.
   */
  private class SendedViewHolder extends BaseViewHolder<DirectMessage> {
    final TextView msgTime;
    final MsgSendStateView msgStateImg;
    final Drawable cardBgDrawable;
    final View msgParent;

    SendedViewHolder(ViewGroup parent, int viewType) {
      super(parent, R.layout.item_direct_msg_sended_parent);
      ViewStub view = $(R.id.view_sub);
      view.setLayoutResource(getLayoutId(viewType));
      msgParent = view.inflate();
      msgTime = $(R.id.msg_time);
      msgStateImg = $(R.id.msg_state_img);
      // Sent rows always reserve the full card width for the message area, whatever the content.
      $(R.id.message_layout).getLayoutParams().width = cardMaxWidth;
      msgParent.setBackgroundDrawable(Res.getDrawable(R.drawable.bg_chat_right));
      // Handed to the card binders, which set it as the background of the inflated card so sent
      // cards keep the right bubble after their own setup.
      cardBgDrawable = Res.getDrawable(R.drawable.bg_chat_right);
    }

    @Override
    public void setData(final DirectMessage data, int position) {

      // Same dispatch as the received holder, except that the card kinds 3 to 6 receive
      // cardBgDrawable.
      switch (data.viewType) {
        case 1:
            bindToSimple(data,new ViewHolder(msgParent));
            break;
        case 2:
            bindToImage(data,new ViewHolder(msgParent));
            break;
        case 3:
            bindToStatus(data,new ViewHolder(msgParent),cardBgDrawable);
            break;
        case 4:
            bindToRepostStatus(data,new ViewHolder(msgParent),cardBgDrawable);
            break;
        case 5:
            bindToCardStatus(data,new ViewHolder(msgParent),cardBgDrawable);
            break;
        case 6:
            bindToCardUser(data,new ViewHolder(msgParent),cardBgDrawable);
            break;
        case 7:
            bindToVoice(data,new ViewHolder(msgParent));
            break;
        case 8:
            bindToVideo(data,new ViewHolder(msgParent));
            break;
        case 9:
            bindToEmotion(data,new ViewHolder(msgParent));
            break;
      }

      bindToBase(data);

      msgParent.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          showDMOptions(data);
          return false;
        }
      });

    }


    private void bindToBase(DirectMessage data){
      // Only messages still held locally as SendingDirectMsg show a send state; any other message
      // unbinds the view so a recycled row drops the previous message's state.
      if (data instanceof SendingDirectMsg) {
        SendingDirectMsg directMsg = (SendingDirectMsg) data;
        msgStateImg.bind(directMsg);
      } else {
        msgStateImg.unbind();
      }

      if (data.foldCreateTime) {
        msgTime.setVisibility(View.GONE);
      } else {
        msgTime.setVisibility(View.VISIBLE);
        msgTime.setText(Utils.getRelativeTimeForMessage(data.created_at));
      }
    }
  }


  /**
   * Binds a shared status that reposts another status: author, text and a thumbnail plus text
   * taken from the reposted status. The background, padding and width are set before the null
   * check, so even an empty card keeps the bubble shape.
   */
  private void bindToRepostStatus(DirectMessage data,ViewHolder viewHolder,Drawable from){
    if (from != null) {
      viewHolder.parent.setBackgroundDrawable(from);
    }
    // Zero padding lets the card content reach the bubble edges, unlike text bubbles, which set
    // their own padding.
    viewHolder.parent.setPadding(0, 0, 0, 0);
    viewHolder.parent.getLayoutParams().width = cardMaxWidth;
    // A message without statusV2 keeps the card frame and whatever content the recycled views
    // hold.
    if (data.statusV2 == null) {
      return;
    }
    final StatusV2 status = data.statusV2;


    final ImageView avatar = viewHolder.get(R.id.item_card_avatar);
    final TextView username = viewHolder.get(R.id.item_card_username);
    if (status.getUser() != null) {
      ImageLoaderKt.with(getContext())
        .load(status.getUser().avatar_large)
        .transform(Transformation.RounderCorner)
        .into(avatar);
      username.setText(status.getUser().screen_name);
    }
    TextView text = viewHolder.get(R.id.item_card_text);
    text.setText(status.getDecTextSapnned());
    text.setMovementMethod(LinkMovementClickMethod.getInstance());

    final ImageView imageView = viewHolder.get(R.id.item_card_image);
    final TextView repostText = viewHolder.get(R.id.item_card_repost_text);

    // Tapping the card opens the detail screen for the outer status, not for the reposted one.
    viewHolder.parent.setOnClickListener(new SingleOnClickListener() {
      @Override
      protected void click(View v) {
        Intent intent = new Intent(getContext(), SeaStatusDetailActivity.class);
        intent.putExtra("status_id", status.getId());
        WIActions.startActivityForResult(intent, 10006, Constant.Transaction.PUSH_IN);
      }
    });

    final StatusV2 retweetedStatus = status.getRetweeted_status();
    // With no reposted status, loading an empty string clears the thumbnail and the text is
    // emptied, so a recycled card shows nothing from the previous row.
    if (retweetedStatus == null) {
      ImageLoaderKt.with(getContext())
        .load("")
        .transform(Transformation.MultiCrop)
        .into(imageView);
      repostText.setText("");
      return;
    }
    String url = "";
    // The thumbnail source depends on the outer status's view type: 3 and 5 take the reposted
    // status's middle-size picture, while 8, 10 and 12 take the outer status's video, article or
    // topic cover. Other types leave the URL empty.
    switch (status.getViewType()) {
      case 3:
      case 5:
        url = retweetedStatus.getBmiddle_pic();
        break;
      case 8:
        url = status.getVideoCover();
        break;
      case 10:
        url = status.getArticleCover();
        break;
      case 12:
        url = status.getTopicCover();
        break;
    }
    // When no cover was found, the reposted author's HD avatar is used, but only if their
    // profile_image_url is not empty; otherwise the empty URL is loaded.
    if (TextUtils.isEmpty(url)) {
      if (retweetedStatus.getUser() != null && !TextUtils.isEmpty(retweetedStatus.getUser().profile_image_url)) {
        url = retweetedStatus.getUser().getAvatarHd();
      }
    }
    ImageLoaderKt.with(getContext())
      .load(url)
      .transform(Transformation.MultiCrop)
      .into(imageView);

    if (status.getRetweeted_status() != null) {
      repostText.setText(retweetedStatus.getDecTextSapnned());
    }


  }

  /**
   * Binds a shared original status: author avatar and name, linkified text, and one media preview
   * chosen by the status's view type. The bottom padding of 12 dp leaves room under the preview
   * inside the bubble.
   */
  private void bindToStatus(DirectMessage data,ViewHolder viewHolder,Drawable from){
      if (from != null) {
        viewHolder.parent.setBackgroundDrawable(from);
      }
      viewHolder.parent.setPadding(0, 0, 0, Utils.dip2px(12));
      viewHolder.parent.getLayoutParams().width = cardMaxWidth;
      if (data.statusV2 == null) {
        return;
      }
      final StatusV2 status = data.statusV2;
      final ImageView avatar = viewHolder.get(R.id.item_card_avatar);
      final TextView username = viewHolder.get(R.id.item_card_username);
      if (status.getUser() != null) {
        ImageLoaderKt.with(getContext())
          .load(status.getUser().avatar_large)
          .transform(Transformation.RounderCorner)
          .into(avatar);
        username.setText(status.getUser().screen_name);
      }
      TextView text = viewHolder.get(R.id.item_card_text);
      text.setText(status.getDecTextSapnned());
      text.setMovementMethod(LinkMovementClickMethod.getInstance());

      final ImageView imageView = viewHolder.get(R.id.item_card_image);
      final TextView imageSign = viewHolder.get(R.id.item_card_images_sign);
      final ImageView videoSign = viewHolder.get(R.id.item_card_video_sign);


      // All three media views are hidden first, and each case shows only what it needs, so view
      // types outside 2, 4 and 7 show text only, even in a recycled card.
      imageView.setVisibility(View.GONE);
      imageSign.setVisibility(View.GONE);
      videoSign.setVisibility(View.GONE);
      switch (status.getViewType()) {
        case 2:
          // Type 2 shows one picture as a 130 dp square.
          imageView.getLayoutParams().width = Utils.dip2px(130);
          imageView.getLayoutParams().height = Utils.dip2px(130);
          imageView.setVisibility(View.VISIBLE);
          ImageLoaderKt.with(getContext())
            .load(status.getBmiddle_pic())
            .transform(Transformation.MultiCrop)
            .into(imageView);
          break;
        case 4:
          imageView.getLayoutParams().width = Utils.dip2px(130);
          imageView.getLayoutParams().height = Utils.dip2px(130);
          imageView.setVisibility(View.VISIBLE);
          ImageLoaderKt.with(getContext())
            .load(status.getBmiddle_pic())
            .transform(Transformation.MultiCrop)
            .into(imageView);

          // Type 4 shows the same 130 dp square plus a label with the picture count, e.g. 6
          // pictures gives "6" followed by the suffix.
          imageSign.setVisibility(View.VISIBLE);
          imageSign.setText(status.getPicCount() + "图");
          break;
        case 7:
          // Type 7 fills the card width minus 24 dp at 16:9; e.g. with cardMaxWidth 762 px at
          // density 3: width 762 - 72 = 690, height 690 * 9 / 16 = 388 (integer division).
          int width = cardMaxWidth - Utils.dip2px(24);
          int height = width * 9 / 16;

          imageView.getLayoutParams().width = width;
          imageView.getLayoutParams().height = height;
          imageView.setVisibility(View.VISIBLE);
          ImageLoaderKt.with(getContext())
            .load(status.getVideoCover())
            .transform(Transformation.centerCrop)
            .into(imageView);
          videoSign.setVisibility(View.VISIBLE);

          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoSign.getLayoutParams();
          // Centres the 48 dp play sign vertically over the cover; with the 388 px height above at
          // density 3: (388 - 144) / 2 = 122 px top margin.
          layoutParams.topMargin = (imageView.getLayoutParams().height - Utils.dip2px(48)) / 2;

          break;


      }

      viewHolder.parent.setOnClickListener(new SingleOnClickListener() {
        @Override
        protected void click(View v) {
          Intent intent = new Intent(getContext(), SeaStatusDetailActivity.class);
          intent.putExtra("status_id", status.getId());
          WIActions.startActivityForResult(intent, 10006, Constant.Transaction.PUSH_IN);
        }
      });
  }

  /**
   * Binds a shared user card: avatar, screen name and description. Tapping it opens that user's
   * profile; without cardUser only the bubble frame is set.
   */
  private void bindToCardUser(DirectMessage data,ViewHolder viewHolder,Drawable from){
      if(from != null){
        viewHolder.parent.setBackgroundDrawable(from);
      }
      viewHolder.parent.setPadding(0, 0, 0, 0);
      viewHolder.parent.getLayoutParams().width = cardMaxWidth;
      if (data.cardUser == null) {
        return;
      }
      final User user = data.cardUser;
      ImageLoaderKt.with(getContext())
          .load(user.avatar_large)
          .transform(Transformation.MultiCrop)
          .into(viewHolder.getImageView(R.id.item_card_user_avatar));
      viewHolder.getTextView(R.id.item_card_username).setText(user.screen_name);
      viewHolder.getTextView(R.id.item_card_user_desc).setText(user.description);
      viewHolder.parent.setOnClickListener(new SingleOnClickListener() {
        @Override
        protected void click(View v) {
          WIActions.openProfile(getContext(), user.id);
        }
      });
  }

  /**
   * Binds a shared link-style card: author, text, a cover chosen by view type and up to three
   * lines of card name, description and extra description.
   */
  private void bindToCardStatus(DirectMessage data,ViewHolder viewHolder,Drawable from){
      if (from != null) {
        viewHolder.parent.setBackgroundDrawable(from);
      }
      viewHolder.parent.setPadding(0, 0, 0, 0);
      viewHolder.parent.getLayoutParams().width = cardMaxWidth;
      if (data.statusV2 == null) {
        return;
      }
      final StatusV2 status = data.statusV2;
      final ImageView avatar = viewHolder.get(R.id.item_card_avatar);
      final TextView username = viewHolder.get(R.id.item_card_username);
      if (status.getUser() != null) {
        ImageLoaderKt.with(getContext())
            .load(status.getUser().avatar_large)
            .transform(Transformation.RounderCorner)
            .into(avatar);
        username.setText(status.getUser().screen_name);
      }
      TextView text = viewHolder.get(R.id.item_card_text);
      text.setText(status.getDecTextSapnned());
      text.setMovementMethod(LinkMovementClickMethod.getInstance());

      final ImageView imageView = viewHolder.get(R.id.item_card_image);
      String url = "";
      // Types 9, 11 and 13 use the article, topic or web cover; any other type keeps the empty
      // string.
      switch (status.getViewType()) {
        case 9:
          url = status.getArticleCover();
          break;
        case 11:
          url = status.getTopicCover();
          break;
        case 13:
          url = status.getWebOtherCover();
          break;
      }
      // An empty URL is still loaded, which clears the image view instead of leaving a recycled
      // cover in place.
      ImageLoaderKt.with(getContext())
          .load(url)
          .transform(Transformation.MultiCrop)
          .into(imageView);
      TextView line1Text = viewHolder.get(R.id.item_card_line1_text);
      TextView line2Text = viewHolder.get(R.id.item_card_line2_text);
      TextView line3Text = viewHolder.get(R.id.item_card_line3_text);
      line1Text.setText(status.getCardName());
      // The second and third lines are hidden when empty, so the card shrinks to fit; the card
      // name line is always shown.
      String cardDesc = status.getCardDesc();
      if (!TextUtils.isEmpty(cardDesc)) {
        line2Text.setText(cardDesc);
        line2Text.setVisibility(View.VISIBLE);
      } else {
        line2Text.setVisibility(View.GONE);
      }
      String cardExtDesc = status.getCardExtDesc();
      if (!TextUtils.isEmpty(cardExtDesc)) {
        line3Text.setText(cardExtDesc);
        line3Text.setVisibility(View.VISIBLE);
      } else {
        line3Text.setVisibility(View.GONE);
      }
      viewHolder.parent.setOnClickListener(new SingleOnClickListener() {
        @Override
        protected void click(View v) {
          Intent intent = new Intent(getContext(), SeaStatusDetailActivity.class);
          intent.putExtra("status_id", status.getId());
          WIActions.startActivityForResult(intent, 10006, Constant.Transaction.PUSH_IN);
        }
      });
  }

  /**
   * Binds a sticker-style image as a 120 dp square. From API 21 the image is clipped through an
   * 8-unit outline and the bubble background is removed; older versions pad the bubble by 8 dp
   * instead.
   */
  private void bindToEmotion(final DirectMessage data,ViewHolder viewHolder){
        final ImageView imageView = viewHolder.get(R.id.msg_img);
        if (ApiHelper.apiVersion21) {
            OutlineProvider.INSTANCE.updateView(imageView, 8);
            viewHolder.get(R.id.msg_layout).setBackgroundDrawable(null);
        } else {
            int padding = Utils.dip2px(8);
            viewHolder.parent.setPadding(padding, padding, padding, padding);
        }
        ImageLoader imageLoader = ImageLoaderKt.with(getContext());
        // Source order: a feedback entry uses its picture URL, a message still being sent loads
        // its local file, and anything else loads att_file_name as given.
        if(data instanceof FeedbackEntry){
          FeedbackEntry entry = (FeedbackEntry) data;
          imageLoader.load(entry.getPicUrl());
        }else if(data instanceof SendingDirectMsg){
          SendingDirectMsg entry = (SendingDirectMsg)data;
          String url = entry.getImagePath();
          File imageFile = new File(url);
          imageLoader.load(imageFile);
        }else{
          imageLoader.load(data.getAtt_file_name());
        }

        // The 120 dp size is set before loading, so the crop transform works at the size the view
        // will have.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = Utils.dip2px(120);
        params.width = Utils.dip2px(120);
        imageView.setLayoutParams(params);
        imageLoader.placeholderRes(R.drawable.image_default)
            .transform(Transformation.SingleCrop)
            .tag(Constant.scrollTag)
            .addListener(new MyGlideListener(true) {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return super.onResourceReady(resource, model, target, dataSource, isFirstResource);
                }
            })
            .into(imageView);

        // A long press on the image opens the same options sheet as the bubble, since the image's
        // own long-click listener takes the press.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            showDMOptions(data);
            return false;
          }
        });
  }
  /**
   * Binds a photo message as a 120 dp square, with the same outline or padding handling as
   * emotions. Tapping it opens the image viewer.
   */
  private void bindToImage(final DirectMessage data,ViewHolder viewHolder){
        final ImageView imageView = viewHolder.get(R.id.msg_img);
        if (ApiHelper.apiVersion21) {
          // API 21+: round the image through its outline instead of the bubble background
          OutlineProvider.INSTANCE.updateView(imageView, 8);
          viewHolder.get(R.id.msg_layout).setBackgroundDrawable(null);
        } else {
          int padding = Utils.dip2px(8);
          viewHolder.parent.setPadding(padding, padding, padding, padding);
        }
        ImageLoader imageLoader = ImageLoaderKt.with(getContext());
        // Remembers the source that was loaded so the tap handler opens the viewer on the same
        // image: a remote URL, a local path or the built download URL.
        final String tempUrl;
        if (data instanceof FeedbackEntry) {
          FeedbackEntry entry = (FeedbackEntry) data;
          tempUrl = entry.getPicUrl();
          imageLoader.load(tempUrl);
        }else if(data instanceof SendingDirectMsg){
          SendingDirectMsg entry = (SendingDirectMsg)data;
          String url = entry.getImagePath();
          tempUrl = url;
          File imageFile = new File(url);
          imageLoader.load(imageFile);
        } else {
          DirectMsgUploadManage.getV3Mode();
          String fid = data.getAtt_fid();
          // Received and stored photos are fetched through a download endpoint, with the current
          // account's access token and the attachment fid filled into the two placeholders.
          String url = "https://upload.api.weibo.com/2/mss/msget?access_token=%1$s&fid=%2$s";
          url = String.format(url, AccountsStore.getCurAccount().getAccessToken(), fid);
          tempUrl = url;
          imageLoader.load(url);
        }

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = Utils.dip2px(120);
        params.width = Utils.dip2px(120);
        imageView.setLayoutParams(params);
        imageLoader.placeholderRes(R.drawable.image_default)
            .transform(Transformation.SingleCrop)
            .tag(Constant.scrollTag)
            .into(imageView);

        // The viewer gets the same string that was loaded; for local messages that is a file path,
        // not a URL.
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            UIManager.getInstance().showImageWithCompat(imageView, tempUrl, 0, false);
          }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            showDMOptions(data);
            return false;
          }
        });
  }

  /**
   * Binds a video message: it loads the cover and, on tap, opens the full-screen player on the
   * attachment. A message without a cover id is shown as a placeholder that cannot be tapped.
   */
  private void bindToVideo(final DirectMessage data,ViewHolder viewHolder){
        View root = viewHolder.get(R.id.msg_layout);
        final ImageView image = viewHolder.getImageView(R.id.msg_img);
        if (ApiHelper.apiVersion21) {
          // API 21+: round the image through its outline instead of the bubble background
          OutlineProvider.INSTANCE.updateView(image, 8);
          root.setBackgroundDrawable(null);
        } else {
          int padding = Utils.dip2px(8);
          viewHolder.parent.setPadding(padding, padding, padding, padding);
        }

        // A cover id of 0 means there is no cover; then the else branch runs and no player is
        // wired either.
        if (data.att_video_coverid != 0L) {
          String url = "https://upload.api.weibo.com/2/mss/msget?access_token=%1$s&fid=%2$s";
          url = String.format(url, AccountsStore.getCurAccount().getAccessToken(), data.att_video_coverid);
          ImageLoaderKt.with(root.getContext())
            .load(url)
            .placeholderRes(R.drawable.image_default)
            .transform(Transformation.SingleCrop)
            .tag(Constant.scrollTag)
            .into(image);

          // The video URL is built with the same endpoint and token as the cover, but uses the
          // attachment fid instead of the cover id.
          final String videoUrl = String.format("https://upload.api.weibo.com/2/mss/msget?access_token=%1$s&fid=%2$s",
              AccountsStore.getCurAccount().getAccessToken(), data.getAtt_fid());
          image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The player receives the attachment fid as the video id, a watch time of 0 and the
              // built URL.
              Bundle extra = new Bundle();
              extra.putString("DATA_VIDEO_ID", data.getAtt_fid());
              extra.putLong("DATA_VIDEO_LONG_WATCH", 0);
              extra.putString("DATA_VIDEO_URL", videoUrl);
              v.getContext().startActivity(FullVideoActivity.buildIntent(v.getContext(), extra, null, true));
            }
          });

          image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              showDMOptions(data);
              return false;
            }
          });

        } else {
          // Loading an empty string shows the placeholder. The listeners and clickable flags are
          // cleared so a recycled view can't start an earlier row's video.
          ImageLoaderKt.with(root.getContext())
            .load("")
            .placeholderRes(R.drawable.image_default)
            .transform(Transformation.SingleCrop)
            .tag(Constant.scrollTag)
            .into(image);
          image.setOnClickListener(null);
          image.setOnLongClickListener(null);
          image.setClickable(false);
          image.setLongClickable(false);
        }
  }

  /**
   * Binds a voice message as a bubble whose width grows with the clip's length. Tapping it starts
   * or stops playback through the shared audio player.
   */
  private void bindToVoice(final DirectMessage data,ViewHolder viewHolder){
        final View root = viewHolder.get(R.id.msg_layout);

        int padding = Utils.dip2px(6);
        int vpadding = Utils.dip2px(7.5f);
        root.setPadding(padding, vpadding, padding, vpadding);
        TextView timeText = viewHolder.getTextView(R.id.msg_voice_time);
        // Width is 96 dp plus 7 dp per second, with the duration cast to int; e.g. 10 s gives 96 +
        // 70 = 166 dp.
        int voiceWidth = Utils.dip2px(96 + 7 * (int) data.getAtt_sound_time());

        int MAX_VOICE_WIDTH = 220;
        // Capped at 220 dp: 17 s gives 215 dp, and 18 s or more would exceed 220, so it is
        // clamped.
        if (voiceWidth > Utils.dip2px(MAX_VOICE_WIDTH)) {
          voiceWidth = Utils.dip2px(MAX_VOICE_WIDTH);
        }
        root.getLayoutParams().width = voiceWidth;
        // The duration is shown followed by two apostrophes, e.g. 5 s shows as 5''.
        timeText.setText(String.format("%d''", new Object[]{data.getAtt_sound_time()}));

        // dmType 1 left-aligns the time and hides the receipt-side icon; any other value
        // right-aligns it and hides the sender-side icon.
        if (data.dmType == 1) {
          timeText.setGravity(Gravity.START);
          viewHolder.getImageView(R.id.msg_voice_icon_receipt).setVisibility(View.GONE);
        } else {
          timeText.setGravity(Gravity.END);
          viewHolder.getImageView(R.id.msg_voice_icon_sender).setVisibility(View.GONE);
        }
        timeText.setTag(data.getAudioUrl());
        // Tapping the bubble stops playback only when this same URL is already playing; otherwise
        // it starts this URL in the player's current audio type, replacing any other clip.
        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String url = data.getAudioUrl();
            LogUtil.d("音频链接 " + url);
            if (mAudioPlayer != null) {
              // getAudioUrl() must not return null here, since equals is called on it.
              if (mAudioPlayer.isPlaying() && url.equals(mAudioPlayer.getPlayUrl())) {
                mAudioPlayer.stopPlay();
              } else {
                mAudioPlayer.playAudio(url, mAudioPlayer.getAudioType());
              }
            }
          }
        });

  }

  /**
   * Binds a text message with 12 dp side padding, 8 dp top and 9 dp bottom; links in the text are
   * made clickable.
   */
  private void bindToSimple(final DirectMessage data,ViewHolder viewHolder){
        TextView msgContent = viewHolder.get(R.id.msg_content);
        View msgLayout = viewHolder.get(R.id.msg_layout);
        int padLeft = Utils.dip2px(12);
        int padTop = Utils.dip2px(8);
        int padBottom = Utils.dip2px(9);
        msgLayout.setPadding(padLeft, padTop, padLeft, padBottom);
        // An empty or null text hides the view rather than leaving an empty padded line.
        if (!TextUtils.isEmpty(data.decTextSapnned)) {
          msgContent.setText(data.decTextSapnned);
          msgContent.setVisibility(View.VISIBLE);
        } else {
          msgContent.setVisibility(View.GONE);
        }
        msgContent.setMovementMethod(LinkMovementClickMethod.getInstance());
  }


  /**
   * Builds the long-press options sheet for one message, adding items only when they apply. Items
   * are then matched back by reference when clicked. Order in the sheet: copy, then recall/delete
   * as the mode decides, then speaker toggle, then report, which is always last.
   */
  private void showDMOptions(final DirectMessage dMsg) {
        if (dMsg == null)
          return;

        String[] items = getContext().getResources().getStringArray(R.array.dm_more_options2);
        List<CharSequence> itemlist = new ArrayList<CharSequence>();
        // The first two entries of the options array are used as the copy and delete labels; the
        // array must have at least two items.
        final CharSequence copyIndex = (items[0]);
        final CharSequence deleteIndex = (items[1]);
        final CharSequence reCallIndex = getContext().getString(R.string.recall_msg);
        final CharSequence reportIndex = getContext().getString(R.string.report_share);
        final CharSequence audioIndex;
        // Image, emotion and voice messages get no copy item, and if there is no action handler
        // the sheet is not shown for them at all.
        if (dMsg.isDmHasImage() || dMsg.isDmHasEmotion() || dMsg.isDmHasVoice()) {
          if (dMsgAction == null) {
            return;
          }
        } else {
          itemlist.add(copyIndex);
        }
        // isSend is true for a local message whose sendState is not 2; isUserSend needs a local
        // message whose from_uid equals the current user id.
        boolean localDM = dMsg instanceof SendingDirectMsg;
        boolean isSend = localDM && ((SendingDirectMsg) dMsg).sendState != 2;
        boolean isUserSend = false;
        Long uId = null;
        if (localDM) {
          uId = ((SendingDirectMsg) dMsg).getFrom_uid();
        }
        if (localDM && uId != null && uId == AccountsStore.getCurUserId()) {
          isUserSend = true;
        }

        // In v3 mode recall is offered for the current user's own messages or unfinished local
        // sends, and delete is always offered.
        boolean v3 = DirectMsgUploadManage.getV3Mode();


        if (v3) {
          if (dMsg.sender_id == AccountsStore.getCurUserId() || isSend) {
            itemlist.add(reCallIndex);
          }
          itemlist.add(deleteIndex);
        } else if (isGroup && isUserSend && !isSend && System.currentTimeMillis() - new Date(dMsg.created_at).getTime() < 3 * 60 * 1000) {
          itemlist.add(deleteIndex);
          itemlist.add(reCallIndex);
        } else if (dMsgAction != null) {
          itemlist.add(deleteIndex);
        }


        // The speaker toggle appears only for voice messages when a player exists and no wired
        // headset is plugged in; the label shows the mode that a tap switches to, based on whether
        // the audio type is 2.
        if (dMsg.isDmHasVoice() && mAudioPlayer != null && !mAudioPlayer.isWiredHeadsetOn()) {
          audioIndex = getContext().getString(mAudioPlayer.getAudioType() == 2 ?
              R.string.speaker_mode_off : R.string.speaker_mode_on);
          itemlist.add(audioIndex);
        } else {
          // A label that is never added to the list, so the audio branch in the click handler
          // can't match when the toggle is absent.
          audioIndex = "unSupport";
        }

        itemlist.add(reportIndex);
        new EasyDialog.Builder<CharSequence>(getContext())
            .items(itemlist)
            .bottomSheetMode(getContext().getString(R.string.DM), Res.getColor(R.color.w_quarternary_time))
            .itemsCallback(new EasyDialog.ListCallback<CharSequence>() {
              @Override
              public void onItemClick(EasyDialog dialog, View itemView, int which, CharSequence text) {
                // Items are matched with ==, which holds only when the callback receives the same
                // CharSequence instances that were added to itemlist.
                if (text == copyIndex) {
                  ActivityUtils.copyToClipboard(dMsg.getText());
                } else if (text == deleteIndex) {
                  // Delete asks for confirmation first. The row is removed from the adapter only
                  // inside the callback that deleteDM runs, so a delete that never calls back
                  // leaves the row in place.
                  ActivityUtils.showConfirmDialog(getContext(), R.string.confirm_delete, new EasyDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                      if (dMsgAction == null)
                        return;

                      dMsgAction.deleteDM(dMsg, new Func() {
                        @Override
                        public void run(Object obj) {
                          remove(dMsg);
                        }
                      });
                    }
                  }, null);
                } else if (text == reCallIndex) {
                  if (dMsgAction != null) {
                    dMsgAction.reCallMsg(dMsg);
                  }
                } else if (text == audioIndex) {
                  if (mAudioPlayer != null) {
                    mAudioPlayer.togglePlay(dMsg.getAudioUrl());
                  }
                } else if (text == reportIndex) {
                  RxApiKt.reportDirectMessage(dMsg);
                }
              }
            })
            .showListener(new OnSkinDialogShowListener())
            .enableItemCancelButton(true)
            .show();
  }

  /**
   * Maps a content kind to its stub layout. Kind 9 (emotion) reuses the image layout, since both
   * binders use the same msg_img and msg_layout ids.
   */
  public static int getLayoutId(int viewType) {
    switch (viewType) {
      case 1:
        return R.layout.layout_direct_msg_simple;
      case 2:
        return R.layout.layout_direct_msg_image;
      case 3:
        return R.layout.layout_direct_msg_status;
      case 4:
        return R.layout.layout_direct_msg_repost_status;
      case 5:
        return R.layout.layout_direct_msg_card_status;
      case 6:
        return R.layout.layout_direct_msg_card_user;
      case 7:
        return R.layout.layout_direct_msg_voice;
      case 8:
        return R.layout.layout_direct_msg_video;
      case 9:
        return R.layout.layout_direct_msg_image;
    }
    // Any unknown kind falls back to the text layout, so a row with an unexpected kind still
    // inflates.
    return R.layout.layout_direct_msg_simple;
  }

}
