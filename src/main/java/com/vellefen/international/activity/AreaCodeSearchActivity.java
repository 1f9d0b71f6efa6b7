/*
 * Lets the user pick an area entry from a string-array resource, with the list narrowed live by
 * the search box. Each entry is a "name,number" string; the adapter splits it into two text views.
 * Tapping a row returns the whole entry string under "area_code" with RESULT_OK and finishes. The
 * outer areaStringArrayList always keeps the full array, and each filter pass runs over it. The
 * adapter only holds the subset currently shown. initData must run before any typing, because
 * upDataListener uses areaAdapter.
 */
package com.vellefen.international.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.weico.UmengAgent;
import com.sina.weibocare.R;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeSearchActivity extends BaseActivity {

    private EditText editSearch;
    private ListView areaListView;
    private AreaAdapter areaAdapter;
    /**
     * Empty until initData loads the resource array; after that it is the unfiltered source that
     * every filter pass reads.
     */
    private String[] areaStringArrayList = new String[]{};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class sets
        // itself up.
        setSkipSkin(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_search);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setUpToolbar("");
        initView();
        initListener();
        initData();
        UmengAgent.onEvent(me, "open_area");
    }

    @Override
    public void initView() {
        areaListView = (ListView) findViewById(R.id.area_list);
        editSearch = (EditText) findViewById(R.id.edit_search);
    }

    @Override
    public void initListener() {
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-filters after every edit, so deleting the last character restores the full
                // list.
                upDataListener(editSearch.getText().toString());
            }
        });
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter's current array, so the position matches the filtered
                // rows on screen, not the full list.
                String template = areaAdapter.getItem(position);
                UmengAgent.onEvent(me, "click_area", template);
                Intent intent = new Intent();
                // The caller receives the complete "name,number" string, not just one part.
                intent.putExtra("area_code", template);
                AreaCodeSearchActivity.this.setResult(RESULT_OK, intent);
                AreaCodeSearchActivity.this.finish();
            }
        });

    }


    /**
     * An empty query shows the full array. Otherwise the match is a case-insensitive substring
     * test on the whole entry, number part included. For example, the query "AB" lowercases to
     * "ab" and matches the entry "Xab,12".
     */
    private void upDataListener(String s) {
        String[] areaStringArrayListTemp;
        boolean all = TextUtils.isEmpty(s);
        if (all) {
            areaStringArrayListTemp = areaStringArrayList;
        } else {
            List<String> strList = new ArrayList<>();
            for (String str : areaStringArrayList) {
                if (str.toLowerCase().contains(s.toLowerCase())) {
                    strList.add(str);
                }
            }
            // A fresh array sized to the matches replaces the adapter's array; the full source
            // array is never modified.
            areaStringArrayListTemp = strList.toArray(new String[strList.size()]);
        }
        areaAdapter.setAreaStringArrayList(areaStringArrayListTemp);
        areaAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {

        areaStringArrayList = getResources().getStringArray(R.array.area_list_string);
        areaAdapter = new AreaAdapter();
        areaAdapter.setAreaStringArrayList(areaStringArrayList);
        areaListView.setAdapter(areaAdapter);
    }


    class AreaAdapter extends BaseAdapter {


        /**
         * Separate from the outer field of the same name; it must be set before the adapter is
         * attached, which initData does.
         */
        private String[] areaStringArrayList;

        public String[] getAreaStringArrayList() {
            return areaStringArrayList;
        }

        public void setAreaStringArrayList(String[] areaStringArrayList) {
            this.areaStringArrayList = areaStringArrayList;
        }


        @Override
        public int getCount() {
            return areaStringArrayList.length;
        }

        @Override
        public String getItem(int position) {
            return areaStringArrayList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(cActivity).inflate(R.layout.area_item, parent, false);
                holder.areaNameSeletct = (TextView) view.findViewById(R.id.area_name);
                holder.areaNumberSeletct = (TextView) view.findViewById(R.id.area_number);
                // The holder is stored under the tag_common key rather than the default tag.
                view.setTag(R.id.tag_common, holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag(R.id.tag_common);
            }
            // Every entry must contain a comma: index 0 of the split is the name and index 1 the
            // number. For example, "Xab,12" shows "Xab" and "12".
            holder.areaNameSeletct.setText(areaStringArrayList[position].split(",")[0]);
            holder.areaNumberSeletct.setText(areaStringArrayList[position].split(",")[1]);
            return view;
        }


    }

    /**
     * Caches a row's two text views, so getView doesn't repeat findViewById on recycled rows.
     */
    final class ViewHolder {
        private TextView areaNameSeletct;
        private TextView areaNumberSeletct;
    }
}
