package com.vellefen.international.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lib.weico.UmengAgent;
import com.lib.weico.WIActions;
import com.sina.weibocare.R;
import com.vellefen.international.activity.SettingsSchemeActivity;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.flux.model.AllHotTopicListEntry;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;

import java.net.URLEncoder;

/**
 * The "all hot topics" list: each topic's cover, "#name#", and its description with how many have
 * read it. A tap opens the topic's scheme (the topic page), or a search for "#name#" when the topic
 * has no scheme.
 */
public class AllHotTopicAdapter extends RecyclerArrayAdapter<AllHotTopicListEntry.HotTopic> {

    public AllHotTopicAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<AllHotTopicListEntry.HotTopic>(parent, R.layout.item_search_topic_about) {
            @Override
            public void setData(AllHotTopicListEntry.HotTopic topic, int position) {
                bind(itemView, topic);
            }
        };
    }

    void bind(View row, final AllHotTopicListEntry.HotTopic topic) {
        ImageView cover = row.findViewById(R.id.item_topic_cover);
        TextView name = row.findViewById(R.id.item_topic_name);
        TextView desc = row.findViewById(R.id.item_topic_desc);
        ImageLoaderKt.with(getContext()).load(topic.getPic())
                .transform(Transformation.centerCrop)
                .tag(Constant.scrollTag)
                .into(cover);
        name.setText("#" + topic.getName() + "#");
        StringBuilder text = new StringBuilder(topic.getDesc() == null ? "" : topic.getDesc());
        if (topic.getReads() > 0) {
            if (text.length() > 0) {
                text.append("  ");
            }
            text.append(getContext().getString(R.string.topic_reads, Utils.showNumber(topic.getReads())));
        }
        desc.setText(text);
        desc.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
        row.setOnClickListener(new SingleOnClickListener() {
            @Override
            protected void click(View v) {
                UmengAgent.onEvent(v.getContext(), "click_hot_topic", topic.getName());
                WIActions.startActivityWithAction(openIntent(v.getContext(), topic), Constant.Transaction.PUSH_IN);
            }
        });
    }

    /** The topic's own scheme, else a search for "#name#". */
    @SuppressWarnings("deprecation")
    static Intent openIntent(Context context, AllHotTopicListEntry.HotTopic topic) {
        String scheme = topic.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            scheme = "weibocare://search?keyword=" + URLEncoder.encode("#" + topic.getName() + "#");
        }
        Intent intent = new Intent(context, SettingsSchemeActivity.class);
        intent.putExtra("STR_SCHEME", scheme);
        return intent;
    }
}
