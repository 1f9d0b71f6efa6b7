/*
 * Maps each StatusModel row to a holder and hands that holder the list's shared options.
 * getViewType picks a row type: a Cards group first, else the model's own type, and
 * eCreateViewHolder turns that type into a holder class. The fluent setters are meant to run
 * before rows are created: the config object is shared by reference with every holder, but openTab
 * and action are copied into each holder when it is built. The video bundle goes to the two video
 * holders and is exposed through IVideoAdapter.
 */
package com.vellefen.international.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.vellefen.international.adapter.timeline.CardViewHolder;
import com.vellefen.international.adapter.timeline.HuDongViewHolder;
import com.vellefen.international.adapter.timeline.ImageViewHolder;
import com.vellefen.international.adapter.timeline.LoadCenterViewHolder;
import com.vellefen.international.adapter.timeline.MutiImageViewHolder;
import com.vellefen.international.adapter.timeline.PKViewHolder;
import com.vellefen.international.adapter.timeline.QunWeiboViewHolder;
import com.vellefen.international.adapter.timeline.RepostCardViewHolder;
import com.vellefen.international.adapter.timeline.RepostHuDongViewHolder;
import com.vellefen.international.adapter.timeline.RepostImageViewHolder;
import com.vellefen.international.adapter.timeline.RepostMutiImageViewHolder;
import com.vellefen.international.adapter.timeline.RepostSimpleViewHolder;
import com.vellefen.international.adapter.timeline.RepostSuperTopicViewHolder;
import com.vellefen.international.adapter.timeline.RepostVideoViewHolder;
import com.vellefen.international.adapter.timeline.RepostWebOtherViewHolder;
import com.vellefen.international.adapter.timeline.SimpleViewHolder;
import com.vellefen.international.adapter.timeline.SuperTopicViewHolder;
import com.vellefen.international.adapter.timeline.UVEPicAdViewHolder;
import com.vellefen.international.adapter.timeline.UnLoginMoreViewHolder;
import com.vellefen.international.adapter.timeline.VideoViewHolder;
import com.vellefen.international.adapter.timeline.WebOtherViewHolder;
import com.vellefen.international.adapter.timeline.cards.CardGroupViewHolder;
import com.vellefen.international.flux.model.Cards;
import com.vellefen.international.video.IVideoAdapter;
import com.vellefen.international.video.VellefenVideoBundle;
import com.vellefen.international.view.popwindow.TLMorePopupMenu;
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter;
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder;

/**
 * The post list of the StatusModel screens (a profile's posts): one holder per row type, the
 * post's own type (Status.getViewType) deciding, or a card group when the row carries search /
 * discovery cards. The list's options (config, tab, "more" menu actions) go to every holder.
 */
public class TimelineAdapter extends EAdapter<StatusModel> implements IVideoAdapter {

    /** Rows whose entry is a group of cards rather than a post. */
    static final int VIEW_TYPE_CARD_GROUP = 102;

    /**
     * The one Config instance of the list; holders keep a reference to it rather than a copy, so
     * changing a flag here reaches holders that already exist on their next bind.
     */
    public final StatusViewHolder.Config config = new StatusViewHolder.Config();
    private final VellefenVideoBundle vellefenVideoBundle;
    private String openTab;
    private TLMorePopupMenu.ITLMorePopupMenuCallback action = StatusViewHolder.DEFAULT_ACTION;

    /**
     * The bundle is passed to the video and repost video holders and returned by
     * getVellefenVideoBundle.
     */
    public TimelineAdapter(Context context, VellefenVideoBundle vellefenVideoBundle) {
        super(context);
        this.vellefenVideoBundle = vellefenVideoBundle;
    }

    /** The first row shows no separator above it. */
    public TimelineAdapter disableFirstSp() {
        // StatusViewHolder then gives the separator the page background and hides it on data
        // position 0.
        config.disableFirstSp = true;
        return this;
    }

    public TimelineAdapter setOpenTab(String openTab) {
        // Holders copy the tab when they are created, so a later call reaches only rows built
        // afterwards.
        this.openTab = openTab;
        return this;
    }

    public String getOpenTab() {
        return openTab;
    }

    /** What the posts' "more" menu does (delete one's own post …). */
    public TimelineAdapter setAction(TLMorePopupMenu.ITLMorePopupMenuCallback action) {
        this.action = action;
        return this;
    }

    public StatusViewHolder.Config getConfig() {
        return config;
    }

    @Override
    public VellefenVideoBundle getVellefenVideoBundle() {
        return vellefenVideoBundle;
    }

    @Override
    public int getViewType(int position) {
        StatusModel model = getItem(position);
        // The Cards check comes first, so a model carrying cards becomes a card group whatever
        // post type it reports.
        if (model.getExtra() instanceof Cards) {
            return VIEW_TYPE_CARD_GROUP;
        }
        return model.getViewType();
    }

    @Override
    public EViewHolder<StatusModel> eCreateViewHolder(ViewGroup parent, int viewType) {
        StatusViewHolder holder;
        switch (viewType) {
            case 1: holder = new RepostSimpleViewHolder(parent); break;
            case 2: holder = new ImageViewHolder(parent); break;
            case 3: holder = new RepostImageViewHolder(parent); break;
            case 4: holder = new MutiImageViewHolder(parent); break;
            case 5: holder = new RepostMutiImageViewHolder(parent); break;
            // enableVideoCard is read once, here, and passed into the holder's constructor;
            // turning it on later does not change holders that already exist.
            case 7: holder = new VideoViewHolder(parent, config.enableVideoCard, vellefenVideoBundle); break;
            case 8: holder = new RepostVideoViewHolder(parent, config.enableVideoCard, vellefenVideoBundle); break;
            case 9: holder = new CardViewHolder(parent); break;
            case 10: holder = new RepostCardViewHolder(parent); break;
            case 11: holder = new SuperTopicViewHolder(parent); break;
            case 12: holder = new RepostSuperTopicViewHolder(parent); break;
            case 13: holder = new WebOtherViewHolder(parent); break;
            case 14: holder = new RepostWebOtherViewHolder(parent); break;
            case 15: holder = new LoadCenterViewHolder(parent); break;
            case 21: holder = new UnLoginMoreViewHolder(parent); break;
            case 23: holder = new UVEPicAdViewHolder(parent); break;
            case 24: holder = new HuDongViewHolder(parent); break;
            case 25: holder = new RepostHuDongViewHolder(parent); break;
            case 26: holder = new QunWeiboViewHolder(parent); break;
            case 100: holder = new PKViewHolder(parent); break;
            case VIEW_TYPE_CARD_GROUP: holder = new CardGroupViewHolder(parent); break;
            // Type 0 and every type with no case of its own (6, 16 to 20, 22, 27 to 99, 101 …) get
            // the plain text holder; for 6 the shared bind in StatusViewHolder builds nothing.
            case 0:
            default:
                holder = new SimpleViewHolder(parent);
                break;
        }
        // The same three values go to every holder, including card group, load-more, login and PK
        // rows.
        holder.config = config;
        holder.openTab = openTab;
        holder.action = action;
        return holder;
    }
}
