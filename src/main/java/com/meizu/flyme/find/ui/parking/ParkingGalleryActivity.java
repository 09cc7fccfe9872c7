/*
 * Shows the photos saved for one vehicle, switching between a thumbnail grid and a full-screen
 * pager, and returns the final list to the caller when it closes. GalleryViewModel holds all
 * shared state. onCreate loads photos for the intent's vin, then observes mode, photo list, title
 * time, message flag and load events, and each observer updates the menu, fragment, title or
 * loading dialog. The add action opens a picker capped at six photos in total, and picked items
 * flow back through onPhotosPicked into the model. Content size is measured after layout and
 * stored in the model for item sizing.
 */
package com.meizu.flyme.find.ui.parking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.ui.BaseActivity;
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem;

import java.util.ArrayList;
import java.util.List;

import dialog.LoadingDialog;

import gallery.AddPhotoEvent;
import gallery.DeletePhotoEvent;
import gallery.GalleryViewModel;
import gallery.LoadEvent;
import gallery.LoadPhotoEvent;

import photos.BackPressHandler;
import photos.PhotoPagerFragment;

import thumbnail.ThumbnailFragment;

import util.ActivityResultMediaExtractor;
import util.IconResources;
import util.MessageUtils;
import com.meizu.flyme.find.util.TimeFormatter;

public class ParkingGalleryActivity extends BaseActivity {

    private ActivityResultLauncher<Intent> pickPhotoLauncher;

    /**
     * Created once in onCreate and made non-cancelable, so only a load event with isLoading false
     * dismisses it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Built as a field initializer, so the callback exists before onCreate passes it to
     * registerForActivityResult.
     */
    @SuppressLint("NewApi")
    private final ActivityResultCallback<ActivityResult> pickResultCallback = this::onPhotosPicked;

    @Override
    public void finish() {
        // Every exit path reports RESULT_OK; the photos go back as a new ArrayList under
        // "parking_photos", and a null list sends the intent with no extra.
        List<MediaItem> photos = GalleryViewModel.get(this).getPhotos().getValue();
        Intent data = new Intent();
        if (photos != null) {
            data.putParcelableArrayListExtra("parking_photos", new ArrayList<>(photos));
        }
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes first to a visible pager fragment, else to a visible thumbnail fragment;
        // super.onBackPressed() is never called, so this method never finishes the activity
        // itself.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment photoFragment = fragmentManager.findFragmentByTag("fragment_photo_pager");
        if (photoFragment != null && photoFragment.isVisible() && photoFragment instanceof BackPressHandler) {
            ((BackPressHandler) photoFragment).handleBackPressed();
            return;
        }

        Fragment thumbnailFragment = fragmentManager.findFragmentByTag("fragment_thumbnail");
        if (thumbnailFragment != null && thumbnailFragment.isVisible() && thumbnailFragment instanceof BackPressHandler) {
            ((BackPressHandler) thumbnailFragment).handleBackPressed();
        }
    }

