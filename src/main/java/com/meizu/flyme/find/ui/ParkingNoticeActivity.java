/*
 * Lists the user's saved parking areas from CustomAreaPresenter and lets the user add one through
 * MapSearchActivity. The presenter's areas LiveData feeds two observers, one refilling the list
 * and one enabling or disabling the add button, and load fills it. Adding starts MapSearchActivity
 * with request code 1, passing the device and the list without its first entry. A RESULT_OK reply
 * goes to the presenter's addArea, which reports back through onAddSuccess.
 */
package com.meizu.flyme.find.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.device.Device;
import com.meizu.flyme.find.ui.parking.ParkingPosition;
import com.meizu.widget.title.LabelView;

import flyme.support.v7.widget.MzRecyclerView;

import java.util.ArrayList;
import java.util.List;

import r7.ParkingAdapter;
import r7.ParkingFragment;

import v7.FeatureUtil;
import v7.ViewUtil;

import w7.LocationPermissionHelper;
import w7.RootTouchListener;

import z7.CustomAreaPresenter;

public class ParkingNoticeActivity extends BaseActivity {
    private Device device;
    private TextView addAreaButton;
    private View bannerLayout;
    private MzRecyclerView parkingRecyclerView;
    private ParkingAdapter parkingAdapter;
    private TextView nameLabel;
    private ImageView backButton;
    private LabelView onlineLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            device = intent.getParcelableExtra("bound_device_info");
        }
        setContentView(R.layout.activity_parking_notice);
        ViewUtil.applyWindowInsets(findViewById(R.id.layout));
        getSupportActionBar().m();
        getFragmentManager().beginTransaction().replace(R.id.fragment_host, new ParkingFragment()).commitAllowingStateLoss();
        addAreaButton = findViewById(R.id.add_area);
        bannerLayout = findViewById(R.id.layout_banner);
        bannerLayout.setElevation(0);
        parkingRecyclerView = findViewById(R.id.parking_recyclerview);
        parkingAdapter = new ParkingAdapter();
        parkingRecyclerView.setLayoutManager(new NoScrollLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        parkingRecyclerView.setAdapter(parkingAdapter);
        nameLabel = findViewById(R.id.tv_name);
        backButton = findViewById(R.id.iv_back);
        backButton.setImageResource(LocationPermissionHelper.getBackIconRes());
        onlineLabel = findViewById(R.id.online);
        onlineLabel.setVisibility(View.GONE);
        nameLabel.setText(R.string.tv_parking_notify);
        backButton.setOnClickListener(this::onBackClick);
        addAreaButton.setOnClickListener(this::onAddAreaClick);
        parkingAdapter.setOnItemClickListener(this::onAreaItemClick);
        // Both observers are registered on the same LiveData around load, so each later change
        // refreshes both the rows and the add button.
        CustomAreaPresenter.getInstance(this).getAreas().observe(this, this::showParkingList);
        CustomAreaPresenter.getInstance(this).load(this);
        CustomAreaPresenter.getInstance(this).getAreas().observe(this, this::updateAddButton);
        findViewById(R.id.root_layout).setOnTouchListener(new RootTouchListener(this, this));
    }

    private void updateAddButton(List<ParkingPosition> parkingPositions){
        // Adding is allowed while fewer than 11 entries exist: enabled at 10, disabled at 11. A
        // null list leaves the button as it is, as showParkingList leaves the rows.
        if (parkingPositions == null) {
            return;
        }
        addAreaButton.setEnabled(parkingPositions.size() < 11);
        addAreaButton.setTextColor(androidx.core.content.ContextCompat.getColor(
                this,
                addAreaButton.isEnabled() ? LocationPermissionHelper.getThemeColorRes() : R.color.action_button_text_color_disabled)
        );
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.mz_activity_to_next_close_exit);
    }

    private void onAreaItemClick(int position) {
        CustomAreaPresenter.getInstance(this).onItemClick(this, position);
    }

    private void onAddAreaClick(View v) {
        // Nothing happens while FeatureUtil reports a restriction.
        if (!FeatureUtil.isRestricted()) {
            Intent intent = new Intent(getApplicationContext(), MapSearchActivity.class);
            //传递自定义区域列表，去掉第一个
            List<ParkingPosition> parkingPositions = CustomAreaPresenter.getInstance(this).getAreas().getValue();
            // The guard keeps subList(1, size) valid. With 4 entries, entries 1 to 3 are passed;
            // with one entry the extra is an empty list; with none it is omitted.
            if (parkingPositions != null && !parkingPositions.isEmpty()) {
                intent.putParcelableArrayListExtra("custom_areas", new ArrayList<>(parkingPositions.subList(1, parkingPositions.size())));
            }
            intent.putExtra("bound_device_info", device);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A RESULT_OK from MapSearchActivity comes from returnCustomArea, which always puts
            // the new area into data.
            ParkingPosition parkingPosition = data.getParcelableExtra("new_custom_area");
            CustomAreaPresenter.getInstance(this).addArea(this, parkingPosition, this::onAddSuccess);
        }
    }

    private void onAddSuccess(Boolean success) {
        // Only a successful add shows a toast; any other outcome is silent.
        if (success) {
            LocationPermissionHelper.showToast(this, R.string.custom_area_add_success, 0);
        }
    }

    private void showParkingList(List<ParkingPosition> parkingPositions) {
        // A null list leaves the current rows in place; otherwise a copy is submitted to the
        // adapter.
        if (parkingPositions != null) {
            parkingAdapter.submitList(new ArrayList<>(parkingPositions));
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.Polestar_Transparent;
    }

    /**
     * Refuses scrolling in both directions, so the parking list never scrolls on its own and only
     * lays out its rows.
     */
    private static class NoScrollLinearLayoutManager extends LinearLayoutManager {
        public NoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        @Override
        public boolean canScrollHorizontally() {
            return false;
        }
    }
}
