/*
 * Lets the user pick a place for a new custom area on a map and returns it to the caller, either
 * by searching for points of interest or by tapping an area already drawn on the map. Typing, the
 * keyboard's search key and the keyboard appearing all call startSearch, which runs searchPoi
 * through a TaskRunner. An empty query lists only the current location; otherwise the map fragment
 * searches and later calls onPoiResults. Picking a result or an area sets resultPicked and
 * selectedArea, clears the map and redraws the areas with the selection highlighted on top.
 * Confirming the add dialog returns selectedArea as a parking position under "new_custom_area",
 * while the search panel and the map view take turns being visible.
 */
package com.meizu.flyme.find.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.meizu.common.widget.MzPAGEmptyLayout;
import com.meizu.common.widget.SearchEditText;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.device.Device;
import com.meizu.flyme.find.geo.GeoPoint;
import com.meizu.flyme.find.info.CurrentLocation;
import com.meizu.widget.InputLayout;

import d7.MapFragment;

import f7.PoiArea;

import flyme.support.v7.widget.MzRecyclerView;

import h6.ImpressionTracker;
import h7.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import na.SearchResultAdapter;

import v7.ViewUtil;

import w7.LocationPermissionHelper;

import y6.CustomArea;
import y6.CustomAreaUtil;

public class MapSearchActivity extends BaseActivity implements MapFragment.MapFragmentListener {
    private static final String TAG = "MapSearchActivity";
    /**
     * Zoom used by both moveTo calls, for the selected area and for the current location.
     */
    private static final float MAP_FOCUSED_ZOOM_LEVEL = 19.0F;

    private InputLayout titleLayout;
    private View mapLayout;
    private SearchEditText searchEdit;
    private View clearButton;
    private TextView addButton;
    private TextView cancelButton;
    private View searchResultContainer;
    private MzPAGEmptyLayout emptyLayout;
    private View searchBarView;
    /**
     * Read from dimens in initViews; the selected marker uses the first offset and every custom
     * area uses the second.
     */
    private int selectedMarkerOffsetY;
    private int unselectedMarkerOffsetY;
    private View moveToLocationButton;