    @SuppressLint({"NewApi", "MissingInflatedId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeAsUpEnabled();
        getSupportActionBar().s(getDrawable(IconResources.getActionBarIcon()));
        setContentView(R.layout.photo_fragment_container);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);

        GalleryViewModel viewModel = GalleryViewModel.get(this);

        // Loading runs only while the model holds no photos, so a list that is already filled is
        // not fetched again here.
        if (getIntent() != null && viewModel.getPhotos().getValue().isEmpty()) {
            String vin = getIntent().getStringExtra("vin");
            // An absent or empty vin ends onCreate at this point, before any observer, the padding
            // setup or the picker launcher is registered.
            if (vin == null || vin.isEmpty()) {
                Log.e("ParkingGalleryActivity", "[onCreate] empty vin! must pass vin into intent");
                return;
            }
            viewModel.setVin(vin);
            Log.d("ParkingGalleryActivity", "onCreate: vin = " + vin);
            viewModel.loadPhotos(vin);
        }

        viewModel.getMode().observe(this, mode -> onModeChanged(viewModel, mode));
        viewModel.getPhotos().observe(this, photos -> onPhotosChanged(viewModel, photos));

        viewModel.getTitleTime().observe(this, timestamp -> updateTitle(timestamp));
        viewModel.getMessageShown().observe(this, this::showMessage);

        viewModel.getLoadEvent().observe(this, event -> showLoadingDialog(event));

        setupContentPadding();

        // Registration happens inside onCreate because an androidx result launcher must be
        // registered before the activity reaches the started state.
        pickPhotoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                pickResultCallback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_parking_gallery, menu);
        MenuItem addItem = menu.findItem(R.id.tv_photo_add);
        addItem.setIcon(AppCompatResources.getDrawable(this,
                IconResources.getAddIcon()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.tv_photo_add) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            photoPickerIntent.putExtra("gallery-multi-select", true);
            // The picker is told how many more photos may be chosen: with 4 already saved it
            // receives 6 - 4 = 2.
            photoPickerIntent.putExtra("filesLimit", 6 - GalleryViewModel.get(this).getPhotos().getValue().size());
            pickPhotoLauncher.launch(photoPickerIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The mode is unboxed here, so the model must already hold a value when the menu is
        // prepared.
        int mode = GalleryViewModel.get(this).getMode().getValue();

        MenuItem addItem = menu.findItem(R.id.tv_photo_add);
        if (addItem != null) {
            // Mode 1 is the thumbnail list
            addItem.setVisible(mode == 1);

            // At exactly six photos the add item is disabled and shows the disabled icon; at five
            // it stays enabled.
            boolean belowLimit = GalleryViewModel.get(this).getPhotos().getValue().size() < 6;
            addItem.setEnabled(belowLimit);
            addItem.setIcon(AppCompatResources.getDrawable(this, 
                    belowLimit ?
                            IconResources.getAddIcon() :
                            IconResources.getAddIconDisabled()));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void showLoadingDialog(LoadEvent event) {
        if (event == null) {
            return;
        }
        Log.d("ParkingGalleryActivity", "onCreate: event = " + event.getClass().getSimpleName() + ", event = " + event.isLoading());
        // isLoading false always closes the dialog, whatever the event type. A null isLoading is
        // not treated as false and falls through to the showing checks. Each event type sets its
        // own message before show().
        if (Boolean.FALSE.equals(event.isLoading())) {
            loadingDialog.cancel();
        } else if (event instanceof AddPhotoEvent && Boolean.TRUE.equals(event.isShowing())) {
            loadingDialog.setMessage(R.string.photo_adding);
            loadingDialog.show();
        } else if (event instanceof LoadPhotoEvent && Boolean.TRUE.equals(event.isShowing()) ) {
            loadingDialog.setMessage(R.string.photo_loading);
            loadingDialog.show();
        } else if (event instanceof DeletePhotoEvent && Boolean.TRUE.equals(event.isShowing())) {
            loadingDialog.setMessage(R.string.photo_deleting);
            loadingDialog.show();
        }
    }

    private void setupContentPadding() {
        View content = getWindow().getDecorView().findViewById(android.R.id.content);
        // The item space is stored in the model at once, while the width and height wait for
        // layout.
        int spaceSize = getResources().getDimensionPixelSize(R.dimen.thumbnail_item_space);
        GalleryViewModel.get(this).setItemSpace(spaceSize);
        // Sizes are only known once the content view has been laid out
        content.post(() -> updateContentSize(content, spaceSize));
    }

    private void updateContentSize(View content, int spaceSize) {
        int width = content.getWidth();
        int height = content.getHeight();
        // Two columns share the width minus one gap: width 1080 with a 24-pixel space gives (1080
        // - 24) / 2 = 528 per item.
        int halfWidth = (width - spaceSize) / 2;
        GalleryViewModel.get(this).setContentWidth(width);
        GalleryViewModel.get(this).setContentHeight(height);
        GalleryViewModel.get(this).getItemWidth().setValue(halfWidth);
    }

    private void onPhotosPicked(ActivityResult result) {
        // Canceled or failed picks are ignored, so the model changes only on RESULT_OK.
        if (result.getResultCode() == RESULT_OK) {
            List<MediaItem> addedPhotos = ActivityResultMediaExtractor.extract(result.getData());
            GalleryViewModel.get(this).addPhotos(addedPhotos);
        }
    }

    private void onModeChanged(GalleryViewModel viewModel, Integer mode) {
        // The menu is rebuilt first so the add item's visibility follows the new mode.
        invalidateOptionsMenu();
        if (mode == 1) {
            // Resetting the title time to 0 makes updateTitle fall back to the default title, and
            // the message is hidden while the grid shows.
            viewModel.getTitleTime().setValue(0L);
            viewModel.getMessageShown().setValue(false);
            ThumbnailFragment.show(getSupportFragmentManager(), R.id.fragment_container);
        } else {
            // Any mode other than 1 opens the pager at the model's current position.
            PhotoPagerFragment.show(getSupportFragmentManager(), R.id.fragment_container,
                    viewModel.getCurrentPosition());
        }
    }

    private void onPhotosChanged(GalleryViewModel viewModel, List photos) {
        // After the model syncs, the menu is rebuilt so the six-photo limit on the add item
        // matches the new count.
        viewModel.syncPhotos(this);
        invalidateOptionsMenu();
    }

    private void updateTitle(Long timestamp) {
        // Only a positive timestamp is formatted as a date; 0, as set when the grid opens, shows
        // the fixed parking title.
        if (timestamp > 0L) {
            setTitle(TimeFormatter.formatDate(this, timestamp));
        } else {
            setTitle(R.string.parking_activity_title);
        }
    }

    private void showMessage(Boolean show) {
        MessageUtils.show(this, show);
    }

    @Override
    protected void onBackPressedCompat() {
        onBackPressed();
    }
}
