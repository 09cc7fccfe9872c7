/*
 * Card that controls a parked car: it shows location and parking details and lets the user sound
 * the horn, start navigation, manage parking photos and edit the floor, space number and remark.
 * View clicks and view-model events are routed to one private handler each, and every handler
 * first reads the bound car and returns when there is none. The horn flow is a small state
 * machine: soundState gates taps, a remote command moves it from LOADING to PLAYING or FAILED, and
 * the colour animation returns it to NORMAL. Activities started for results reply through
 * onActivityResult, using request codes 10, 11 and 12. The DCK SDK callbacks all defer to the
 * interface defaults.
 */
package com.meizu.widget.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alnovia.sdk.dck.IDckSdkCallback;
import com.alnovia.sdk.dck.bean.DCK;
import com.alnovia.sdk.dck.bean.DckResp;
import com.alnovia.sdk.dck.bean.UspVehicleStatus;
import com.alnovia.sdk.dck.bean.VehicleConnStatus;
import com.meizu.common.widget.GuidePopupWindow;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.device.Car;
import com.meizu.flyme.find.info.CurrentLocation;
import com.meizu.flyme.find.pay.PayRestoreHelper;
import com.meizu.flyme.find.ui.ParkingNoticeActivity;
import com.meizu.flyme.find.ui.anchorpoint.AnchorPointFactory;
import com.meizu.flyme.find.ui.parking.ParkingGalleryActivity;
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem;
import com.meizu.flyme.find.widget.LoadingTextView;

import config.PdrConfig;

import location.CarInfoState;
import location.LocationInfo2;

import java.util.ArrayList;
import java.util.List;

import car.CarPayService;

import la.InputDialog;

import n6.NavigationLauncher;

import w6.CarState;

import util.ActivityResultMediaExtractor;
import w7.CarConverter;
import w7.LocationPermissionHelper;

import y6.CustomAreaUtil;

/**
 * Extends the generic operate card for Car. It is its own click listener for the horn and
 * car-control views, and it implements the DCK callback interface without adding behaviour.
 */