    private MapFragment mapFragment;
    private MzRecyclerView searchRecyclerView;
    private SearchResultAdapter resultAdapter;
    /**
     * Rows last submitted to resultAdapter; the item decoration compares adapter positions against
     * its size, so it has to match what the adapter holds.
     */
    private final List<PoiArea> searchResults = new ArrayList<>();
    /**
     * True when the next empty state may start its 200 ms animation; showEmptyState clears it, and
     * showSearchResults and showMapView set it again, so repeated failures don't restart the
     * animation.
     */
    private boolean animationPending = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CustomArea> customAreas = new ArrayList<>();
    /**
     * Area handed back by returnCustomArea; each location update before a pick replaces it, and so
     * do onPoiSelected and onCustomAreaSelected.
     */
    private CustomArea selectedArea = new CustomArea("");
    /**
     * True once a search result or an area has been picked, so location updates no longer replace
     * it.
     */
    private boolean resultPicked;
    /**
     * Held as one Runnable instance so that showSearchResults can remove the delayed post made by
     * showEmptyState.
     */
    private final Runnable showEmptyLayoutTask = this::showEmptyLayout;
    private final ImpressionTracker mapHelper = new ImpressionTracker();
    private Device device;

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(searchEdit.getText())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The query is trimmed here but not for the keyboard search key, and every edit
            // searches with return type 1 while the other two paths use 0.
            String query = String.valueOf(s).trim();
            // Auto search
            startSearch(query, 1);
        }
    };

    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Search immediately
                startSearch(String.valueOf(searchEdit.getText()), 0);
                ((InputMethodManager) MapSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(MapSearchActivity.this.getCurrentFocus().getWindowToken(), 0);
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            device = intent.getParcelableExtra("bound_device_info");
            // Areas from the caller become CustomArea objects, so that refreshCustomAreaMarkers
            // can draw them as unselected markers.
            ArrayList parcelableAreas = intent.getParcelableArrayListExtra("custom_areas");
            customAreas.clear();
            customAreas.addAll(CustomAreaUtil.fromParkingPositions(parcelableAreas));
        }
        getSupportActionBar().m();
        setContentView(R.layout.activity_map_search);
        initViews();
    }

    private void initViews() {
        selectedMarkerOffsetY = getResources().getDimensionPixelOffset(R.dimen.custom_area_selected_marker_y_offset);
        unselectedMarkerOffsetY = getResources().getDimensionPixelOffset(R.dimen.custom_area_unselected_marker_y_offset);
        searchBarView = findViewById(R.id.search_bar);
        EditText editText = searchBarView.findViewById(R.id.mc_search_edit);
        editText.setBackgroundResource(R.drawable.mz_search_view_edittext_bg_normal);
        clearButton = searchBarView.findViewById(R.id.mc_search_icon_input_clear);
        titleLayout = findViewById(R.id.title);
        mapLayout = findViewById(R.id.map_layout);
        addButton = findViewById(R.id.add);
        cancelButton = findViewById(R.id.cancel);
        emptyLayout = findViewById(R.id.empty_anim);
        searchResultContainer = findViewById(R.id.search_result_container);
        moveToLocationButton = findViewById(R.id.move_to_current_location);
        mapHelper.track(moveToLocationButton, false);

        ViewUtil.applyWindowInsets(searchResultContainer);

        moveToLocationButton.setOnClickListener(this::onMoveToLocationClick);
        emptyLayout.setButtonViewClickListener(this::onSettingsClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        addButton.setOnClickListener(this::onAddAreaClick);
        titleLayout.setKeyBoardListener(new InputLayout.KeyBoardListener() {
            @Override
            public void onKeyboardShow() {
                // Showing the keyboard reruns the search with the current text, so the result
                // panel comes back; with empty text it lists only the current location.
                String searchTerm = searchEdit.getText() == null ? "" : searchEdit.getText().toString();
                startSearch(searchTerm, 0);
                Log.d(TAG, "onShown: ");
            }

            @Override
            public void onKeyboardHide() {
                Log.d(TAG, "onHidden: ");
            }
        });
        searchRecyclerView = findViewById(R.id.search_recyclerview);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new SearchResultAdapter();
        searchRecyclerView.setAdapter(resultAdapter);
        searchRecyclerView.addItemDecoration(new MzRecyclerView.g_2() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the last row gets bottom padding, and it is found by comparing against
                // searchResults rather than the adapter's own count.
                if (parent.getChildAdapterPosition(view) == searchResults.size() - 1) {
                    outRect.bottom = view.getContext().getResources()
                            .getDimensionPixelOffset(R.dimen.thumbnail_image_list_padding_bottom);
                } else {
                    outRect.bottom = 0;
                }
            }
        });
        // Without an item animator, rows change without a transition when a new list is submitted.
        searchRecyclerView.setItemAnimator(null);
        resultAdapter.itemClickListener = this::onPoiSelected;

        // Same mc_search_edit view as editText above, now typed as SearchEditText so the search
        // listeners can be attached.
        searchEdit = searchBarView.findViewById(R.id.mc_search_edit);
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnEditorActionListener(editorActionListener);
        clearButton.setOnClickListener(this::onClearClick);

        FragmentManager fragmentManager = getSupportFragmentManager();
        mapFragment = new MapFragment();
        mapFragment.setListener(this);
        // Location interval in milliseconds, so 30000 means updates about every 30 s.
        mapFragment.setLocationInterval(30000);
        // This runs on every location update, about every 30 s. Until a search result or an area
        // is picked, it resets the map and replaces selectedArea with the current location.
        mapFragment.setOnLocationUpdatedListener(this::onLocationUpdated);
        // The map is placed inside map_layout, which showMapView and showSearchPanel show or hide.
        fragmentManager.beginTransaction().replace(R.id.map_layout, mapFragment).commit();
    }

    private void onClearClick(View v) {
        searchEdit.setText("");
    }

    private void onAddAreaClick(View v) {
        showAddAreaDialog();
    }

    private void onMoveToLocationClick(View v) {
        // Without a bound device the button does nothing.
        if (device == null || mapFragment == null) {
            return;
        }
        mapFragment.moveTo(
                new GeoPoint(CurrentLocation.getLatitude(), CurrentLocation.getLongitude()),
                MAP_FOCUSED_ZOOM_LEVEL
        );
    }

    @Override
    public void finish() {
        super.finish();
        mapLayout.setVisibility(View.GONE);
        overridePendingTransition(0, R.anim.mz_activity_to_next_close_exit);
    }

    private void onSettingsClick(View v) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    private void onCancelClick(View v) {
        // Drops anything still posted on this activity's handler before leaving.
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Cancel first steps back from the result panel to the map, and finishes only when the map
        // is already showing.
        if (searchResultContainer.isShown()) {
            showMapView();
        } else {
            finish();
        }
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onDialogConfirm(DialogInterface dialog, int which) {
        returnCustomArea();
    }

    /**
     * Converts selectedArea to a parking position and returns it with RESULT_OK;
     * ParkingNoticeActivity reads it for request code 1.
     */
    private void returnCustomArea() {
        Intent data = new Intent();
        data.putExtra("new_custom_area", CustomAreaUtil.toParkingPosition(selectedArea));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Ignored without a bound device. Otherwise it marks the pick so location updates stop
     * replacing it, clears the map, and redraws every custom area before the selected marker.
     */
    private void onPoiSelected(PoiArea poi) {
        if (device == null) {
            return;
        }
        showMapView();
        resultPicked = true;
        selectedArea = CustomAreaUtil.fromPoiArea(poi);
        mapFragment.clear();
        refreshCustomAreaMarkers();
        showSelectedMarker();
    }

    /**
     * Before any pick, each update resets the map and moves the selection to the current location.
     * After a pick, the selection stays; in both cases the add button is enabled with the theme
     * colour.
     */
    private void onLocationUpdated() {
        if (device == null) {
            return;
        }
        if (!resultPicked) {
            mapFragment.resetMap();
            refreshCustomAreaMarkers();
            selectedArea = CustomAreaUtil.fromPoiArea(PoiArea.currentLocation());
            showSelectedMarker();
        }
        addButton.setEnabled(true);
        addButton.setTextColor(LocationPermissionHelper.getThemeColor());
    }

    private void searchPoi(String query, int returnType) {
        showSearchResults();
        // An empty query never reaches the map fragment and shows only the current location.
        if (query.isEmpty()) {
            showCurrentLocationOnly();
        } else {
            mapFragment.searchPoi(query, returnType);
        }
    }

    /**
     * Called by the map fragment with search results; a failure while building the rows leads to
     * showEmptyState.
     */
    public void onPoiResults(List<PoiInfo> poiList) {
        new TaskRunner()
                .action(() -> onSearchResults(poiList))
                .onFailure(this::showEmptyState)
                .run();
    }

    /**
     * Wraps each PoiInfo as a PoiArea and submits a copy, so later clears of searchResults leave
     * the submitted list unchanged. An empty poiList shows an empty visible list, not the empty
     * state.
     */
    private void onSearchResults(List<PoiInfo> poiList) {
        searchResults.clear();
        for (PoiInfo poi : poiList) {
            PoiArea searchResult = new PoiArea(poi);
            searchResults.add(searchResult);
        }
        resultAdapter.setKeyword(searchEdit.getText().toString());
        resultAdapter.submitList(new ArrayList<>(searchResults));
        showSearchResults();
    }

    private void startSearch(String query, int returnType) {
        new TaskRunner()
                .action(() -> searchPoi(query, returnType))
                .onFailure(this::showEmptyState)
                .run();
    }

    /**
     * Single row for the current location, used when the query is empty.
     */
    private void showCurrentLocationOnly() {
        searchResults.clear();
        searchResults.add(PoiArea.currentLocation());
        resultAdapter.submitList(new ArrayList<>(searchResults));
        resultAdapter.setKeyword(String.valueOf(searchEdit.getText()));
    }

    private void showAddAreaDialog() {
        new flyme.support.v7.app.a_2.a_3(this)
                .i(-1, LocationPermissionHelper.getPositiveButtonColor())
                .u(R.string.add_area)
                .m(R.string.custom_area_add_confirm_dialog_content)
                .n(R.string.cancel, (dialog, which) -> onDialogCancel(dialog, which))
                .s(R.string.add, (dialog, which) -> onDialogConfirm(dialog, which))
                .x();
    }

    /**
     * Centres the map on selectedArea at zoom 19 and draws it with the selected icon and offset at
     * z-index 100, above the custom areas drawn at z-index 0.
     */
    private void showSelectedMarker() {
        mapFragment.moveTo(new GeoPoint(
                selectedArea.getLatitude(), selectedArea.getLongitude()), MAP_FOCUSED_ZOOM_LEVEL);
        selectedArea.setMarkerIcon(R.drawable.ic_location_mark_selected);
        selectedArea.setMarkerOffsetY(selectedMarkerOffsetY);
        selectedArea.setZIndex(100);
        mapFragment.addMarker(selectedArea);
    }

    /**
     * Restyles each area as unselected every time, because showSelectedMarker changes icon, offset
     * and z-index on whatever object it is given.
     */
    private void refreshCustomAreaMarkers() {
        for (CustomArea area : customAreas) {
            area.setMarkerOffsetY(unselectedMarkerOffsetY);
            area.setMarkerIcon(R.drawable.ic_location_mark);
            area.setZIndex(0);
            mapFragment.addMarker(area);
        }
    }

    /**
     * Hides the keyboard and swaps back to the map; resetting animationPending lets the next empty
     * state animate again.
     */
    private void showMapView() {
        hideKeyboard(mapLayout);
        mapLayout.setVisibility(View.VISIBLE);
        moveToLocationButton.setVisibility(View.VISIBLE);
        searchResultContainer.setVisibility(View.GONE);
        animationPending = true;
    }

    private void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the list; on the first failure since results or the map were last shown, it starts the
     * empty animation and posts showEmptyLayout 200 ms later.
     */
    private void showEmptyState() {
        showSearchPanel();
        if (animationPending) {
            emptyLayout.p(200L);
            emptyLayout.postDelayed(showEmptyLayoutTask, 200L);
            animationPending = false;
        }
        searchRecyclerView.setVisibility(View.GONE);
    }

    private void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels any pending showEmptyLayout post and stops the empty animation, so a late post can't
     * cover fresh results.
     */
    private void showSearchResults() {
        showSearchPanel();
        searchRecyclerView.setVisibility(View.VISIBLE);
        emptyLayout.removeCallbacks(showEmptyLayoutTask);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.getPAGView().stop();
        animationPending = true;
    }

    /**
     * Shared by the empty state and the result list: shows the result container and hides the map
     * and the location button.
     */
    private void showSearchPanel() {
        searchResultContainer.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.GONE);
        moveToLocationButton.setVisibility(View.GONE);
    }

    @Override
    public int getThemeResId() {
        return R.style.Polestar_Transparent;
    }

    /**
     * Map fragment callback for a tapped area; it redraws like onPoiSelected but has no device
     * check and doesn't switch views.
     */
    @Override
    public void onCustomAreaSelected(CustomArea customArea) {
        resultPicked = true;
        selectedArea = customArea;
        mapFragment.clear();
        refreshCustomAreaMarkers();
        showSelectedMarker();
    }
}
