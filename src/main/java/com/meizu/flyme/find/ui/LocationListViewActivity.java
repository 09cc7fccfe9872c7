/*
 * Shows a phone's location history from a server as a list the user can pick items from and delete
 * in batches. onStart calls checkNetworkAndLoad when needsLoad is set. With a network it runs
 * loadLocationsFromServer, which on returnCode 200 calls parseLocations, removeGoogleLocations and
 * resolveAddresses in that order, all working on the shared locations list. resolveAddresses then
 * attaches the adapter. With no network, or on any failure, a connectivity receiver is registered
 * so a later connection restarts loading; multi-choice mode collects checked ids into selectedIds
 * and deletes them on the server, then locally.
 */
package com.meizu.flyme.find.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.device.Phone;
import com.meizu.flyme.find.info.LocationAddress;
import com.meizu.flyme.find.info.LocationInfo;
import com.meizu.widget.LoadDataView;

import flyme.support.v7.widget.MultiChoiceView;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.TwoStateTextView;
import flyme.support.v7.widget.q_2;

import java.util.ArrayList;

import adapters.LocationListAdapter;

import menus.TintableMenuItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.ColorResources;

import util.FindApi;
import util.GeoUtils;
import util.MapTypeUtils;
import com.meizu.flyme.find.util.NetworkUtil;
import util.StatsHelper;

import helper.LocationPermissionHelper;

public class LocationListViewActivity extends BaseActivity {

	private Context appContext;
    private MzRecyclerView recyclerView;
    private MultiChoiceView multiChoiceView;
    private TwoStateTextView selectAllView;
    private LocationListAdapter adapter;
    private LoadDataView loadDataView;
    /**
     * Shared by parsing, filtering, address resolution, deletion and the adapter, which is built
     * on this same list, so removals show up after notifyDataSetChanged.
     */
    private final ArrayList<LocationInfo> locations = new ArrayList<>();
    private Phone phone;
    /**
     * Rebuilt from the checked positions each time delete is tapped; its toString form, such as
     * "[3, 7]", is what gets sent to the server.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();
    /**
     * True at first so the first onStart loads; set again when the user opens system settings from
     * the no-network view, so coming back triggers a reload.
     */
    private boolean needsLoad = true;
    private MenuItem editMenuItem;
	/**
	 * Count of leading entries that kept an address after resolution, capped at 100.
	 */
	private int displayCount;
	/**
	 * Guards register and unregister so each runs at most once per pairing.
	 */
	private boolean receiverRegistered;

