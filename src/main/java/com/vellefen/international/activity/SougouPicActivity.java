package com.vellefen.international.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.StringUtil;

import java.io.File;

/**
 * The "translate picture" page of the image menu (ImageMenuBottomSheet, extra "sougoupic": the
 * cached picture, a file path or a URL). It shows the picture on a dark page of its own (it styles
 * its own status bar, see BaseFragmentActivity); a tap closes it.
 */
public class SougouPicActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView picture = new ImageView(this);
        picture.setBackgroundColor(Color.BLACK);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(picture);
        getWindow().setStatusBarColor(Color.BLACK);

        String source = getIntent().getStringExtra("sougoupic");
        if (StringUtil.isEmpty(source)) {
            finish();
            return;
        }
        File file = new File(source);
        if (file.exists()) {
            ImageLoaderKt.with(this).load(file).into(picture);
        } else {
            ImageLoaderKt.with(this).load(source).into(picture);
        }
    }
}
