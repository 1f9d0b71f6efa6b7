package com.vellefen.international.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellefen.international.utility.Utils;

/**
 * The developer viewer of a post's data ("project mode"): shows the pretty-printed JSON handed in
 * as "prettyJson" as selectable monospace text, scrollable both ways.
 */
public class CodeViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra("prettyJson");
        TextView code = new TextView(this);
        code.setTypeface(Typeface.MONOSPACE);
        code.setTextIsSelectable(true);
        code.setTextSize(12f);
        int padding = Utils.dip2px(12f);
        code.setPadding(padding, padding, padding, padding);
        code.setText(json == null ? "" : json);
        HorizontalScrollView across = new HorizontalScrollView(this);
        across.addView(code);
        ScrollView down = new ScrollView(this);
        down.addView(across);
        setContentView(down);
    }
}
