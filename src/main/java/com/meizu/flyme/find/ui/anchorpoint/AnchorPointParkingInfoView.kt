/*
 * Shows a parked car's floor, parking-space number, remark and photos in a ConstraintLayout
 * inflated from a layout resource. setParkingInfo hides the whole view for a null car; otherwise
 * it shows or hides each label/value pair and the two divider lines, based on which trimmed
 * strings are non-empty. bindPhotos picks one of two photo areas: a single thumbnail with a count
 * label, or a horizontal recycler list. The list is used only when there are at least two photos
 * and the car has no text fields. Both areas load images through Glide with one shared option set,
 * and the adapter reads the stored view model on each bind.
 */
package com.meizu.flyme.find.ui.anchorpoint

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.meizu.flyme.find.R
import com.meizu.flyme.find.device.Car
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem
import flyme.support.v7.widget.MzRecyclerView
import viewmodel.AnchorPointViewModel

class AnchorPointParkingInfoView : ConstraintLayout {

    private lateinit var floorLabel: TextView
    private lateinit var floorView: TextView
    private lateinit var backgroundView: View
    private lateinit var parkingNumLine: View
    private lateinit var parkingNumLabel: TextView
    private lateinit var parkingNumView: TextView
    private lateinit var remarksLine: View
    private lateinit var remarksLabel: TextView
    private lateinit var remarksView: TextView
    private lateinit var parkingPhotoView: ImageView
    private lateinit var parkingPhotoLabel: TextView
    private lateinit var photosContainer: ConstraintLayout
    /**
     * Nullable, so every access below goes through ?. and does nothing if the layout has no
     * recycler with this id.
     */
    private var photoRecycler: MzRecyclerView? = null
    /**
     * Created once in the constructor and attached to the recycler again on every
     * configRecyclerView call.
     */
    private var photoAdapter: ListAdapter<MediaItem, PhotoViewHolder>? = null
    private var viewModel: AnchorPointViewModel? = null


    /**
     * Rows count as the same item when their hash codes match and as unchanged when displayPath
     * matches. So a row with an equal hash but a new path is rebound in place, not replaced.
     */
    private class PhotoDiffCallback : DiffUtil.ItemCallback<MediaItem>() {
        override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
            return oldItem.hashCode() == newItem.hashCode()
        }

