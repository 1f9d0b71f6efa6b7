/*
 * A bottom-bar tab cell that inflates its own layout into itself, caches the icon, title, badge
 * number and badge container views, and offers setters for title, icon and badge visibility. Raw
 * getters let callers reach the cached views directly.
 */
package com.vellefen.international.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibocare.R;

public class BottomTabItemView extends FrameLayout{

    private ImageView mTabItemIcon;
    private TextView mTabItemTitle;
    private TextView mTabItemNoticeNumView;
    private View mTabItemNoticeLayout;
    public BottomTabItemView(Context context) {
        this(context,null);
    }

    public BottomTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomTabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attachToRoot true adds the layout's views under this FrameLayout, so the
        // lookups below must come after this call to find them.
        LayoutInflater.from(context).inflate(R.layout.bottom_tab_item_view,this,true);
        mTabItemIcon= (ImageView) findViewById(R.id.iv_tab_item_icon);
        mTabItemTitle= (TextView) findViewById(R.id.tv_tab_item_title);
        mTabItemNoticeNumView= (TextView) findViewById(R.id.tv_tab_item_notice_num_view);
        mTabItemNoticeLayout= findViewById(R.id.rl_tab_item_notice_layout);
    }

    public void setTitle(String title){
        mTabItemTitle.setText(title);
    }

    public void setIcon(int res){
        mTabItemIcon.setImageResource(res);
    }

    public void showNotice(){
        mTabItemNoticeLayout.setVisibility(View.VISIBLE);
    }

    public void hideNotice(){
        // GONE rather than INVISIBLE, so the hidden badge also gives up its layout space.
        mTabItemNoticeLayout.setVisibility(View.GONE);
    }

    public ImageView getTabItemIcon() {
        return mTabItemIcon;
    }

    public TextView getTabItemTitle() {
        return mTabItemTitle;
    }

    /**
     * No method here writes the badge number, so callers set its text through this getter.
     */
    public TextView getTabItemNoticeNumView() {
        return mTabItemNoticeNumView;
    }

    public View getTabItemNoticeLayout() {
        return mTabItemNoticeLayout;
    }
}
