/*
 * Lets the user pick a nearby place. It asks for location permission, waits for a position fix,
 * then loads pages of places near that fix, filtered by the typed query, through PlacePoisAction,
 * and shows them in a paging list. Results come back as EventBus events handled on the main
 * thread. The activity registers for them in onCreate and unregisters in onDestroy. The fields
 * lat, lon and q are shared by every load path (refresh, load more, text edits), and a fix of
 * exactly 0,0 is treated as no fix yet, so the error view is shown instead. Tapping a row posts
 * that item and closes the screen; tapping the header posts null and closes it.
 */
package com.vellefen.international.activity.compose;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.FixedLinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.activity.BaseFragmentActivity;
import com.vellefen.international.adapter.PlacePoisAdapter;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.action.PlacePoisAction;
import com.vellefen.international.flux.store.PlacePoisStore;
import com.vellefen.international.manager.ManagerFactory;
import com.vellefen.international.ui.locationhelper.ILocation;
import com.vellefen.international.ui.locationhelper.LocationHelper;

import de.greenrobot.event.EventBus;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class LocationActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnMoreListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.act_search_status_list)
    EasyRecyclerView mLocationRecycler;
    /**
     * Taken from ManagerFactory when the activity is constructed. Updates start on every onResume
     * and are stopped once a non-zero fix arrives, and again in onDestroy.
     */
    private ILocation mLocationClient = ManagerFactory.getInstance().getManager(ILocation.class);
    @BindView(R.id.act_location_input)
    EditText actLocationInput;
    @BindView(R.id.close)
    ImageView mClose;
    PlacePoisStore store = new PlacePoisStore();
    /**
     * The action is built on the same store whose data the adapter shows first, in initView.
     */
    PlacePoisAction mAction = new PlacePoisAction(store);
    PlacePoisAdapter placePoisAdapter;
    double lat;
    double lon;
    /**
     * Starts empty, so a refresh before any typing loads with an empty query.
     */
    String q = "";
    TextView mOpenLocation;
    /**
     * Passed into the adapter; the header click resets the adapter's copy to "".
     */
    String poiid;
    ImageView icon;
    /**
     * Set only in explainWhy and read only in showNeverAskForLocation.
     */
    private boolean mHasShownRationaleOnLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // poiid must be read before initView, because the adapter is built with it.
        poiid = getIntent().getStringExtra("poiid");
        EventBus.getDefault().register(this);
        // Views must be bound before triggerPermission, which can call initPermission at once, and
        // before initView; initView must run before initListener, which uses mOpenLocation and
        // placePoisAdapter.
        ButterKnife.bind(this);
        triggerPermission();
        initView();
        initListener();
    }

    private void triggerPermission() {
        // If either permission is missing, the app explains first. "Got it" hands off to the
        // dispatcher and cancel closes the screen. cancelable(false) forces one of the two
        // choices.
        if (!PermissionUtils.hasSelfPermissions(me, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
            new EasyDialog.Builder<>(me).content(R.string.permission_request_location)
                    .positiveText(R.string.dialog_got_it)
                    .negativeText(R.string.alert_dialog_cancel)
                    .onPositive((dialog, type) -> {
                        LocationActivityPermissionsDispatcher.initPermissionWithCheck(LocationActivity.this);
                    }).onNegative((dialog, type) -> finish()).cancelable(false).show();
        } else {
            initPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLocationClient.startLocation();
    }

    @Override
    public void initView() {
        mLocationRecycler.setLayoutManager(new FixedLinearLayoutManager(me));
        mLocationRecycler.setErrorView(R.layout.view_location_error_layout);
        // The "open location" button lives inside the error view, so it only exists after
        // setErrorView above.
        mOpenLocation = (TextView) mLocationRecycler.getErrorView().findViewById(R.id.open_location);
        placePoisAdapter = new PlacePoisAdapter(me, poiid);
        placePoisAdapter.setItem(store.getData());
        mLocationRecycler.setAdapterWithProgress(placePoisAdapter);
        placePoisAdapter.setMore(R.layout.view_more, this);
        placePoisAdapter.setError(R.layout.view_errormore, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                // Tapping the error footer or the no-more footer asks the adapter to resume
                // paging.
                placePoisAdapter.resumeMore();
            }
        });
        placePoisAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {

            }

            @Override
            public void onNoMoreClick() {
                placePoisAdapter.resumeMore();
            }
        });

        placePoisAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(LocationActivity.this).inflate(R.layout.location_header_layout, null);
            }

            @Override
            public void onBindView(View headerView) {
                icon = (ImageView) headerView.findViewById(R.id.icon);
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        icon.setVisibility(View.VISIBLE);
                        placePoisAdapter.setPoiid("");
                        placePoisAdapter.notifyDataSetChanged();
                        // The event carries null instead of an item, so listeners get "no place"
                        // rather than a selection.
                        EventBus.getDefault().post(new Events.getPlacePoisInfoUpdataEvent(null));
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void initListener() {
        mLocationRecycler.setRefreshListener(this);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actLocationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reloads from the first page with the whole current text as the query.
                // Without a fix it shows the error view instead.
                q = actLocationInput.getText().toString();
                if (lat == 0 && lon == 0) {
                    mLocationRecycler.showError();
                } else {
                    mAction.loadNew(lat, lon, q);
                }
            }
        });
        mOpenLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationHelper.openLocationSetting(me);
            }
        });

        placePoisAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                finish();
                // The chosen item is posted after finish() has been requested; finish() does not
                // stop this method, so the post still runs.
                EventBus.getDefault().post(new Events.getPlacePoisInfoUpdataEvent(placePoisAdapter.getItem(position)));
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher maps the result for request code 0 to initPermission,
        // showDeniedForLocation or showNeverAskForLocation.
        LocationActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    protected void initPermission() {
        mLocationClient.enableLeadUserGPS();
        // The callback stores the coordinates first, so every later load reads them. An exact 0,0
        // means no usable fix. In that case, if the GPS provider is off, the user is offered the
        // GPS settings, and the list shows its error view either way.
        mLocationClient.initLocation((latitude, longitude) -> {
            lat = latitude;
            lon = longitude;
            if (latitude == 0.0 && longitude == 0.0) {
                if (!LocationHelper.GPSProvide(me)) {
                    new EasyDialog.Builder<>(me).content(R.string.need_gps_open)
                            .positiveText(R.string.alert_dialog_ok)
                            .negativeText(R.string.alert_dialog_cancel)
                            .onPositive((dialog, which) -> LocationHelper.GPSLead(me)).show();
                }
                mLocationRecycler.showError();
            } else {
                // With a real fix, location updates are stopped and the list is put into its
                // refreshing state.
                mLocationClient.stopLocationOnDestory();
                mLocationRecycler.setRefreshing(true, true);
            }
            return null;
        });

    }

    /**
     * No dialog is shown here. It only records that the rationale case happened and goes straight
     * on to the system request.
     */
    public void explainWhy(final PermissionRequest request) {
        mHasShownRationaleOnLocation = true;
        request.proceed();
    }

    protected void showDeniedForLocation() {
        mLocationRecycler.showError();
    }

    void showNeverAskForLocation() {
        mLocationRecycler.showError();
        // only open the settings if no rationale was shown before
        if (!mHasShownRationaleOnLocation) {
            mOpenLocation.callOnClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.stopLocationOnDestory();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMoreShow() {
        // onMoreShow, onMoreClick and onRefresh share one guard: with no fix (lat and lon both 0)
        // the error view is shown. Otherwise the next page, or the first page on refresh, is
        // loaded for the current q.
        if (lat == 0 && lon == 0) {
            mLocationRecycler.showError();
        } else
            mAction.loadMore(lat, lon, q);
    }

    @Override
    public void onMoreClick() {
        if (lat == 0 && lon == 0) {
            mLocationRecycler.showError();
        } else
            mAction.loadMore(lat, lon, q);
    }

    @Override
    public void onRefresh() {
        if (lat == 0 && lon == 0) {
            mLocationRecycler.showError();
        } else
            mAction.loadNew(lat, lon, q);
    }

    public void onEventMainThread(Events.PlacePoisInfoUpdataEvent event) {
        // New results, empty ones included, replace the list. An empty result clears it. A failed
        // first load only stops the refresh indicator and keeps old rows. More results, including
        // an empty page, are appended. A failed page pauses paging, so the error footer appears
        // and its click resumes.
        switch (event.type) {
            case load_new_ok:
                placePoisAdapter.setItem(event.data);
                placePoisAdapter.notifyDataSetChanged();
                break;
            case load_new_empty:
                placePoisAdapter.setItem(event.data);
                placePoisAdapter.notifyDataSetChanged();
                break;
            case load_new_error:
                mLocationRecycler.setRefreshing(false);
                break;
            case load_more_ok:
            case load_more_empty:
                placePoisAdapter.addAll(event.data);
                placePoisAdapter.notifyDataSetChanged();
                break;
            case load_more_error:
                placePoisAdapter.pauseMore();
                break;
        }
    }


}
