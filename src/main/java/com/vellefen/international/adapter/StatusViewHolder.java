package com.vellefen.international.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.lib.weico.UmengAgent;
import com.sina.weibocare.R;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.NeedLoginClickListener;
import com.vellefen.international.flux.action.AbsTimelineAction;
import com.vellefen.international.model.sina.PageInfo;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.utility.KeyUtil;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.view.popwindow.TLMorePopupMenu;
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * A post row of the StatusModel timeline (TimelineAdapter). The base bind builds what every post
 * row shares, as the timeline adapter's getView does for its rows: head (name, time, source, "more"
 * menu, avatar), text and translation, toolbar (or the edit-history row), taps, the sending state
 * and the ad parts; the row types' holders then add their own part (pictures, video, card ...).
 * The load-more (15), login (21), group header (26) and PK (100) rows build everything themselves.
 */
public abstract class StatusViewHolder extends EViewHolder<StatusModel> {

    /** The list's display options; the adapter hands its own to each holder. */
    public static class Config {
        public boolean enableVideoCard;
        public boolean enableSoundDisplay = true;
        public boolean enableSourceAnim = true;
        public boolean enableShowTile;
        public boolean editMode;
        public boolean disableFirstSp;

        public void setEnableVideoCard(boolean enableVideoCard) {
            this.enableVideoCard = enableVideoCard;
        }

        public void setEnableSoundDisplay(boolean enableSoundDisplay) {
            this.enableSoundDisplay = enableSoundDisplay;
        }

        public void setEnableSourceAnim(boolean enableSourceAnim) {
            this.enableSourceAnim = enableSourceAnim;
        }

        public void setEnableShowTile(boolean enableShowTile) {
            this.enableShowTile = enableShowTile;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        public void setDisableFirstSp(boolean disableFirstSp) {
            this.disableFirstSp = disableFirstSp;
        }
    }

    /** The "more" menu's actions when the list names none: deleting one's own post. */
    static final TLMorePopupMenu.ITLMorePopupMenuCallback DEFAULT_ACTION = new AbsTimelineAction() {
    };

    public Config config = new Config();
    public String openTab;
    public TLMorePopupMenu.ITLMorePopupMenuCallback action = DEFAULT_ACTION;

    private ViewHolder compat;

    public StatusViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    /** The row as the timeline adapter's builders take it, carrying this list's tab. */
    public ViewHolder compatViewHolder() {
        if (compat == null) {
            compat = new ViewHolder(itemView);
        }
        compat.openTab = openTab;
        return compat;
    }

    @Override
    public void setData(StatusModel data) {
        final Status status = data.getStatus();
        int viewType = data.getViewType();
        ViewHolder viewHolder = compatViewHolder();
        itemView.setTag(R.id.tag_uve_status, status);
        collectExposureData(status, viewType, config.enableVideoCard, openTab);

        View sp = viewHolder.get(R.id.item_timeline_sp);
        if (config.disableFirstSp && sp != null) {
            sp.setBackgroundColor(Res.getColor(R.color.w_page_bg));
            sp.setVisibility(getDataPosition() == 0 ? View.GONE : View.VISIBLE);
        }

        if (viewType != 6 && viewType != 15 && viewType != 21 && viewType != 100 && viewType != 26
                && status.getUser() != null) {
            if (config.enableVideoCard && (viewType == 7 || viewType == 8)) {
                KotlinUtilKt.buildAvatar(status.getUser(), viewHolder, false, null);
                KotlinUtilKt.buildToolbar(status, viewHolder, true, false);
                TimeLineRecyclerAdapter.setConvertViewEvent(itemView, status, viewHolder, viewType, config.editMode, true);
            } else {
                TimeLineRecyclerAdapter.buildHeadTitle(status, viewHolder, config.enableShowTile);
                TimeLineRecyclerAdapter.buildSimpleStatus(status, viewHolder, false, openTab,
                        config.enableSourceAnim, config.editMode, false);
                TimeLineRecyclerAdapter.buildTranslate(status, viewHolder, false, openTab);
                TimeLineRecyclerAdapter.buildHeadMore(status, viewHolder, action, openTab);
                KotlinUtilKt.buildAvatar(status.getUser(), viewHolder, false, null);
                if (config.editMode) {
                    TimeLineRecyclerAdapter.buildEditMode(status, viewHolder);
                } else {
                    viewHolder.get(R.id.item_timeline_toolbar).setVisibility(View.VISIBLE);
                    KotlinUtilKt.buildToolbar(status, viewHolder, config.enableVideoCard, false);
                }
                TimeLineRecyclerAdapter.setConvertViewEvent(itemView, status, viewHolder, viewType,
                        config.editMode, config.enableVideoCard);
                TimeLineRecyclerAdapter.displayBySetting(status, viewHolder);
                if (status.isSending()) {
                    viewHolder.get(R.id.item_timeline_head_more).setVisibility(View.GONE);
                    viewHolder.getTextView(R.id.item_timeline_cancel_sending)
                            .setVisibility(status.isVideoSendOk() ? View.GONE : View.VISIBLE);
                    viewHolder.getTextView(R.id.item_timeline_cancel_sending).setOnClickListener(new NeedLoginClickListener() {
                        @Override
                        protected void click(View v) {
                            EventBus.getDefault().post(new Events.StatusSendingCancelEvent(status.getId(), false));
                        }
                    });
                } else {
                    viewHolder.get(R.id.item_timeline_head_more).setVisibility(config.editMode ? View.GONE : View.VISIBLE);
                    viewHolder.getTextView(R.id.item_timeline_cancel_sending).setVisibility(View.GONE);
                }
                TimeLineRecyclerAdapter.displayAd(status, viewHolder, viewType, true);
            }
        }
        itemView.setTag(R.id.tag_common, viewHolder);
    }

