/*
 * Shows the backup state of the types in SYNC_TYPES for one bound device and lets the user request
 * a sync of the ticked ones. loadBackupList fetches items off the main thread and fills the list;
 * ticking rows in onItemClick fills selectedTypes and enables the bottom button, whose click sends
 * the request and rewrites each item's status. Status 0 or 3 marks a row as selectable, 5 marks it
 * as in flight, and the result turns 5 into 1 on success or back to 3 on failure.
 */
package com.meizu.flyme.find.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.meizu.flyme.find.BackupItem;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.util.FindPhoneApi;
import com.meizu.flyme.find.util.NetworkUtil;
import com.meizu.flyme.find.util.SessionManager;
import com.meizu.flyme.find.util.StatsTracker;
import com.meizu.widget.BottomGradientLayout;
import com.meizu.widget.adapter.BackupItemAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BackupDataActivity extends MobActivity implements
        AdapterView.OnItemClickListener {

    private View loadingView;

    private View noPermissionView;

    private View emptyView;

    private ListView listView;

    private BackupItemAdapter adapter;

    private BottomGradientLayout bottomLayout;

    private BoundDeviceInfo deviceInfo;

    /**
     * Types the user has ticked; filled in onItemClick, read by the request and the stats methods,
     * and cleared once a request finishes.
     */
    private List<String> selectedTypes = new ArrayList<String>();

    /**
     * Source types sent to getSyncResults when loading the list.
     */
    private static final String[] SYNC_TYPES = {
        "contact",
        "smssync",
        "note"
    };

    /**
     * The device travels as a Parcelable extra under boundDeviceInfo, which onCreate reads back.
     */
    public static void start(Context context, BoundDeviceInfo deviceInfo) {
        Intent intent = new Intent(context, BackupDataActivity.class);
        intent.putExtra("boundDeviceInfo", deviceInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below.
        setContentView(R.layout.a2);

        ViewGroup bar = (ViewGroup) findViewById(R.id.dm);
        applyTopPadding(bar);

        setupActionBar();

        // Read before loadBackupList runs, since its background task builds the request from
        // deviceInfo.
        deviceInfo = (BoundDeviceInfo) getIntent().getParcelableExtra(
                "boundDeviceInfo");
        loadingView = findViewById(R.id.dn);
        noPermissionView = findViewById(R.id.np_view);
        emptyView = findViewById(R.id.dp);

        bottomLayout = (BottomGradientLayout) findViewById(R.id.ds);
        bottomLayout
                .setOnClickGradientLayoutListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackupButtonClick(v);
                    }
                });

        listView = (ListView) findViewById(R.id.dq);
        listView.setOnItemClickListener(this);

        // The button starts disabled; onItemClick enables it once a row is ticked.
        bottomLayout.setGradientLayoutEnable(false);

        loadBackupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the session has timed out the event is consumed here and never reaches the views.
        boolean isSessionTimeOut = SessionManager
                .handleSessionTimeout(getApplicationContext());
        return isSessionTimeOut ? true : super
                .dispatchTouchEvent(ev);
    }

    private void loadBackupList() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // doInBackground and onPostExecute delegate to the helpers below; onPreExecute shows
            // the loading view on the main thread before the fetch.
            new AsyncTask<Void, Void, List<BackupItem>>() {
                @Override
                protected List<BackupItem> doInBackground(Void... backupListParameters) {
                    return loadBackupItems(backupListParameters);
                }

                @Override
                protected void onPostExecute(List<BackupItem> backupItemsParameter) {
                    showBackupItems(backupItemsParameter);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }

                protected List<BackupItem> loadBackupItems(Void... loadBackupListParamenter) {
                    return FindPhoneApi
                            .getSyncResults(getApplicationContext(),
                                    DeviceBaseInfo.fromBoundDevice(deviceInfo),
                                    SYNC_TYPES);
                }

                protected void showBackupItems(List<BackupItem> backupItemsParameter) {
                    super.onPostExecute(backupItemsParameter);
                    loadingView.setVisibility(View.GONE);
                    // A null or empty result shows emptyView, which reloads the list when tapped.
                    if (backupItemsParameter != null
                            && !backupItemsParameter.isEmpty()) {
                        boolean hasEnableBackupItems = false;
                        for (BackupItem backupItem : backupItemsParameter) {
                            // Only items with status 0 or 3 can be selected, so the button is
                            // shown only if at least one such item exists; INVISIBLE keeps its
                            // space in the layout.
                            if (backupItem.status == 0
                                || backupItem.status == 3) {
                                hasEnableBackupItems = true;
                                break;
                            }
                        }
                        if (hasEnableBackupItems) {
                            bottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            bottomLayout.setVisibility(View.INVISIBLE);
                        }
                        listView.setVisibility(View.VISIBLE);
                        // Sorts ascending by order; for orders 2, 0, 1 the list becomes 0, 1, 2.
                        Collections.sort(backupItemsParameter, new Comparator() {

                            public int compare(Object object, Object object1) {
                                return compareItems((BackupItem) object,
                                        (BackupItem) object1);
                            }

                            public int compareItems(BackupItem backupitem,
                                    BackupItem backupitem1) {
                                return backupitem.order - backupitem1.order;
                            }
                        });
                        // The adapter is created only here, and onBackupButtonClick reads the
                        // items through it.
                        adapter = new BackupItemAdapter(
                                getApplicationContext(), backupItemsParameter);
                        listView.setAdapter(adapter);
                    } else {
                        emptyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBackupList();
                            }
                        });
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }.execute();

        } else {
            // Without a network the loading view is swapped for noPermissionView and no task runs.
            loadingView.setVisibility(View.GONE);
            noPermissionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing without a network, and the button stays enabled in that case.
     */
    public void onBackupButtonClick(View paramView) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            new AsyncTask<Void, Void, Boolean>() {
                protected Boolean doInBackground(
                        Void... syncResultParamenter) {
                    return sendBackupRequest(syncResultParamenter);
                }

                protected void onPostExecute(Boolean result) {
                    handleBackupResult(result);
                }

                protected void onPreExecute() {
                    super.onPreExecute();
                    // Disabling the button first stops a second request for the same selection.
                    bottomLayout.setGradientLayoutEnable(false);

                    List<BackupItem> backupItems = adapter
                            .getItems();
                    // Each ticked item that is selectable is marked 5 so the list shows it as
                    // pending; an item not in selectedTypes keeps its status.
                    for (BackupItem backupItem : backupItems) {
                        if (backupItem.status == 0
                            || backupItem.status == 3) {
                            if (selectedTypes.contains(backupItem.type)) {
                                backupItem.status = 5;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();

                    // Click stats are recorded before the request, from the same selectedTypes.
                    trackClickEvents();
                }

                protected Boolean sendBackupRequest(Void... sendBackupRequestParamenter) {

                    // Runs on the worker thread and sends the whole selectedTypes list; the
                    // boolean comes straight from syncSources.
                    boolean b = FindPhoneApi.syncSources(getApplicationContext(),
                            DeviceBaseInfo.fromBoundDevice(deviceInfo),
                            selectedTypes);
                    if (b) {
                        Log.d("BackupDataActivity", "Request backup data commad sended.");
                    }
                    return b;
                }

                protected void handleBackupResult(Boolean backuResult) {
                    super.onPostExecute(backuResult);

                    List<BackupItem> backupItems = adapter
                            .getItems();
                    // On success pending items become 1; selectability is then rechecked over the
                    // updated list, and if no item has status 0 or 3 left the button is hidden.
                    if (backuResult.booleanValue()) {

                        boolean hasEnabledItems = false;
                        for (BackupItem backupItem : backupItems) {
                            if (backupItem.status == 5
                                && selectedTypes.contains(backupItem.type)) {
                                backupItem.status = 1;
                            }
                            hasEnabledItems |= backupItem.status == 0
                                    || backupItem.status == 3;
                        }
                        if (!hasEnabledItems) {
                            bottomLayout.setVisibility(View.INVISIBLE);
                        }

                        // Must run before selectedTypes is cleared below, because it reads that
                        // list.
                        trackSuccessCounts();

                    } else {
                        // On failure pending items go back to 3, which makes them selectable
                        // again.
                        for (BackupItem backupItem : backupItems) {
                            if (backupItem.status == 5
                                && selectedTypes.contains(backupItem.type)) {
                                backupItem.status = 3;
                            }
                        }
                    }

                    // Clearing ends this request's selection, so the next request starts from an
                    // empty list.
                    selectedTypes.clear();
                    adapter.notifyDataSetChanged();
                }

            }.execute();

        }
    }

    /**
     * Logs one stats event per ticked type; smssync and note have their own names, and any other
     * type, such as contact, falls to the default empty name but is still passed to trackValue.
     */
    private void trackClickEvents() {

        for (String type : selectedTypes) {
            String statsType;

            switch (type) {
                case "smssync":
                    statsType = "click_sms_synchronous";
                    break;

                case "note":
                    statsType = "click_note_synchronous";
                    break;

                default:
                    statsType = "";
            }

            StatsTracker.getInstance(getApplicationContext()).trackValue(
                    statsType,
                    ""
                    );
        }
    }

    /**
     * Same mapping as trackClickEvents with the success-count names, called only after a
     * successful request.
     */
    private void trackSuccessCounts() {

        for (String type : selectedTypes) {
            String statsType;

            switch (type) {
                case "smssync":
                    statsType = "sms_synchronous_success_count";
                    break;

                case "note":
                    statsType = "note_success_count";
                    break;

                default:
                    statsType = "";
            }

            StatsTracker.getInstance(getApplicationContext()).trackValue(
                    statsType,
                    ""
                    );
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose checkbox is hidden are ignored, so taps on them change nothing.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.h7);
        if (checkBox.getVisibility() == View.VISIBLE) {
            BackupItem backupItem = (BackupItem) adapter
                    .getItem(position);
            // A type is added only when its box goes from unchecked to checked, so each tick adds
            // it once; unticking removes one entry and disables the button when none remain.
            if (!checkBox.isChecked()) {
                checkBox.setChecked(true);
                selectedTypes.add(backupItem.type);
                bottomLayout.setGradientLayoutEnable(true);
            } else {
                checkBox.setChecked(false);
                selectedTypes.remove(backupItem.type);
                if (selectedTypes.size() == 0) {
                    bottomLayout.setGradientLayoutEnable(false);
                }
            }
        }
    }

}
