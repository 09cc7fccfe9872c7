/*
 * A card that shows parking details: time since parking, floor, space number, remarks, the
 * notification setting, and a photo area with a count and a first image. bindCar fills the text
 * fields from a Car. The photo area is driven by setParkingPhotoInfo (list and count) and
 * setAlbumPhoto (the shown image and its source label). Both of these set the visibility of the
 * empty and non-empty groups, so whichever one runs last decides which group is shown.
 */
package com.meizu.widget.card

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.meizu.flyme.find.R
import com.meizu.flyme.find.device.Car
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem
import darkmode.ViewDarkModeHelper
import com.bumptech.glide.request.target.BitmapImageViewTarget as GlideImageTarget

class CarParkingInfoCard(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    private val notifySettingText: TextView
    private val floorText: TextView
    private val parkingNumberText: TextView
    private val durationText: TextView
    private val remarksText: TextView
    private val photoTitleText: TextView
    private val albumImage: ImageView
    private val parkingPhotoImage: ImageView
    private val photoEmptyBackground: View
    private val photoNotEmptyGroup: Group
    private val photoEmptyGroup: Group
    private val photoSourceText: TextView
    /**
     * Public list that setParkingPhotoInfo clears and refills; it holds the last list passed in.
     */
    val parkingPhotos = ArrayList<MediaItem>()
    private val emptyStatusText: String
        get() = emptyStatusLazy.value

    /**
     * The empty-value text is read from resources only on first use, then reused by the floor,
     * space-number and time setters.
     */
    private val emptyStatusLazy = lazy { context.getString(R.string.parking_info_note_empty) }


    companion object {
    }

    init {
        inflate(context, R.layout.car_parking_info, this)
        notifySettingText = findViewById(R.id.tv_notify_setting)
        floorText = findViewById(R.id.tv_label_floor)
        parkingNumberText = findViewById(R.id.tv_label_parking_num)
        durationText = findViewById(R.id.parking_duration)
        remarksText = findViewById(R.id.tv_label_remarks)
        photoTitleText = findViewById(R.id.parking_photo_title)
        albumImage = findViewById(R.id.iv_album)
        parkingPhotoImage = findViewById(R.id.iv_parking_photo)
        photoEmptyBackground = findViewById(R.id.photo_empty_background)
        ViewDarkModeHelper.applyTo(photoEmptyBackground)
        photoNotEmptyGroup = findViewById(R.id.photo_info_not_empty_group)
        photoEmptyGroup = findViewById(R.id.photo_info_empty_group)
        photoSourceText = findViewById(R.id.tv_photo_source)

    }

    /**
     * Turns milliseconds into whole minutes, hours and days, rounding down. For 93,784,000 ms:
     * minutes 1563, hours 26, days 1, so it uses the day_hour format with (1, 2). Above 7 days
     * only the day count is shown; under one hour only minutes.
     */
    private fun formatDuration(duration: Long): String {
        val minutes = duration / 60 / 1000
        val hours = minutes / 60
        val days = hours / 24
        return when {
            days > 7 -> context.getString(R.string.parking_duration_day, days)
            days > 0 -> context.getString(
                R.string.parking_duration_day_hour, days, hours % 24
            )

            hours > 0 -> context.getString(
                R.string.parking_duration_hour_minute, hours, minutes % 60
            )

            else -> context.getString(R.string.parking_duration_minute, minutes)
        }
    }

    private fun setFloor(floor: String) {
        // A value that starts with "{" after trimming is treated as missing and shown as the empty
        // text.
        if (floor.trim().startsWith("{")) {
            floorText.text = emptyStatusText
            return
        }
        // A blank value or the exact text "-2147483648" (Int.MIN_VALUE) also shows as empty; any
        // other text, numeric or not, is shown as it is.
        floorText.text = if (floor.isBlank() || floor.toIntOrNull() == Int.MIN_VALUE) {
            emptyStatusText
        } else {
            floor
        }
    }

    /**
     * A blank note shows the same empty-note string that emptyStatusText holds.
     */
    private fun setNote(note: String) {
        remarksText.text = if (note.isBlank()) {
            context.getString(R.string.parking_info_note_empty)
        } else {
            note
        }
    }

    private fun setParkingNumber(parkingNumber: String) {
        if (parkingNumber.trim().startsWith("{")) {
            parkingNumberText.text = emptyStatusText
            return
        }
        parkingNumberText.text = if (parkingNumber.isBlank()) {
            emptyStatusText
        } else {
            parkingNumber
        }
    }

    /**
     * A count of 0 hides the album icon; the title still shows the count format with 0.
     */
    private fun setParkingPhotoCount(photoCount: Int) {
        if (photoCount == 0) photoTitleText.text = ""

        albumImage.visibility = if (photoCount == 0) View.GONE else View.VISIBLE
        photoTitleText.text =
            context.getString(R.string.parking_info_photo_count, photoCount)
    }

    /**
     * parkTime of 0 or less means there is no parking time. A parkTime later than the current
     * clock is clamped to 0 elapsed, which shows as 0 minutes.
     */
    private fun setParkingTime(parkTime: Long) {
        durationText.text = if (parkTime > 0) {
            formatDuration(
                (System.currentTimeMillis() - parkTime).coerceAtLeast(0L)
            )
        } else {
            emptyStatusText
        }
    }

    /**
     * The elapsed time is worked out once from the clock here and does not update until bindCar is
     * called again.
     */
    fun bindCar(carInfo: Car) {
        setParkingTime(carInfo.parkTime)
        setFloor(carInfo.displayFloorNum)
        setParkingNumber(carInfo.parkingSpaceNum)
        setNote(carInfo.remark)
    }

    /**
     * A null photo shows the empty group and still starts a Glide load of an empty path into the
     * image view. Local files load from albumPhoto.file; other photos load from displayPath.
     */
    fun setAlbumPhoto(albumPhoto: MediaItem?) {
        photoEmptyGroup.isVisible = albumPhoto == null
        photoNotEmptyGroup.isVisible = albumPhoto != null
        val requestManager = if (albumPhoto?.isLocalFile == true)
            Glide.with(context).asBitmap().load(albumPhoto.file)
        else Glide.with(context).asBitmap().load(albumPhoto?.displayPath ?: "")
        requestManager.into(GlideImageTarget(parkingPhotoImage))
        parkingPhotoImage.invalidate()
        Log.d("CarParkingInfoCard", "[onParkingPhotosChange] first picture = $albumPhoto")
        // The label is chosen in order: server info first, then link, then "local" for any other
        // non-null photo; null gives an empty label.
        val source = when {
            albumPhoto?.hasServerInfo == true -> "server_${albumPhoto.phoneNumber}"
            albumPhoto?.isFromLink == true -> "link_${albumPhoto.phoneNumber}"
            albumPhoto != null -> "local"
            else -> ""
        }
        photoSourceText.text = source
    }

    fun setNotificationState(state: Boolean) {
        notifySettingText.text =
            if (state) context.getText(R.string.parking_info_notification_status_on)
            else context.getText(R.string.parking_info_notification_status_off)
    }

    /**
     * The list is copied into parkingPhotos, so later changes to the caller's list do not affect
     * it.
     */
    fun setParkingPhotoInfo(photos: List<MediaItem>) {
        parkingPhotos.clear()
        parkingPhotos.addAll(photos)
        photoEmptyGroup.isVisible = photos.isEmpty()
        photoNotEmptyGroup.isVisible = photos.isNotEmpty()
        setParkingPhotoCount(photos.size)
    }
}
