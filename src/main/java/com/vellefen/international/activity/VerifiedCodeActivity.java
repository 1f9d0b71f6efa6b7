/*
 * Shows a verification error passed as JSON in the "json" extra. Its message goes on top, every
 * key and value becomes a plain text row in a RecyclerView, and the button opens the error's web
 * page, if any, before closing. The list is built once in onCreate and never changes.
 */
package com.vellefen.international.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.FixedLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.sina.weibocare.databinding.ActivityVerifyJsonBinding;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shown when the server answers a request with "verification needed" (Events.errorNeedCptEvent):
 * the error's message on top, its fields below, and one button that opens the verification page
 * the error names (errurl or url) and closes this screen. Without such a page the button just
 * closes it.
 */
public class VerifiedCodeActivity extends BaseFragmentActivity {

    private ActivityVerifyJsonBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVerifyJsonBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setUpToolbar("安全验证");

        JSONObject json;
        // A missing extra (null) or malformed JSON throws here. Either case falls back to an empty
        // object, so the screen shows no text and the button only closes it.
        try {
            json = new JSONObject(getIntent().getStringExtra("json"));
        } catch (Exception e) {
            json = new JSONObject();
        }
        // "errmsg" is preferred, then "error", then an empty string.
        String msg = json.optString("errmsg", json.optString("error", ""));
        binding.actVerifyTip.setText(msg);

        // Each key becomes one row, "key: value"; for example {"errno":1} gives "errno: 1". Nested
        // objects print as their JSON text.
        final List<String> lines = new ArrayList<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            lines.add(key + ": " + json.opt(key));
        }
        binding.actVerifyRecycle.setLayoutManager(new FixedLinearLayoutManager(this));
        binding.actVerifyRecycle.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Rows are plain TextViews made in code, with 14 dp side padding and 6 dp top and
                // bottom padding.
                TextView text = new TextView(parent.getContext());
                text.setPadding(Utils.dip2px(14), Utils.dip2px(6), Utils.dip2px(14), Utils.dip2px(6));
                text.setTextColor(Res.getColor(R.color.w_secondary_weibo_text));
                return new RecyclerView.ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(lines.get(position));
            }

            @Override
            public int getItemCount() {
                return lines.size();
            }
        });

        // "errurl" is preferred, then "url". The value is read once and captured by the click
        // listener.
        final String url = json.optString("errurl", json.optString("url", ""));
        binding.actVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(url)) {
                    UIManager.openWebview(url);
                }
                // The screen closes whether or not a page was opened.
                finish();
            }
        });
    }
}
