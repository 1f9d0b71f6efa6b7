/*
 * Shows the device-source entries passed in by the caller as a checkable list and returns the
 * tapped row's position. onCreate reads the current Account and the DeviceInfo list from the
 * intent extras, works out which source name counts as current, and binds a row for each entry.
 * Tapping a row finishes the activity with RESULT_OK and an "index" extra. Closing it through the
 * toolbar finishes without setting a result, so the caller receives Android's default
 * RESULT_CANCELED.
 */
package com.vellefen.international.activity.compose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.FixedLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.weibocare.R;
import com.vellefen.international.lib.swipeweico.SwipeActivity;
import com.vellefen.international.model.DeviceInfo;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.utility.Res;
import com.vellefen.international.view.MySimpleRecycleAdapter;
import com.vellefen.international.view.RecyclerViewHolder;

import java.util.ArrayList;

public class SelectDeviceSourceActivity extends SwipeActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Account currentAccount;
    /**
     * Name used to pick the checked row: the user's DeviceInfo name, or "Weibo.intl" when the user
     * has none.
     */
    private String currentSourceName;
    /**
     * Replaced in onCreate by the list from the intent, and that replacement happens before the
     * adapter is created, so the adapter reads the caller's list.
     */
    ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_devicesource);
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(Res.getDrawable(R.drawable.ic_cancel));
        toolbar.setTitle(R.string.devsice_source_title);
        toolbar.setTitleTextColor(Res.getColor(R.color.w_primary_nav_title));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both extras must be present. The caller supplies "currentAccount" and "deviceInfos"
        // under these exact keys.
        currentAccount = (Account) getIntent().getSerializableExtra("currentAccount");
        if (currentAccount.getUser()
                .getDeviceInfo() == null) {
            currentSourceName = "Weibo.intl";
        } else {
            currentSourceName = currentAccount.getUser()
                    .getDeviceInfo()
                    .getName();
        }
        deviceInfos = (ArrayList<DeviceInfo>) getIntent().getSerializableExtra("deviceInfos");
        final FixedLinearLayoutManager manager = new FixedLinearLayoutManager(me);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(new MySimpleRecycleAdapter<DeviceInfo>(deviceInfos, R.layout.item_device_source) {

            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
                DeviceInfo info = deviceInfos.get(position);
                // A type of 0 shows the app's name instead of the entry's own name. The check
                // state below still compares the entry's own name.
                String s = info.getType() == 0 ? Res.getString(R.string.app_name) : info.getName();
                holder.getTextView(R.id.device_source_text)
                        .setText(s);
                // The checkbox cannot be clicked or focused, so taps fall through to the row
                // container's listener. Its checked state is set only from the name comparison,
                // for example checked when the entry's name is "Weibo.intl" and the user has no
                // DeviceInfo.
                holder.get(R.id.cb_device_source)
                        .setClickable(false);
                holder.get(R.id.cb_device_source)
                        .setFocusable(false);
                ((AppCompatCheckBox) holder.get(R.id.cb_device_source)).setChecked(info.getName()
                        .equals(currentSourceName));
                // The listener is rebuilt on every bind, so a recycled row always reports the
                // position it was last bound to.
                holder.get(R.id.item_container)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // Returns only the index into the list the caller passed in, not
                                // the DeviceInfo itself, so the caller must still hold that same
                                // list.
                                intent.putExtra("index", position);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
            }
        });
    }


}
