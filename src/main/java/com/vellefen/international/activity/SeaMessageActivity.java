package com.vellefen.international.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.sina.weibocare.R;
import com.vellefen.international.fragment.SeaMessageFragment;
import com.vellefen.international.model.sina.UnreadMsg;

/**
 * The messages screen (the me tab's "messages" row): SeaMessageFragment's pages of mentions,
 * comments, likes and direct messages. Extra "msg_type" (a notification's kind, as the main
 * screen gets it) opens the page for that kind.
 */
public class SeaMessageActivity extends BaseFragmentActivity {

    private SeaMessageFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.toolbar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        setUpToolbar("消息");

        mFragment = new SeaMessageFragment();
        getSupportFragmentManager().beginTransaction().replace(container.getId(), mFragment).commitNow();

        int msgType = getIntent().getIntExtra("msg_type", -1);
        if (msgType != -1) {
            UnreadMsg.MaxNumberType type = UnreadMsg.MaxNumberType.atNumber;
            switch (msgType) {
                case 10000002:
                    type = UnreadMsg.MaxNumberType.cmtNumber;
                    break;
                case 10000003:
                    type = UnreadMsg.MaxNumberType.dmNumber;
                    break;
                case 10000009:
                    type = UnreadMsg.MaxNumberType.likenumber;
                    break;
            }
            mFragment.changeToMessageTabByNotify(type, msgType == 10000005 ? 1 : 0);
        }
    }
}
