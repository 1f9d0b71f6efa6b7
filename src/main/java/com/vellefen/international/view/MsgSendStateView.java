package com.vellefen.international.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sina.weibocare.R;
import com.vellefen.international.flux.Events;
import com.vellefen.international.model.sina.SendingDirectMsg;
import com.vellefen.international.utility.Utils;

import de.greenrobot.event.EventBus;

/**
 * The mark beside one of the user's own direct messages that is still on the device: a spinner
 * while it is being sent, a red "!" when sending failed (a tap sends it again: the conversation
 * screen answers Events.DMsgSendFailEvent) and nothing once it is sent or for messages from the
 * server.
 */
public class MsgSendStateView extends FrameLayout {

    private final ProgressBar sending;
    private final ImageView failed;
    private SendingDirectMsg msg;

    public MsgSendStateView(Context context) {
        this(context, null);
    }

    public MsgSendStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = Utils.dip2px(20);
        sending = new ProgressBar(context);
        addView(sending, new LayoutParams(size, size, Gravity.CENTER));
        failed = new ImageView(context);
        failed.setImageResource(R.drawable.ic_send_failure);
        failed.setContentDescription(context.getString(R.string.send_fail));
        failed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msg != null && msg.isFail()) {
                    EventBus.getDefault().post(new Events.DMsgSendFailEvent(msg));
                }
            }
        });
        addView(failed, new LayoutParams(size, size, Gravity.CENTER));
        unbind();
    }

    /** Shows the state of a message being sent from this device. */
    public void bind(SendingDirectMsg msg) {
        this.msg = msg;
        int state = msg.getSendState();
        sending.setVisibility(state == SendingDirectMsg.STATE_SENDING ? VISIBLE : GONE);
        failed.setVisibility(state == SendingDirectMsg.STATE_FAILED ? VISIBLE : GONE);
        setVisibility(state == SendingDirectMsg.STATE_SENT ? GONE : VISIBLE);
    }

    /** A message from the server: no mark. */
    public void unbind() {
        msg = null;
        sending.setVisibility(GONE);
        failed.setVisibility(GONE);
        setVisibility(GONE);
    }
}