	private void checkNetworkAndLoad(){
		if(NetworkUtil.isNetworkAvailable(appContext)){
			loadDataView.e();
			loadLocationsFromServer();
		}else{
			registerNetworkReceiver();

			loadDataView.d(R.string.mz_wif_setting_dialog_message,
					R.drawable.mz_ic_empty_view_no_network,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								Intent intent = new Intent(Settings.ACTION_SETTINGS);
								startActivity(intent);
								// Returning from settings runs onStart, which sees this flag and
								// retries the load.
								needsLoad = true;
						}
					});
		}
	}

	// Drops entries with Google map coordinates when Google maps can't be used
	private void removeGoogleLocations(){
		if(!MapTypeUtils.isGoogleMapAvailable(appContext)){
			// Walks backward so removing index i never shifts entries not yet visited.
			for(int i = locations.size() -1; i >= 0; i--){
				LocationInfo locationInfo = locations.get(i);
                if(locationInfo.mapType == 1){
                	locations.remove(i);
				}
			}
		}
	}

    /**
     * Stays registered until onDestroy, so every connectivity broadcast that reports an available
     * active network restarts checkNetworkAndLoad, not just the first one.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Log.d("LocationListActivity","the network receiver =" + intent.getAction());
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if(connectivityManager != null) {
                        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                        if (info != null && info.isAvailable()) {
                            Log.d("LocationListActivity","the network type =" + info.getType());
							loadDataView.e();
                            loadDataView.a();
							checkNetworkAndLoad();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

	private void registerNetworkReceiver(){
		Log.d("LocationListActivity","network receiver, isReceiver=" + receiverRegistered);
		if(!receiverRegistered){
			IntentFilter networkFilter = new IntentFilter();
			networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkReceiver, networkFilter);
			receiverRegistered = true;
		}
	}

	private void unregisterNetworkReceiver(){
		Log.d("LocationListActivity","network unreceiver, isReceiver =" + receiverRegistered);
		if(receiverRegistered){
			unregisterReceiver(networkReceiver);
			receiverRegistered = false;
		}
	}

	/**
	 * Each item's "remark" field is itself a JSON string holding "location" as "lat,lon" and
	 * "maptype". For example, "22.5,113.9" gives lat 22.5 and lon 113.9. With fewer than two parts
	 * or an empty part, both stay 0.0.
	 */
	private void parseLocations(JSONArray jsonList){
		locations.clear();
		if(adapter != null){
			// The adapter holds this same list, so it is told right away that the list was
			// emptied.
			adapter.notifyDataSetChanged();
		}
		try {

			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject object = jsonList.getJSONObject(i);
				long time = object.getLong("createTime");
				JSONObject jsonRemark = new JSONObject(object.getString("remark"));
				String location = jsonRemark.getString("location");
				String type = jsonRemark.getString("maptype");
				String[] latlon = location.split(",");
				Long id = object.getLong("id");
				double lat = 0.0;
				double lon = 0.0;

				if (latlon != null && latlon.length >= 2
						&& !TextUtils.isEmpty(latlon[0])
						&& !TextUtils.isEmpty(latlon[1])) {
					try {
						lat = Double.parseDouble(latlon[0]);
						lon = Double.parseDouble(latlon[1]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						// A non-numeric coordinate ends parsing here, and only the entries already
						// added are kept.
						return;
					}
				}
				LocationInfo locationInfo = new LocationInfo();
				locationInfo.localTime = time;
				locationInfo.lat = lat;
				locationInfo.lon = lon;
				locationInfo.id = id;
				// map type 0: Baidu, 1: Google
				if (type.equals("baidu")) {
					locationInfo.mapType = 0;
				} else if (type.equals("google")) {
					locationInfo.mapType = 1;
				}
				locations.add(locationInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showLoadError() {
		loadDataView.a();
		loadDataView.b();
		// The receiver is only registered while the activity is alive, because onDestroy is where
		// it gets unregistered.
		if (!isDestroyed()) {
			registerNetworkReceiver();
		}

		loadDataView.d(R.string.network_access_failure,
				R.drawable.mz_ic_empty_view_refresh,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						loadDataView.a();
						checkNetworkAndLoad();
					}
				});
	}

	/**
	 * Puts the Phone under "bound_device_info", the key onCreate reads back with getParcelable.
	 */
	public static void start(Context context, Phone phone){
		Intent intent = new Intent();
		intent.setClass(context, LocationListViewActivity.class);
		intent.putExtra("bound_device_info",phone);
		context.startActivity(intent);
	}

	/**
	 * Walks the first min(size, 100) entries from last to first, geocodes any without an address,
	 * and drops those still without one. Each drop lowers displayCount. For example, with 120
	 * entries and 3 failures among the first 100, displayCount ends at 97 and the list holds 117.
	 * Entries past index 100 stay in the list without an address. Success means at least one
	 * resolved entry remains.
	 */
	private void resolveAddresses() {
		new AsyncTask<Void,Void,Boolean>(){
			@Override
			protected Boolean doInBackground(Void... voids) {
				if(isCancelled()) return null;
				boolean locationsNotNull;
				displayCount = Math.min(locations.size(),100);
				for(int i = displayCount - 1; i >= 0; i--){
					LocationInfo locationInfo = locations.get(i);
					if(locationInfo != null){
						if(TextUtils.isEmpty(locationInfo.location)){
							LocationAddress address = GeoUtils.getAddress(appContext,
									true, locationInfo.mapType, locationInfo.lat, locationInfo.lon);
							if(address != null) {
								locationInfo.location = address.location;
							}
							if(TextUtils.isEmpty(locationInfo.location)){
								// Safe to remove while going backward; indices below i are
								// unaffected.
								locations.remove(i);
								displayCount--;
							}
						}
					}
				}
				locationsNotNull = displayCount > 0 && locations != null;
				return locationsNotNull;
			}

			@Override
			protected void onPostExecute(Boolean s) {
				super.onPostExecute(s);
				if(s){
					loadDataView.b();
					recyclerView.setVisibility(View.VISIBLE);
					// The adapter wraps the whole list, including any unresolved entries beyond
					// the first 100.
					adapter = new LocationListAdapter(locations, LocationListViewActivity.this);
					recyclerView.setAdapter(adapter);
				}else{
					showLoadError();
				}
			}
		}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * The server call runs in the background and the result is handled on the main thread. Only
	 * returnCode 200 with a "returnValue" array moves on; a null response, a missing or other
	 * code, or bad JSON all end in showLoadError.
	 */
	private void loadLocationsFromServer(){
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... voids) {
				if(isCancelled()) return null;

				JSONObject jsonObject = FindApi.getLocationHistory(appContext,phone);

				return jsonObject;
			}

			@Override
			protected void onPostExecute(JSONObject jsonObject) {
				super.onPostExecute(jsonObject);
				if(jsonObject != null) {
					try {
						if (jsonObject.has("returnCode")) {
							if (jsonObject.getInt("returnCode") == 200) {
								try {
									JSONArray jsonArray = jsonObject.getJSONArray("returnValue");
									parseLocations(jsonArray);
									// Filtering runs before resolveAddresses so that entries about
									// to be dropped are never geocoded.
									removeGoogleLocations();
									resolveAddresses();
								} catch (JSONException e) {
									e.printStackTrace();
									showLoadError();
								}
							} else {
								showLoadError();
							}
						} else {
							showLoadError();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showLoadError();
					}
				}else{
					showLoadError();
				}
			}
		}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_listview);

		setViewContainerPadding((ViewGroup) findViewById(R.id.root_layout));

        setHomeAsUpEnabled();

		appContext = getApplicationContext();
		// Needs the extras set by start(); an intent with no extras gives null here and this line
		// throws.
		phone = getIntent().getExtras().getParcelable("bound_device_info");

		recyclerView = (MzRecyclerView) findViewById(R.id.location_info_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

		recyclerView.setOnItemClickListener(new MzRecyclerView.o_2() {
			@Override
			public void a(RecyclerView recyclerView, View view, int i, long l) {
				LocationInfo locationInfo = adapter.getItem(i);
				// Entries past the first 100 may have no address, so tapping them does nothing.
				boolean hasAddress = !TextUtils.isEmpty(locationInfo.location);
				if(hasAddress){
					MapHistoryActivity.start(LocationListViewActivity.this, phone, locationInfo);
				}
			}
		});

		recyclerView.setOnItemLongClickListener(new MzRecyclerView.p_2() {
			@Override
			public boolean a(RecyclerView recyclerView, View view, int i, long l) {
				// Consumes long presses so they don't fall through as ordinary clicks.
				return true;
			}
		});
		q_2 itemAnim = new q_2(recyclerView);
		recyclerView.setItemAnimator(itemAnim);
		recyclerView.setChoiceMode(4);
		recyclerView.setMultiChoiceModeListener(new MzRecyclerView.l_2() {
			@Override
			public void a(ActionMode actionMode, int position, long id, boolean checked) {
				// Called on each check change; refreshes the "n selected" title and counter, and
				// enables the delete item only while at least one row is checked.
				int checkedItemCount = recyclerView.getCheckedItemCount();
				String selected = getResources().getString(
						R.string.choose_location_num, checkedItemCount);
				multiChoiceView.setTitle(selected);
				int count = recyclerView.getCheckedItemCount();
				selectAllView.setSelectedCount(count);

				if(count > 0 && editMenuItem != null){
					editMenuItem.setEnabled(true);
				}else if(count <= 0 && editMenuItem != null){
					editMenuItem.setEnabled(false);
				}
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				getMenuInflater().inflate(R.menu.menu_recycler_multi,
						menu);
				// action_settings serves as the delete action; it starts disabled until a row is
				// checked.
				editMenuItem = menu.findItem(R.id.action_settings);
				if(editMenuItem != null) {
					editMenuItem.setShowAsActionFlags(
							MenuItem.SHOW_AS_ACTION_ALWAYS
									| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				}
				if(editMenuItem != null) {
					editMenuItem.setEnabled(false);
				}
				multiChoiceView = new MultiChoiceView(LocationListViewActivity.this);
				selectAllView = (TwoStateTextView) multiChoiceView.getSelectAllView();

				multiChoiceView.L(0,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mode.finish();
							}
						});

				// Total used by the select-all control; the control is disabled when the list is
				// empty.
				int count = adapter.getItemCount();
				selectAllView.setTotalCount(count);
				selectAllView.setEnabled(count != 0);
				multiChoiceView.L(1,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								String selectedTip;
								int count = adapter.getItemCount();
								// Works as a toggle: if not every row is checked, it checks all of
								// them and relabels the button "none"; otherwise it clears them
								// and restores the "all" label.
								if (count != recyclerView
										.getCheckedItemCount()) {
									selectedTip = getResources().getString(
											R.string.choose_location_num,
											count);
									editMenuItem.setEnabled(true);
									recyclerView.f0();
									if (view instanceof TextView) {
										((TextView) view).setText(getString(R.string.none));
									}
								} else {
									selectedTip = getResources().getString(
											R.string.choose_location_num, 0);
									recyclerView.X0();
									editMenuItem.setEnabled(false);
									if (view instanceof TextView) {
										((TextView) view).setText(getString(R.string.all_choose));
									}
								}
								multiChoiceView.setTitle(selectedTip);
								selectAllView.setSelectedCount(recyclerView.getCheckedItemCount());
							}
						});

				mode.setCustomView(multiChoiceView);
				return true;
			}

			// Sends the selected ids to the server. On returnCode 200 it removes the matching
			// entries from locations and refreshes the list; when nothing remains, the activity
			// finishes. Other codes leave the list unchanged.
			private void confirmDelete(final DialogInterface dialog, final int which){
				new AsyncTask<Void,Void,JSONObject>(){
					@Override
					protected JSONObject doInBackground(Void... voids) {
						if(isCancelled()) return null;
						JSONObject result = FindApi.deleteLocationHistory(appContext,phone,selectedIds.toString());
						return result;
					}

					@Override
					protected void onPostExecute(JSONObject jsonObject) {
						super.onPostExecute(jsonObject);
						if(jsonObject != null && jsonObject.has("returnCode")){
							try {
								int returnCode = jsonObject.getInt("returnCode");
								if(returnCode == 200){
									// Goes backward so removals don't skip entries; the inner
									// break stops after the first id match.
									for(int i = locations.size() - 1; i >= 0; i--){
										for(int j = 0; j < selectedIds.size(); j++){
											if(locations.get(i).id == selectedIds.get(j)){
												locations.remove(i);
												break;
											}
										}
									}
									if(locations.size() == 0){
										finish();
									}
									adapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

				// Runs as soon as the task is queued, before the server has replied.
				recyclerView.q0();
			}

			@Override
			public boolean onActionItemClicked(final ActionMode mode,
											   MenuItem item) {
				// Checked positions index straight into locations, which is valid because the
				// adapter is built on this same list.
				if (item.getItemId() == R.id.action_settings) {
					selectedIds.clear();
					SparseBooleanArray positions = recyclerView
							.getCheckedItemPositions();
					for (int i = 0; i < positions.size(); i++) {
						// The sparse array can hold false entries for rows that were unchecked, so
						// only true values are taken.
						if (positions.valueAt(i)) {
							selectedIds.add(locations.get(positions.keyAt(i)).id);
						}
					}
					// The confirm dialog appears only when at least one row is actually checked.
					if (selectedIds.size() > 0) {
						ColorStateList[] itemsColorList = {ColorResources.getColorStateList(appContext,R.color.mz_alert_showat_bottom_red)};
						String[] items = {getResources().getString(R.string.delete_location_num,selectedIds.size())};
						new flyme.support.v7.app.n_2.b_2(
								LocationListViewActivity.this, LocationPermissionHelper.getDialogTheme())
								.A(items, (dialogInterface, i) -> {
									confirmDelete(dialogInterface, i);
								}, true, itemsColorList)
								.v(getResources().getString(R.string.dialog_delete_location)).x();
					}
				}
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return true;
			}
		});
		loadDataView = (LoadDataView) findViewById(R.id.load_data_view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        // Tints the edit icon with the theme color that LocationPermissionHelper picks.
        ColorStateList csl = getResources().getColorStateList(
                LocationPermissionHelper.getIconColorRes());
        TintableMenuItem menuItem = (TintableMenuItem) menu.findItem(R.id.action_edit);
		menuItem.applyIconColor(csl);
        return true;
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
		// Unregistering here pairs with the registrations made while loading failed or there was
		// no network.
		loadDataView.b();
		loadDataView.a();
		unregisterNetworkReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // Edit mode can only start after a successful load has created the adapter.
            if (adapter != null) {
                recyclerView
                        .U0();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
		if(needsLoad) {
			// Cleared before loading so later onStart calls, such as returning from another
			// screen, don't reload unless the settings path set the flag again.
			needsLoad = false;
			loadDataView.a();
			checkNetworkAndLoad();
		}
		// Paired with onPageStop in onStop, so each visible period is reported as one page view.
		StatsHelper.getInstance(appContext).onPageStart("page_location_list");
    }

    @Override
    protected void onStop() {
        super.onStop();
		StatsHelper.getInstance(appContext).onPageStop("page_location_list");
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

}