    // ---- usage log: which kinds of posts are shown and opened ----

    /** Posts already logged as shown, per list, so a row scrolled back into view is not counted twice. */
    private static final Map<String, Set<Long>> EXPOSED = new HashMap<>();
    static final int MAX_EXPOSED_PER_TAB = 2000;

    /**
     * Logs that a post of this kind was shown in the list (openTab), once per post and list; a
     * card post (a link, article, topic, video card …) also logs its card's kind.
     */
    public static void collectExposureData(Status status, int viewType, boolean enableVideoCard, String openTab) {
        if (status == null) {
            return;
        }
        String tab = openTab == null ? "" : openTab;
        synchronized (EXPOSED) {
            Set<Long> seen = EXPOSED.get(tab);
            if (seen == null) {
                seen = new HashSet<>();
                EXPOSED.put(tab, seen);
            }
            if (seen.size() >= MAX_EXPOSED_PER_TAB) {
                seen.clear();
            }
            if (!seen.add(status.getId())) {
                return;
            }
        }
        String label = typeLabel(viewType, enableVideoCard);
        UmengAgent.onEvent(com.vellefen.international.WApplication.cContext,
                KeyUtil.UmengKey.Event_status_type_exposure, tab.isEmpty() ? label : label + "|" + tab);
        String cardType = cardType(status);
        if (cardType != null) {
            UmengAgent.onEvent(com.vellefen.international.WApplication.cContext,
                    KeyUtil.UmengKey.Event_status_cardType_exposure, cardType);
        }
    }

    /** Logs that a post of this kind was opened (its detail) from a list. */
    public static void collectStatusTypeClickData(Status status, int viewType) {
        if (status == null) {
            return;
        }
        UmengAgent.onEvent(com.vellefen.international.WApplication.cContext,
                KeyUtil.UmengKey.Event_status_type_click, typeLabel(viewType, false));
        String cardType = cardType(status);
        if (cardType != null) {
            UmengAgent.onEvent(com.vellefen.international.WApplication.cContext,
                    KeyUtil.UmengKey.Event_status_cardType_click, cardType);
        }
    }

    /** The kind of a post row, as the log names it; a repost is its kind with "repost_" before it. */
    static String typeLabel(int viewType, boolean enableVideoCard) {
        String kind;
        switch (viewType) {
            case 0: case 1: kind = "text"; break;
            case 2: case 3: kind = "image"; break;
            case 4: case 5: kind = "images"; break;
            case 6: kind = "recommend_user"; break;
            case 7: case 8: kind = enableVideoCard ? "video_card" : "video"; break;
            case 9: case 10: kind = "article"; break;
            case 11: case 12: kind = "super_topic"; break;
            case 13: case 14: kind = "web"; break;
            case 15: kind = "load_more"; break;
            case 21: kind = "login"; break;
            case 23: kind = "ad"; break;
            case 24: case 25: kind = "vote"; break;
            case 26: kind = "group"; break;
            case 100: kind = "pk"; break;
            default: kind = "type_" + viewType; break;
        }
        boolean repost = (viewType >= 1 && viewType <= 14 && viewType % 2 == 1) || viewType == 25;
        return repost ? "repost_" + kind : kind;
    }

    /** The card kind of a post with a card (its page's object type), else null. */
    static String cardType(Status status) {
        PageInfo pageInfo = status.getPage_info();
        if (pageInfo == null && status.getRetweeted_status() != null) {
            pageInfo = status.getRetweeted_status().getPage_info();
        }
        if (pageInfo == null) {
            return null;
        }
        if (pageInfo.getObject_type() != null && !pageInfo.getObject_type().isEmpty()) {
            return pageInfo.getObject_type();
        }
        return pageInfo.getType() == 0 ? null : String.valueOf(pageInfo.getType());
    }
}
