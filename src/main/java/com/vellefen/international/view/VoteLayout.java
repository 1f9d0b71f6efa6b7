package com.vellefen.international.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibocare.R;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.BirthCardInfo;
import com.vellefen.international.model.sina.PageInfo;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a vote card in a post: one row per option. Before the user has voted (and while
 * the vote is open) a row is a choice: a tap opens the vote's page, where the vote is cast. Once
 * the user has voted, or the vote is over, each row shows its share of the votes as a bar and a
 * percentage, the user's own choice marked, and the share button shows. In the timeline only the
 * first {@link #FOLDED_COUNT} options show; the detail shows them all.
 */
public class VoteLayout extends LinearLayout {

    static final int FOLDED_COUNT = 3;

    /** The card's share button; shown once the user has voted. Set by the adapter. */
    public TextView shareVote;

    private boolean displayAllVote;
    private Status status;
    private final List<BirthCardInfo.VoteItem> items = new ArrayList<>();

    public VoteLayout(Context context) {
        this(context, null);
    }

    public VoteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDisplayAllVote(boolean displayAllVote) {
        this.displayAllVote = displayAllVote;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /** Shows the options of a newly bound post. */
    public void setData(List<BirthCardInfo.VoteItem> voteList) {
        removeAllViews();
        reSetData(voteList);
    }

    /** Shows new counts for the options (after a vote), reusing the rows already there. */
    public void reSetData(List<BirthCardInfo.VoteItem> voteList) {
        items.clear();
        if (voteList != null) {
            items.addAll(voteList);
        }
        int shown = displayAllVote ? items.size() : Math.min(FOLDED_COUNT, items.size());
        while (getChildCount() > shown) {
            removeViewAt(getChildCount() - 1);
        }
        long total = 0;
        boolean voted = false;
        for (BirthCardInfo.VoteItem item : items) {
            total += Math.max(0, item.getPart_num());
            voted |= item.isVoted();
        }
        boolean showResult = voted || isFinished();
        for (int i = 0; i < shown; i++) {
            TextView row;
            if (i < getChildCount()) {
                row = (TextView) ((FrameLayout) getChildAt(i)).getChildAt(0);
            } else {
                row = newRow();
            }
            bindRow(row, items.get(i), total, showResult);
        }
        if (shareVote != null) {
            shareVote.setVisibility(voted ? View.VISIBLE : View.GONE);
            shareVote.setOnClickListener(voted ? new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareStatus();
                }
            } : null);
        }
    }

    private boolean isFinished() {
        BirthCardInfo.VoteObject vote = voteObject();
        return vote != null && vote.getState() == 0;
    }

    private BirthCardInfo.VoteObject voteObject() {
        if (status == null || status.getPage_info() == null || status.getPage_info().birthCardInfo == null) {
            return null;
        }
        return status.getPage_info().birthCardInfo.getVoteObject();
    }

    private TextView newRow() {
        FrameLayout frame = new FrameLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(36));
        lp.topMargin = Utils.dip2px(6);
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setPadding(Utils.dip2px(12), 0, Utils.dip2px(12), 0);
        frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(frame, lp);
        return text;
    }

    private void bindRow(TextView row, BirthCardInfo.VoteItem item, long total, boolean showResult) {
        String content = item.getContent() == null ? "" : item.getContent();
        View frame = (View) row.getParent();
        if (showResult) {
            int percent = total <= 0 ? 0 : (int) Math.round(item.getPart_num() * 100.0 / total);
            row.setText((item.isVoted() ? "\u2713 " : "") + content + "  " + percent + "%");
            row.setTextColor(Res.getColor(item.isVoted() ? R.color.link_blue1 : R.color.w_primary_nav_title));
            // The bar fills the row's width by the option's share (ClipDrawable levels run 0..10000).
            Drawable bar = new ClipDrawable(new ColorDrawable(Res.getColor(R.color.w_separator)),
                    Gravity.START, ClipDrawable.HORIZONTAL);
            bar.setLevel(percent * 100);
            frame.setBackground(new LayerDrawable(new Drawable[]{bar}));
            frame.setOnClickListener(null);
            frame.setClickable(false);
            frame.setContentDescription(content + " " + percent + "%");
        } else {
            row.setText(content);
            row.setTextColor(Res.getColor(R.color.link_blue1));
            frame.setBackground(new ColorDrawable(Res.getColor(R.color.w_separator)));
            frame.setContentDescription(content);
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVotePage();
                }
            });
        }
    }

    /** The vote is cast on its page; the page of a post's card is its page_url. */
    private void openVotePage() {
        if (status == null) {
            return;
        }
        PageInfo pageInfo = status.getPage_info();
        if (pageInfo == null || TextUtils.isEmpty(pageInfo.getPage_url())) {
            return;
        }
        UIManager.openWebview(pageInfo.getPage_url(), status);
    }

    private void shareStatus() {
        if (status == null) {
            return;
        }
        BirthCardInfo.VoteObject vote = voteObject();
        String title = status.getPage_info() == null ? null : status.getPage_info().getPage_title();
        String link = "https://m.weibo.cn/status/" + status.getIdstr();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(title) ? "" : title + " ")
                + (vote == null || TextUtils.isEmpty(vote.getUser_nick()) ? "" : "@" + vote.getUser_nick() + " ")
                + link);
        Intent chooser = Intent.createChooser(send, shareVote == null ? null : shareVote.getText());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(chooser);
    }
}