public class CarOperateCard extends BaseOperateCard<Car> implements View.OnClickListener,
        IDckSdkCallback {

    private static final String TAG = "CarOperateCard";

    private TextView hornTitle;
    private TextView hornStatus;
    private View carControl;
    private View hornCard;
    private ImageView hornIcon;
    /**
     * Current horn state. onClick reads it to decide whether a tap sends a new command, so it must
     * be updated only through setOperatePlaySoundState.
     */
    private HornState soundState = HornState.NORMAL;
    /**
     * Most recent horn animator. It is kept so that startHornAnimation can skip a restart while it
     * runs and cancelHornAnimation can stop it.
     */
    private Animator animator;
    private LoadingTextView soundLoading;
    private CarBasicInfoCard basicInfoCard;
    private CarParkingInfoCard parkingInfoCard;
    private View navigationCard;
    private TextView navigationTitle;
    private ImageView navigationIcon;
    private TextView navigationStatus;
    private GuidePopupWindow guidePopup;

    private TextView floorTitle;
    private View floorEditButton;
    private View floorLabel;
    private View floorEditArea;

    private TextView parkingNumTitle;
    private View parkingNumEditButton;
    private View parkingNumLabel;
    private View spaceNumEditArea;

    private TextView remarkTitle;
    private View noteEditButton;
    private View remarkLabel;
    private View remarkEditArea;

    private View notificationClickArea;
    private View parkingPhoto;
    private View photoEmptyBackground;
    /**
     * The floor, space-number and remark flows share this dialog. Their save callbacks read the
     * input from this field, so each click replaces it before the dialog can confirm.
     */
    private InputDialog inputDialog;
    /**
     * Handles the pay-restore check that must pass before the car-control screen opens (see
     * onClick). It is registered once, at construction.
     */
    private PayRestoreHelper payRestoreHelper;

    public CarOperateCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated before bindViews, because every findViewById there looks for
        // a child of this layout. bindViews must then run before bindClickListeners, which
        // dereferences the fields it fills.
        LinearLayout.inflate(context, R.layout.card_car_operate, this);
        bindViews();
        bindClickListeners();
        observeViewModel();
        // getActivity() must already be usable here, because the helper is created from it during
        // construction.
        payRestoreHelper = new PayRestoreHelper(getActivity());
        payRestoreHelper.register();
    }

    private void cancelHornAnimation() {
        // Cancelling a running Animator also fires its end listeners. For the horn animator that
        // listener sets the state back to NORMAL (see createHornAnimator).
        if (animator != null) {
            animator.cancel();
        }
    }

    /** 启动鸣笛动画（动画运行中时忽略，等动画播完后自动进入 NORMAL）。 */
    private void startHornAnimation() {
        // This guard stops a second PLAYING transition from restarting the sequence while it is
        // running. The listener's onAnimationStart also sets PLAYING, and this check keeps that
        // from creating a new animator.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = createHornAnimator();
        animator.start();
    }

    private void bindViews() {
        hornCard = findViewById(R.id.horn_card);
        hornIcon = (ImageView) findViewById(R.id.ic_horn);
        hornTitle = (TextView) findViewById(R.id.horn_title);
        hornStatus = (TextView) findViewById(R.id.horn_status);
        soundLoading = (LoadingTextView) findViewById(R.id.sound_loading);
        carControl = findViewById(R.id.car_control);

        floorTitle = (TextView) findViewById(R.id.tv_title_floor);
        floorEditButton = findViewById(R.id.iv_floor_edit);
        floorLabel = findViewById(R.id.tv_label_floor);
        floorEditArea = findViewById(R.id.floor_edit_area);

        parkingNumTitle = (TextView) findViewById(R.id.tv_title_parking_num);
        parkingNumEditButton = findViewById(R.id.iv_parking_num_edit);
        parkingNumLabel = findViewById(R.id.tv_label_parking_num);
        spaceNumEditArea = findViewById(R.id.space_num_edit_area);

        remarkTitle = (TextView) findViewById(R.id.tv_title_remarks);
        noteEditButton = findViewById(R.id.iv_note_edit);
        remarkLabel = findViewById(R.id.tv_label_remarks);
        remarkEditArea = findViewById(R.id.remark_edit_area);

        basicInfoCard = (CarBasicInfoCard) findViewById(R.id.device_info_layer);
        // The basic info card does not take clicks as a whole. Its navigation button gets its own
        // listener in bindClickListeners.
        basicInfoCard.setClickable(false);

        parkingInfoCard = (CarParkingInfoCard) findViewById(R.id.parking_info_card);
        notificationClickArea = findViewById(R.id.notification_click_area);

        parkingPhoto = findViewById(R.id.iv_parking_photo);
        photoEmptyBackground = findViewById(R.id.photo_empty_background);

        navigationStatus = (TextView) findViewById(R.id.tv_navigation_status);
        navigationCard = findViewById(R.id.navigation_card);
        // The card opens the walking guide: its title and icon say so.
        ((NormalNavigationCard) navigationCard).setCardType(CardType.ANCHOR);
        navigationTitle = (TextView) findViewById(R.id.navigation_title);
        navigationIcon = (ImageView)findViewById(R.id.ic_navigation);

        // 导航引导提示框
        guidePopup = new GuidePopupWindow(getContext());
        guidePopup.c(getResources().getString(R.string.car_parking_navigation_guide));
        guidePopup.b(4);
    }

    /**
     * 将颜色渐变动画的当前值应用到文字颜色。
     *
     * @param textView 待执行动画的目标 TextView
     * @param animator 文字颜色渐变动画对象
     */
    private static void applyTextColorAnimation(TextView textView, ValueAnimator animator) {
        // ArgbEvaluator yields a boxed Integer holding a packed ARGB colour, so the cast to int
        // gives a colour that setTextColor can use directly.
        int color = (int) animator.getAnimatedValue();
        textView.setTextColor(color);
    }

    /** 车辆寻车照片变化 LiveData 回调。 */
    private void onParkingPhotoChanged(String ics) {
        Car device = getBoundDevice();
        // The event carries a device id. Events for any other car are ignored, so only the bound
        // car's photos are reloaded into the parking card.
        if (device == null || !device.getDeviceId().equals(ics)) {
            return;
        }
        // The photo list is read back from the view model by device id instead of being taken from
        // the event, which carries only the id.
        parkingInfoCard.setParkingPhotoInfo(getViewModel().getParkingPhotos(device.getDeviceId()));
    }

    /** 设备刷新 LiveData 回调。 */
    private void onLocationRefresh(String ics) {
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        // The single-argument CarInfoState(true) is the same state that updateOperateLayer sets
        // when the view model reports that a refresh is in progress for this id.
        if (device.getDeviceId().equals(ics)) {
            basicInfoCard.setLocationStatus(new CarInfoState(true));
        }
    }

    /** 相册选图结果 LiveData 回调。 */
    private void onAlbumPhotoChanged(MediaItem mediaItem) {
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        // The picked item goes straight to the parking card. No device-id check is made here,
        // unlike onParkingPhotoChanged.
        parkingInfoCard.setAlbumPhoto(mediaItem);
    }

    /** 位置通知变化 LiveData 回调。 */
    private void onNotificationStateChanged(Boolean enable) {
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        // The Boolean from the LiveData is passed on as is. Auto-unboxing it into a boolean
        // parameter would fail on null.
        parkingInfoCard.setNotificationState(enable);
    }

    /** 提示定位不可用的对话框点击回调 — 跳转到系统位置设置。 */
    private static void openLocationSettings(Context context, DialogInterface dialog, int which) {
        // Both the dialog and the button index are ignored. Any positive click simply opens the
        // system location-source settings screen.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /** 导航卡片点击回调。 */
    private void onNavigationCardClick(View v) {
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        // A tap on the navigation card opens the walking anchor-point guide. The separate
        // navigation button on the basic info card opens the map chooser instead (see
        // onNavigationButtonClick).
        navigateToAnchorPoint(device);
    }

    /** 导航按钮点击回调。 */
    private void onNavigationButtonClick(View v) {
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        showNavigationMap(device);
    }

    /** 编辑楼层文字点击回调 — 打开楼层号编辑对话框，回调为 saveFloorNum. */
    private void onFloorNumClick(View view) {
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        // The lambda captures this device instance, so saveFloorNum updates the car that was bound
        // when the dialog opened, even if another car is bound later. The dialog is pre-filled
        // with the car's display floor number.
        inputDialog = new InputDialog(floorTitle.getText().toString(), 6, getContext(), (dialog, which) -> {
            saveFloorNum(device, dialog, which);
        }, R.string.car_parking_floor_num_hint, device.getDisplayFloorNum());
    }

    /** 位置通知区域点击回调 — 打开 {@link ParkingNoticeActivity}. */
    private void onNoticeClick(View view) {
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        Intent intent = new Intent(getContext(), ParkingNoticeActivity.class);
        // The whole Car goes in the extra under bound_device_info. Request code 12 makes
        // onActivityResult refresh the notification state when that screen returns.
        intent.putExtra("bound_device_info", device);
        getActivity().startActivityForResult(intent, 12);
    }

    /** 备注编辑对话框确认回调 — 保存备注。 */
    private void saveRemark(Car device, DialogInterface dialog, int which) {
        // The local Car is updated first, so the converted copy published next already holds the
        // new remark. Persistence is keyed by VIN, whereas the floor and space saves pass the
        // whole car.
        device.setRemark(inputDialog.getInputText());
        // Publishing the converted device lets observers of the device-info event redraw before
        // the save call is made.
        getViewModel().getDeviceInfoEvent().setValue(CarConverter.convert(device));
        getViewModel().saveRemark(getContext(), device.getVin(), inputDialog.getInputText());
    }

    /** 编辑备注文字点击回调 — 打开备注编辑对话框，回调为 saveRemark. */
    private void onRemarkClick(View view) {
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        // Same pattern as the floor dialog: the lambda captures the bound car and the dialog opens
        // with the current remark as its text.
        inputDialog = new InputDialog(remarkTitle.getText().toString(), 20, getContext(), (dialog, which) -> {
            saveRemark(device, dialog, which);
        }, R.string.car_parking_remark_hint, device.getRemark());
    }

    /** 车位号编辑对话框确认回调 — 保存车位号。 */
    private void saveParkingSpaceNum(Car device, DialogInterface dialog, int which) {
        // Same order as saveRemark: change the car, publish the converted copy, then save through
        // the view model with the whole device and the new text.
        device.setParkingSpaceNum(inputDialog.getInputText());
        getViewModel().getDeviceInfoEvent().setValue(CarConverter.convert(device));
        getViewModel().saveParkingSpaceNum(getContext(), device, inputDialog.getInputText());
    }

    /** 编辑车位号文字点击回调 — 打开车位号编辑对话框，回调为 saveParkingSpaceNum. */
    private void onParkingNumClick(View view) {
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        // Same pattern as the floor dialog: the lambda captures the bound car and the dialog opens
        // with the current parking space number.
        inputDialog = new InputDialog(parkingNumTitle.getText().toString(), 15, getContext(),
                (dialog, which) -> {
                    saveParkingSpaceNum(device, dialog, which);
                }, R.string.car_parking_parking_num_hint, device.getParkingSpaceNum());
    }

    /** 楼层编辑对话框确认回调 — 保存楼层号。 */
    private void saveFloorNum(Car device, DialogInterface dialog, int which) {
        // Same order as saveRemark: change the car, publish the converted copy, then save through
        // the view model with the whole device and the new text.
        device.setFloorNum(inputDialog.getInputText());
        getViewModel().getDeviceInfoEvent().setValue(CarConverter.convert(device));
        getViewModel().saveFloorNum(getContext(), device, inputDialog.getInputText());
    }

    /** 观察 ViewModel 的 LiveData。 */
    private void observeViewModel() {
        // Every observer is tied to the activity's lifecycle, not the view's. Each handler
        // therefore checks the bound device itself before it acts.
        getViewModel().getParkingPhotoChangedEvent().observe(getActivity(), s -> onParkingPhotoChanged(s));
        getViewModel().getLocationRefreshingEvent().observe(getActivity(), s -> onLocationRefresh(s));
        getViewModel().getDistanceChangedEvent().observe(getActivity(), s -> onDistanceChanged(s));
        getViewModel().getAlbumPhotoEvent().observe(getActivity(), item -> onAlbumPhotoChanged(item));
        getViewModel().getNotificationStateEvent().observe(getActivity(), enable -> onNotificationStateChanged(enable));
    }

    /** 绑定所有卡片内按钮/区域的点击监听。 */
    private void bindClickListeners() {
        // Tapping the navigation card opens the anchor guide. The basic info card's navigation
        // button (set a few lines below) opens the map chooser instead.
        navigationCard.setOnClickListener(v -> onNavigationCardClick(v));
        carControl.setOnClickListener(this);
        basicInfoCard.setOnNavigationClickListener(v -> onNavigationButtonClick(v));
        parkingPhoto.setOnClickListener(v -> onPhotoClick(v));
        photoEmptyBackground.setOnClickListener(v -> onEmptyPhotoClick(v));
        notificationClickArea.setOnClickListener(v -> onNoticeClick(v));

        // The title, edit icon, label and whole edit area of each field share one listener, so a
        // tap on any of them opens the same dialog.
        View.OnClickListener remarkClickListener = v -> onRemarkClick(v);
        remarkTitle.setOnClickListener(remarkClickListener);
        noteEditButton.setOnClickListener(remarkClickListener);
        remarkLabel.setOnClickListener(remarkClickListener);
        remarkEditArea.setOnClickListener(remarkClickListener);

        View.OnClickListener parkingNumClickListener = v -> onParkingNumClick(v);
        parkingNumTitle.setOnClickListener(parkingNumClickListener);
        parkingNumEditButton.setOnClickListener(parkingNumClickListener);
        parkingNumLabel.setOnClickListener(parkingNumClickListener);
        spaceNumEditArea.setOnClickListener(parkingNumClickListener);

        View.OnClickListener floorNumClickListener = v -> onFloorNumClick(v);
        floorTitle.setOnClickListener(floorNumClickListener);
        floorEditButton.setOnClickListener(floorNumClickListener);
        floorLabel.setOnClickListener(floorNumClickListener);
        floorEditArea.setOnClickListener(floorNumClickListener);

        // The horn card uses this class's onClick, which sends a command only in the NORMAL or
        // FAILED state.
        hornCard.setOnClickListener(this);
    }

    /** 发送鸣笛指令。 */
    private void sendHornCommand() {
        Log.d(TAG, "[sendHornCommand]");
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        // LOADING is set before the remote call. This disables the horn card and shows the loader,
        // so repeated taps can't send duplicate commands while the request is pending.
        setOperatePlaySoundState(HornState.LOADING);

        // On success, PLAYING starts the colour animation, whose end returns the card to NORMAL.
        // On failure the error code and message are dropped, and FAILED shows the failure hint and
        // keeps the card tappable for a retry.
        CarPayService.INSTANCE.honk(device, new CarPayService.CarPayCallback() {
            @Override
            public void onSuccess() {
                setOperatePlaySoundState(HornState.PLAYING);
            }

            @Override
            public void onFailure(String code, String message) {
                setOperatePlaySoundState(HornState.FAILED);
            }
        });
    }

    /** 调起地图导航。 */
    private void showNavigationMap(Car device) {
        // The anchor-point intent is built first and handed to the launcher, so the chooser can
        // offer the walking guide along with the map route.
        Intent navigationIntent = AnchorPointFactory.buildCarParkingIntent(getActivity(), device,
                getViewModel().getParkingPhotos(device.getDeviceId()));
        // The route runs from the static current location to the car's stored coordinates and
        // detail address. The car's distance is passed along for display.
        NavigationLauncher navigationLauncher = new NavigationLauncher(getActivity(),
                CurrentLocation.sLatitude,
                CurrentLocation.sLongitude,
                getContext().getString(R.string.location_current),
                device.getLatitude(),
                device.getLongitude(),
                device.getDetailLocation(),
                device.getDistance(),
                navigationIntent);
        navigationLauncher.show();
    }

    /** 照片区域（点击或空态背景）统一处理：无照片时选图，有照片时进图库。 */
    private void onPhotoAreaClick() {
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        // When the car already has photos, the gallery opens with request code 10. Otherwise the
        // system picker opens with request code 11. Each result comes back through
        // onActivityResult.
        if (getViewModel() != null && !getViewModel().getParkingPhotos(device.getDeviceId()).isEmpty()) {
            openParkingGallery(device);
        } else {
            pickPhotos();
        }
    }

    /** 打开停车照片图库。 */
    private void openParkingGallery(Car device) {
        Intent intent = new Intent(getContext(), ParkingGalleryActivity.class);
        intent.putExtra("vin", device.getVin());
        // Request code 10 makes onActivityResult reload the car's photos, so changes made in the
        // gallery appear on the card.
        getActivity().startActivityForResult(intent, 10);
    }

    /** 调起钱包中的车控页面。 */
    private void startCarControl() {
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        // The intent is explicit, pinned to the wallet package, and carries the target-card extra
        // and the car's VIN.
        Intent intent = new Intent("com.meizu.mznfcpay.action.SHOW_TARGET_CARD");
        intent.setPackage("com.meizu.mznfcpay");
        intent.putExtra("target_card", "53");
        intent.putExtra("vin", device.getVin());
        // Starting an activity in another package fails with an exception when that package or
        // action is missing. The exception is caught and logged, so the card is left unchanged.
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "[startCarControl] start car control failed", e);
        }
    }

    /**
     * 鸣笛按钮的卡片背景渐变动画 — 颜色序列：card → start，(start → end → start) ×3，start → card。
     * 完成后 {@link AnimatorListenerAdapter#onAnimationEnd} 调用 {@link #setOperatePlaySoundState(HornState)} 切回 NORMAL 态。
     */
    private Animator createHornAnimator() {
        int colorStart = ContextCompat.getColor(getContext(), R.color.horn_anim_bg_start);
        int colorEnd = ContextCompat.getColor(getContext(), R.color.horn_anim_bg_end);
        int colorCard = ContextCompat.getColor(getContext(), R.color.card_background);
        int titleColorCard = ContextCompat.getColor(getContext(), R.color.black);
        int statusColorCard = ContextCompat.getColor(getContext(), R.color.parking_info_notification_status_color);
        int titleColorHorn = ContextCompat.getColor(getContext(), R.color.white);
        int statusColorHorn = ContextCompat.getColor(getContext(), R.color.horn_anim_status_text_color);

        // Run one after another, the steps take 200 ms to fade in (the longest of 100, 100 and
        // 200), then 3 × (500 + 500 + 200) = 3600 ms of pulses, then 200 ms to fade out: 4000 ms
        // in all.
        List<Animator> animList = new ArrayList<>();
        AnimatorSet animatorIn = new AnimatorSet();
        animatorIn.playTogether(
                createTextColorAnimator(hornStatus, statusColorCard, statusColorHorn, 100L),
                createTextColorAnimator(hornTitle, titleColorCard, titleColorHorn, 100L),
                createBackgroundAnimator(hornCard, colorCard, colorStart, 200L));
        animList.add(animatorIn);
        for (int i = 0; i < 3; i += 1) {
            Animator animatorStart = createBackgroundAnimator(hornCard, colorStart, colorEnd, 500L);
            Animator animatorEnd = createBackgroundAnimator(hornCard, colorEnd, colorStart, 500L);
            // A 0-to-0 animator changes nothing. It only adds a 200 ms pause after each pulse,
            // during which the background holds the start colour.
            ValueAnimator delayAnimator = ValueAnimator.ofInt(0, 0).setDuration(200L);
            animList.add(animatorStart);
            animList.add(animatorEnd);
            animList.add(delayAnimator);
        }
        AnimatorSet animatorOut = new AnimatorSet();
        animatorOut.playTogether(
                createTextColorAnimator(hornStatus, statusColorHorn, statusColorCard, 100L),
                createTextColorAnimator(hornTitle, titleColorHorn, titleColorCard, 100L),
                createBackgroundAnimator(hornCard, colorStart, colorCard, 200L));
        animList.add(animatorOut);
        AnimatorSet mainAnimator = new AnimatorSet();
        mainAnimator.playSequentially(animList);
        // The start and end of the set drive the state, so cancelling it by hand also leads back
        // to NORMAL through onAnimationEnd.
        mainAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setOperatePlaySoundState(HornState.NORMAL);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                setOperatePlaySoundState(HornState.PLAYING);
            }
        });
        return mainAnimator;
    }


    /** 调起系统图库多选的 Intent — 结果回到 {@code onActivityResult} 由 ViewModel 处理. */
    private void pickPhotos() {
        // The gallery-multi-select and filesLimit extras ask the picker for several images,
        // limited to 6. Request code 11 sends the returned items to addParkingPhotos.
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        pickIntent.putExtra("gallery-multi-select", true);
        pickIntent.putExtra("filesLimit", 6);
        getActivity().startActivityForResult(pickIntent, 11);
    }

    /** 设置汽车控制按钮可点击状态与文字/图标透明度。 */
    private void setCarControlEnabled(boolean enabled) {
        // The icon and title are looked up inside carControl on each call, not cached in fields.
        ImageView carControlIcon = (ImageView) carControl.findViewById(R.id.ic_car_control);
        TextView carControlTitle = (TextView) carControl.findViewById(R.id.tv_car_control);
        carControl.setEnabled(enabled);
        // The disabled look pairs the disabled text colour with 20% icon alpha. The enabled look
        // restores the normal title colour and full alpha.
        carControlTitle.setTextColor(ContextCompat.getColor(getContext(), enabled ? R.color.navigation_title_color : R.color.mz_text_disable));
        carControlIcon.setAlpha(enabled ? 1f : 0.2f);
    }

    /** 为 true 时禁用导航卡片，并置灰其文字与图标。 */
    private void setNearby(boolean enabled) {
        // The parameter's meaning is inverted: passing true disables the card and greys it out.
        // updateOperateLayer passes true when the car's location did not succeed.
        navigationCard.setEnabled(!enabled);
        int navTitleColor = ContextCompat.getColor(getContext(), enabled ? R.color.mz_text_disable : R.color.navigation_title_color);
        int navStatusColor = ContextCompat.getColor(getContext(), enabled ? R.color.mz_text_disable : R.color.parking_info_notification_status_color);
        float alpha = enabled ? 0.2f : 1f;
        navigationTitle.setTextColor(navTitleColor);
        navigationStatus.setTextColor(navStatusColor);
        navigationIcon.setAlpha(alpha);
    }


    /** 创建卡片背景渐变动画 — 使用 {@link ArgbEvaluator} + {@link ObjectAnimator} + {@link PathInterpolator}。 */
    @SuppressLint("NewApi")
    public Animator createBackgroundAnimator(View view, int start, int end, long duration) {
        // The background must be a GradientDrawable, or the cast fails. mutate() gives this view
        // its own drawable state, so animating its colour does not change other views that share
        // the same resource.
        GradientDrawable background = (GradientDrawable) view.getBackground().mutate();
        view.setBackground(background);
        // The "color" property makes ObjectAnimator call GradientDrawable.setColor(int) on each
        // frame, with ArgbEvaluator blending the two colours channel by channel.
        ObjectAnimator animator = ObjectAnimator.ofObject(background, "color",
                new ArgbEvaluator(), start, end);
        // A cubic-bezier ease-in-out curve with control points (0.33, 0) and (0.67, 1), so each
        // colour change starts and ends slowly.
        animator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        animator.setDuration(duration);
        return animator;
    }

    /** 创建文字颜色渐变动画。 */
    public Animator createTextColorAnimator(TextView textView, int start, int end, long duration) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        // On each frame the animated colour is copied onto the text view through
        // applyTextColorAnimation.
        animator.addUpdateListener((animation) -> applyTextColorAnimation(textView, animation));
        animator.setDuration(duration);
        return animator;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        // Only request codes 12 (notice screen), 11 (photo picker) and 10 (parking gallery) are
        // handled here. Any other code returns without effect, and nothing happens when no device
        // is bound.
        if (requestCode == 12) {
            getViewModel().refreshNotificationState(getContext());
        } else if (requestCode == 10) {
            getViewModel().loadParkingPhotos(device);
        } else if (requestCode == 11) {
            // The picker's result intent is passed to the extractor as is, and the view model
            // receives the list along with the bound car.
            List<MediaItem> mediaItemList = ActivityResultMediaExtractor.extract(data);
            getViewModel().addParkingPhotos(mediaItemList, device);
        }
    }

    /** 距离刷新回调 — 更新位置描述与导航距离文案。 */
    public void updateDistanceStatus(String ics) {
        Car device = getBoundDevice();
        if (device == null) {
            return;
        }
        // Distance events for other device ids return early, so one car's distance never
        // overwrites the bound car's text.
        if (!device.getDeviceId().equals(ics)) {
            return;
        }
        // With no detail address, the location line shows an empty, unavailable state and the
        // navigation status text is left as it was.
        if (device.getDetailLocation().isEmpty()) {
            CarInfoState carInfoState = new CarInfoState(false,
                    new LocationInfo2("", false));
            basicInfoCard.setLocationStatus(carInfoState);
        } else {
            CarInfoState carInfoState = new CarInfoState(false,
                    new LocationInfo2(device.getDetailLocation(), true));
            basicInfoCard.setLocationStatus(carInfoState);
            // When both GPS and network providers are off, the navigation status shows the "open
            // location" hint instead of a distance.
            LocationManager locationManager = (LocationManager) getContext().
                    getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetWorkLocationEnable = locationManager.isProviderEnabled
                    (LocationManager.NETWORK_PROVIDER);
            // 定位开关未开的场景：导航区域提示「打开定位」
            if (!isGpsEnable && !isNetWorkLocationEnable) {
                navigationStatus.setText(getContext().getText(R.string.location_permission_open_hint));
            } else {
                // Both the distance and the nearby flag are passed to getDistanceText, which
                // builds the navigation status text from them.
                navigationStatus.setText(CustomAreaUtil.getDistanceText(getContext(),
                        device.getDistance(), device.isNearby()));
            }
        }
    }

    /** 打开锚点导航页面（定位未开启时弹窗提示去设置）。 */
    public void startAnchorPointNavigation(Context context, Car device) {
        // The location service is fetched through the application context. The dialog branch below
        // still uses the given context, because a dialog needs a window.
        Context applicationContext = context.getApplicationContext();
        LocationManager locationManager = (LocationManager) applicationContext.
                getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // 定位开关未开时，弹窗提示用户去设置
        if (!isGpsEnable && !isNetWorkEnable) {
            // A dialog is built from the title, description, to-setting and cancel string
            // resources. Its to-setting button runs openLocationSettings, and its cancel button
            // has no listener.
            flyme.support.v7.app.a_2.a_3 builder = new flyme.support.v7.app.a_2.a_3(context);
            builder.u(R.string.dialog_open_location)
                    .i(-1, LocationPermissionHelper.getPositiveButtonColor())
                    .m(R.string.dialog_open_location_describe)
                    .s(R.string.dialog_to_setting, (dialog, which) -> openLocationSettings(context, dialog, which))
                    .n(R.string.cancel, null);
            builder.x();
        } else {
            // PdrConfigHolder is initialised with the application context before the anchor-point
            // intent is built and started.
            PdrConfig.PdrConfigHolder.init(context.getApplicationContext());
            Intent intent = AnchorPointFactory.buildCarParkingIntent(context, device,
                    getViewModel().getParkingPhotos(device.getDeviceId()));
            context.startActivity(intent);
        }
    }

    @Override
    protected void onRefresh() {
        // The horn is reset to NORMAL, which also cancels any animation. The parking card stays
        // hidden until updateOperateLayer decides, from the car's state, whether to show it.
        super.onRefresh();
        setOperatePlaySoundState(HornState.NORMAL);
        parkingInfoCard.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.car_control:
                // Car control opens only through the pay-restore helper, which is given
                // startCarControl as a callback.
                payRestoreHelper.checkAndRestorePay(() -> startCarControl());
                break;
            case R.id.horn_card:
                // Taps in LOADING or PLAYING are ignored. FAILED is allowed through so that the
                // user can retry.
                if (soundState == HornState.NORMAL || soundState == HornState.FAILED) {
                    sendHornCommand();
                }
                break;
            default:
                break;
        }
    }

    /** 把 Car 设备数据分发给各子卡（基础信息 / 停车信息 / 停车照片 / 导航样式 / 车控可用性）。 */
    @Override
    public void updateOperateLayer(Car deviceInfo) {
        Log.d(TAG, "[updateOperateLayer] deviceInfo = " + deviceInfo);
        // Both sub-cards are bound before the photo list is set, and loadParkingPhotos then asks
        // the view model for fresh photos. Those arrive through the photo-changed event.
        basicInfoCard.bindCar(deviceInfo);
        parkingInfoCard.bindCar(deviceInfo);
        parkingInfoCard.setParkingPhotoInfo(getViewModel().getParkingPhotos(deviceInfo.getDeviceId()));
        getViewModel().loadParkingPhotos(deviceInfo);
        LocationManager locationManager = (LocationManager) getContext().
                getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkLocationEnable =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Same provider check as updateDistanceStatus: with GPS and network both off, the
        // navigation status shows the "open location" hint.
        if (!isGpsEnable && !isNetWorkLocationEnable) {
            navigationStatus.setText(getContext().getText(R.string.location_permission_open_hint));
        } else {
            navigationStatus.setText(CustomAreaUtil.getDistanceText(getContext(),
                    deviceInfo.getDistance(), deviceInfo.isNearby()));
        }
        // A failed car location disables the navigation card, since setNearby(true) greys it out.
        setNearby(!deviceInfo.getCarLocationInfoBean().isSuccessLocation());
        // Car control is enabled only when the park status is 0.
        setCarControlEnabled(deviceInfo.getParkStatus() == 0);
        // If a refresh is still running for this car, the refreshing state is shown again, so
        // rebinding doesn't hide a refresh that is in progress.
        if (getViewModel().isLocationRefreshing(deviceInfo.getDeviceId())) {
            basicInfoCard.setLocationStatus(new CarInfoState(true));
        }
        // 车辆寻车卡片（CarState.PARKING 时显示）
        parkingInfoCard.setVisibility(deviceInfo.getState() == CarState.PARKING
                ? VISIBLE : GONE);
        Log.d(TAG, "updateOperateLayer: carInfoResponseBean.getAvatarUrl() = "
                + deviceInfo.getDeviceModelUrl());
    }

    /**
     * 鸣笛状态切换 — NORMAL / LOADING / PLAYING / FAILED 四态分别显示鸣笛图标、动画与文案。
     * 同时启动/取消鸣笛动画。
     */
    public void setOperatePlaySoundState(HornState playSoundState) {
        // The state is stored before any view changes, so onClick sees the new state even while
        // the views are still updating.
        this.soundState = playSoundState;
        int statusColorCard = ContextCompat.getColor(getContext(), R.color.parking_info_notification_status_color);
        // In LOADING the card is disabled and the loader replaces the status text. Resetting the
        // background drawable also drops the mutated drawable that the animator drives.
        if (playSoundState == HornState.LOADING) {
            setViewVisible(soundLoading, true);
            setViewVisible(hornStatus, false);
            hornCard.setEnabled(false);
            hornIcon.setImageResource(R.drawable.ic_car);
            hornTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            hornStatus.setTextColor(statusColorCard);
            hornCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_background_normal));
            cancelHornAnimation();
        } else if (playSoundState == HornState.PLAYING) {
            setViewVisible(hornStatus, true);
            setViewVisible(soundLoading, false);
            // The animation starts before the PLAYING colours are set. Its first step fades the
            // text colours toward these same white and status values.
            startHornAnimation();
            hornIcon.setImageResource(R.drawable.ic_car_anim);
            hornTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            hornStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.horn_anim_status_text_color));
            hornStatus.setText(R.string.auto_car_sound_playing);
            hornCard.setEnabled(true);
        } else if (playSoundState == HornState.NORMAL) {
            setViewVisible(soundLoading, false);
            setViewVisible(hornStatus, true);
            hornTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            hornCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_background_normal));
            hornStatus.setTextColor(statusColorCard);
            hornStatus.setText(R.string.auto_car_close);
            hornIcon.setImageResource(R.drawable.ic_car);
            hornCard.setEnabled(true);
            cancelHornAnimation();
        } else {
            setViewVisible(soundLoading, false);
            setViewVisible(hornStatus, true);
            hornTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            hornCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_background_normal));
            hornStatus.setTextColor(statusColorCard);
            hornIcon.setImageResource(R.drawable.ic_car);
            hornStatus.setText(R.string.car_control_failed_hint);
            hornCard.setEnabled(true);
            cancelHornAnimation();
        }
    }

    /**
     * Forwards the distance-changed LiveData event, with its device id, to updateDistanceStatus.
     */
    private void onDistanceChanged(String ics){
        updateDistanceStatus(ics);
    }

    /**
     * The photo view and its empty background share one handler, so a tap on either behaves the
     * same way.
     */
    private void onPhotoClick(View v){
        onPhotoAreaClick();
    }

    private void onEmptyPhotoClick(View v){
        onPhotoAreaClick();
    }

    /**
     * Uses the activity as the context, so the location dialog it may show has a window to attach
     * to.
     */
    private void navigateToAnchorPoint(Car device) {
        startAnchorPointNavigation(getActivity(), device);
    }

    /**
     * This callback and every DCK callback below it hand the event to the interface's default
     * method, adding no card-specific handling.
     */
    @Override
    public void onCallback(Bundle bundle) {
        IDckSdkCallback.super.onCallback(bundle);
    }

    @Override
    public void onCheckPermissionResp(DckResp dckResp) {
        IDckSdkCallback.super.onCheckPermissionResp(dckResp);
    }

    @Override
    public void onDckChange(DCK dck) {
        IDckSdkCallback.super.onDckChange(dck);
    }

    @Override
    public void onDckServiceDied() {
        IDckSdkCallback.super.onDckServiceDied();
    }

    @Override
    public void onQueryDckComplete(DckResp dckResp) {
        IDckSdkCallback.super.onQueryDckComplete(dckResp);
    }

    @Override
    public void onQueryDckListComplete(DckResp dckResp) {
        IDckSdkCallback.super.onQueryDckListComplete(dckResp);
    }

    @Override
    public void onQueryVehicleConnStatusResp(DckResp dckResp) {
        IDckSdkCallback.super.onQueryVehicleConnStatusResp(dckResp);
    }

    @Override
    public void onQueryVehicleInfoComplete(DckResp dckResp) {
        IDckSdkCallback.super.onQueryVehicleInfoComplete(dckResp);
    }

    @Override
    public void onQueryVehicleListComplete(DckResp dckResp) {
        IDckSdkCallback.super.onQueryVehicleListComplete(dckResp);
    }

    @Override
    public void onQueryVehicleStatusComplete(DckResp dckResp) {
        IDckSdkCallback.super.onQueryVehicleStatusComplete(dckResp);
    }

    @Override
    public void onQueryVehicleStatusListComplete(DckResp dckResp) {
        IDckSdkCallback.super.onQueryVehicleStatusListComplete(dckResp);
    }

    @Override
    public void onQueryVinComplete(DckResp dckResp) {
        IDckSdkCallback.super.onQueryVinComplete(dckResp);
    }

    /**
     * The vehicle connection status goes to the default handler. No view on this card reacts to it
     * here.
     */
    @Override
    public void onVehicleConnStatusChange(VehicleConnStatus vehicleConnStatus) {
        IDckSdkCallback.super.onVehicleConnStatusChange(vehicleConnStatus);
    }

    @Override
    public void onVehicleControlResp(DckResp dckResp) {
        IDckSdkCallback.super.onVehicleControlResp(dckResp);
    }

    /**
     * The vehicle status update goes to the default handler. This card's views change only through
     * updateOperateLayer.
     */
    @Override
    public void onVehicleStatusChange(UspVehicleStatus uspVehicleStatus) {
        IDckSdkCallback.super.onVehicleStatusChange(uspVehicleStatus);
    }
}