        override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
            return oldItem.displayPath == newItem.displayPath
        }
    }

    private inner class PhotoAdapter : ListAdapter<MediaItem, PhotoViewHolder>(PhotoDiffCallback()) {
        private var context: Context? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            Log.i("AnchorInfoView", "onCreateViewHolder")
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_item_anchorpoint_parking_photo, parent, false)
            context = parent.context
            return PhotoViewHolder(view)
        }

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            // Skipped while no view model is set. bind only logs, so the value passed has no
            // visible effect.
            viewModel?.let { holder.bind(it.getBindValue()) }

            val mediaItem = getItem(position)
            // Local items load from their file, others from displayPath. The request is sized to
            // the thumbnail's width and height as they are at bind time.
            if (mediaItem?.isLocalFile == true) {
                Glide.with(holder.getThumbnail().context)
                    .load(mediaItem.file)
                    .override(holder.getThumbnail().width, holder.getThumbnail().height)
                    .apply(requestOptions)
                    .into(holder.getThumbnail())
            } else {
                Glide.with(holder.getThumbnail().context)
                    .load(mediaItem.displayPath)
                    .override(holder.getThumbnail().width, holder.getThumbnail().height)
                    .apply(requestOptions)
                    .into(holder.getThumbnail())
            }
        }
    }

    private class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.thumbnail_name)
        private val thumbnailView: ImageView = itemView.findViewById(R.id.thumbnail)
        fun getThumbnail(): ImageView {
            return thumbnailView
        }

        fun bind(position: Int) {
            Log.i("AnchorInfoView", "bind")
        }
    }

    /**
     * Only this two-argument constructor is defined, so the view can be created by inflation with
     * attributes but not from code with a Context alone.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.anchor_parking_info_layout, this)
        floorLabel = findViewById(R.id.tv_label_floor)
        floorView = findViewById(R.id.tv_floor)
        backgroundView = findViewById(R.id.v_bg)
        parkingNumLine = findViewById(R.id.v_parking_num_line)
        parkingNumLabel = findViewById(R.id.tv_label_parking_num)
        parkingNumView = findViewById(R.id.tv_parking_num)
        remarksLine = findViewById(R.id.v_remarks_line)
        remarksLabel = findViewById(R.id.tv_label_remarks)
        remarksView = findViewById(R.id.tv_remarks)
        parkingPhotoView = findViewById(R.id.iv_parking_photo)
        parkingPhotoLabel = findViewById(R.id.parking_photo_label)
        photosContainer = findViewById(R.id.parking_photos_container)
        photoRecycler = findViewById(R.id.recycler_parking_photo)
        photoAdapter = PhotoAdapter()
    }



    // Returns false (and hides the background and divider lines) only when a car has no floor, parking number or remark.
    private fun hasDisplayableInfo(car: Car?) : Boolean {
        if (car == null) {
            return true
        }
        // True if any of the three trimmed strings is non-empty. Example: floor "  " with a null
        // number and null remark gives false, which hides the background and both lines. A null
        // car returns true earlier, without changing any visibility.
        val hasMessage = !TextUtils.isEmpty(car.displayFloorNum?.trim())
                || !TextUtils.isEmpty(car.parkingSpaceNum?.trim())
                || !TextUtils.isEmpty(car.remark?.trim())
        if(!hasMessage) {
            backgroundView.visibility = View.GONE
            parkingNumLine.visibility = View.GONE
            remarksLine.visibility = View.GONE
        } else {
            // Only the background is restored here; the divider lines are left for
            // updateLineVisibility to decide.
            backgroundView.visibility = View.VISIBLE
        }
        return hasMessage
    }

    private fun updateLineVisibility(floorNum: String?, parkingNum: String?, remarks: String?) {
        // The parking-number line needs both a floor and a number. Example: floor "B2" with a null
        // number hides it.
        if (TextUtils.isEmpty(floorNum?.trim()) || TextUtils.isEmpty(parkingNum?.trim())) {
            parkingNumLine.visibility = View.GONE
        } else {
            parkingNumLine.visibility = View.VISIBLE
        }
        // The remarks line needs a remark plus at least one of floor or number. Example: floor
        // "B2", no number, remark "near lift" shows this line while the parking-number line stays
        // hidden.
        if ((TextUtils.isEmpty(floorNum?.trim()) && TextUtils.isEmpty(parkingNum?.trim())) || TextUtils.isEmpty(remarks?.trim())) {
            remarksLine.visibility = View.GONE
        } else {
            remarksLine.visibility = View.VISIBLE
        }
    }

    private fun updatePhotos(car: Car?, count: Int, photos: List<MediaItem>?) {
        if (count > 0) {
            // Example: three photos and a car with every text field empty choose the recycler.
            // Three photos and floor "B1" choose the single thumbnail labelled "3". A null car
            // also takes the thumbnail path, because hasDisplayableInfo returns true for null. The
            // call also resets the background and line visibility as a side effect.
            if (count > 1 && !hasDisplayableInfo(car)) {
                Log.i("AnchorInfoView", "count = $count")
                photosContainer.visibility = View.GONE
                photoRecycler?.visibility = View.VISIBLE
                photos?.let {configRecyclerView(it) }
            } else {
                // count comes from photos.size in bindPhotos, so index 0 exists on this path.
                setIvParkingPhoto(photos?.get(0))
                photoRecycler?.visibility = View.GONE
                photosContainer.visibility = View.VISIBLE
                // The label shows the total number of photos, not just the one in the thumbnail.
                parkingPhotoLabel.text = "" + count
            }
        } else {
            photosContainer.visibility = View.GONE
            photoRecycler?.visibility = View.GONE
        }
    }

    private fun setFloor(floorNum: String?) {
        if (TextUtils.isEmpty(floorNum?.trim())) {
            floorLabel.visibility = View.GONE
            floorView.visibility = View.GONE
        } else {
            floorLabel.visibility = View.VISIBLE
            floorView.visibility = View.VISIBLE
            floorView.text = floorNum
        }
    }

    private fun setParkingNum(parkingNum: String?) {
        if (TextUtils.isEmpty(parkingNum?.trim())) {
            parkingNumView.visibility = View.GONE
            parkingNumLabel.visibility = View.GONE
        } else {
            parkingNumView.visibility = View.VISIBLE
            parkingNumLabel.visibility = View.VISIBLE
            parkingNumView.text = parkingNum
        }
    }

    private fun setParkingRemark(remarks: String?) {
        if (TextUtils.isEmpty(remarks?.trim())) {
            remarksLabel.visibility = View.GONE
            remarksView.visibility = View.GONE
        } else {
            remarksLabel.visibility = View.VISIBLE
            remarksView.visibility = View.VISIBLE
            remarksView.text = remarks
        }
    }

    fun configRecyclerView(photos: List<MediaItem>) {
        // A new horizontal LinearLayoutManager replaces any earlier one on each call.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        photoRecycler?.setLayoutManager(layoutManager)
        // A fresh ArrayList copy is submitted. ListAdapter ignores a resubmitted identical list
        // instance, and the copy keeps later edits to the caller's list out of the adapter.
        photoAdapter?.submitList(ArrayList(photos))
        Log.i("AnchorInfoView", "configRecyclerView " + (photoRecycler==null))
        photoRecycler?.setAdapter(photoAdapter)
        // Choice mode 4 with drag selection on, then back to choice mode 0 with drag selection off
        photoRecycler?.setChoiceMode(4)
        photoRecycler?.setEnableDragSelection(true)
        Log.i("AnchorInfoView", "configRecyclerView addOnLayoutChangeListener")
        Log.i("AnchorInfoView", "itemCount = " + photoRecycler?.getAdapter()?.itemCount)
        Log.i("AnchorInfoView", "configRecyclerView finished")
        photoRecycler?.setChoiceMode(0)
        photoRecycler?.setEnableDragSelection(false)
    }

    /**
     * Corner radius is 8 dp in pixels; at density 3.0 that is 24 px. The adapter and the single
     * thumbnail share this value, and it is set before the constructor body runs.
     */
    val requestOptions = RequestOptions()
        .transform(CenterCrop(), RoundedCorners((8 * resources.displayMetrics.density).toInt()))

    fun bindPhotos(car: Car?, photos: List<MediaItem>?, model: AnchorPointViewModel?) {
        // Null or empty input hides both photo areas and leaves the stored view model unchanged.
        if (photos.isNullOrEmpty()) {
            photosContainer.visibility = View.GONE
            photoRecycler?.visibility = View.GONE
        } else {
            // Stored before updatePhotos so that adapter binds triggered by submitList can read
            // it.
            model?.let { this.setViewModel(it) }
            updatePhotos(car, photos.size, photos)
        }
    }

    fun setIvParkingPhoto(item: MediaItem?) {
        if (item?.isLocalFile == true) {
            Glide.with(parkingPhotoView.context).load(item.file).override(parkingPhotoView.width, parkingPhotoView.height).apply(requestOptions).into(parkingPhotoView)
        } else {
            // A null item also reaches this branch, because isLocalFile == true is false for null.
            Glide.with(parkingPhotoView.context).load(item?.displayPath ?: "").override(parkingPhotoView.width, parkingPhotoView.height).apply(requestOptions).into(parkingPhotoView)
        }
    }

    fun setParkingInfo(car: Car?) {
        if (car == null) {
            // Only this view's own visibility changes; the children keep whatever state they had
            // before.
            this.visibility = View.GONE
            return
        }
        this.visibility = View.VISIBLE
        // When the car has no floor, number or remark, these setters hide those fields.
        hasDisplayableInfo(car)
        // updateLineVisibility runs last and sets both lines again, so its result decides their
        // final visibility.
        setFloor(car.displayFloorNum)
        setParkingNum(car.parkingSpaceNum)
        setParkingRemark(car.remark)
        updateLineVisibility(car.displayFloorNum, car.parkingSpaceNum, car.remark)
    }

    fun setPhotoRecyclerViewItemListener(onItemClickListener: MzRecyclerView.OnItemClickListener) {
        // Clicks on recycler rows go to this listener; without a recycler the call does nothing.
        photoRecycler?.setOnItemClickListener(onItemClickListener)
    }

    fun setPhotosOnClickListener(onClickListener: OnClickListener) {
        // Applies to the single-thumbnail container, not to the recycler rows.
        photosContainer.setOnClickListener(onClickListener)
    }

    fun setViewModel(viewModel: AnchorPointViewModel) {
        this.viewModel = viewModel
    }
}
