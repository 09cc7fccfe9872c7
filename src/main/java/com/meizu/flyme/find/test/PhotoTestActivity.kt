/*
 * Tests parking-photo management for the vehicle whose "vin" comes in with the launch intent.
 * Photos are loaded from ParkingPhotoRepository and shown two ways: in six image slots and in a
 * text list. The user can pick a new image for a slot, upload the filled slots, or delete listed
 * photos by index. Every repository call runs in lifecycleScope with the three buttons disabled,
 * then starts loadParkingPhotos, which rebuilds photoSlots, selectedPhotos and the list.
 * currentPhotoIndex must be set by a slot click before the picker opens, because the picker result
 * is stored at that index.
 */
package com.meizu.flyme.find.test

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.meizu.flyme.find.R
import com.meizu.flyme.find.ui.BaseActivity
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem
import parking.ParkingPhotoRepository
import media.extractPickedMediaItemsCompat
import kotlinx.coroutines.launch

class PhotoTestActivity : BaseActivity() {

    /**
     * A view's position in this list is its slot index, the same index used for photoSlots and for
     * MediaItem.CREATOR.fromIndex.
     */
    private val photoViews by lazy { listOf(
        findViewById<ImageView>(R.id.photo_1)!!,
        findViewById<ImageView>(R.id.photo_2)!!,
        findViewById<ImageView>(R.id.photo_3)!!,
        findViewById<ImageView>(R.id.photo_4)!!,
        findViewById<ImageView>(R.id.photo_5)!!,
        findViewById<ImageView>(R.id.photo_6)!!,
    ) }
    /**
     * Set by the last slot click and read by the picker result callback to decide which slot
     * receives the picked image.
     */
    private var currentPhotoIndex = 0

    private val getPhotosButton by lazy { findViewById<View>(R.id.get_photos)!! }
    private val photosToDeleteInput by lazy { findViewById<EditText>(R.id.photos_to_delete)!! }
    private val deletePhotosButton by lazy { findViewById<Button>(R.id.delete_photos)!! }
    private val uploadPhotosButton by lazy { findViewById<Button>(R.id.upload_photos)!! }
    private val photoList by lazy { findViewById<RecyclerView>(R.id.photo_list)!! }

    /**
     * One entry per slot, with null meaning empty. Filled from the server in updatePhotoSlots and
     * by the picker; upload sends only the non-null entries.
     */
    private val photoSlots = arrayOfNulls<MediaItem>(6)
    private var pickLauncher: ActivityResultLauncher<Intent>? = null
    private val photoAdapter = PhotoAdapter()

    private val repository = ParkingPhotoRepository()
    /**
     * Server photos ordered by position. The indices typed into the delete field refer to this
     * order, which is also the row order of the list.
     */
    private val selectedPhotos = mutableListOf<MediaItem>()
    private var vin = ""
    /**
     * Requests image content; the two extras are passed unchanged to whichever app handles the
     * pick.
     */
    private fun launchPhotoPicker() {
        Log.d(TAG, "[choosePhoto] currentPhotoIndex=$currentPhotoIndex")
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
            putExtra("gallery-multi-select", true)
            putExtra("filesLimit", 1)
        }
        pickLauncher?.launch(intent)
    }
    private fun hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A touch that starts outside the delete field clears its focus, and the focus listener then
     * hides the keyboard.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val x = ev.x.toInt()
            val y = ev.y.toInt()
            val rect = Rect()
            photosToDeleteInput.getGlobalVisibleRect(rect)
            if (!rect.contains(x, y)) {
                photosToDeleteInput.clearFocus()
            }
        }
        // The event is always passed on, so this check never consumes a tap.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Keeps repository operations from overlapping while one is running.
     */
    private fun disableButtons() {
        uploadPhotosButton.isEnabled = false
        deletePhotosButton.isEnabled = false
        getPhotosButton.isEnabled = false
    }

    private fun enableButtons() {
        uploadPhotosButton.isEnabled = true
        deletePhotosButton.isEnabled = true
        getPhotosButton.isEnabled = true
    }

    /**
     * For a null item the description becomes null and Glide gets a null model, so the slot shows
     * the car placeholder.
     */
    private fun bindPhotoSlot(index: Int, item: MediaItem?) {
        photoViews[index].contentDescription = item?.run { "${position.label} $serverId" }
        Glide.with(this).load(item?.displayPath).placeholder(R.drawable.car_icon_default).into(photoViews[index])
    }

    @SuppressLint("LongLogTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_parking_photo_test)
        vin = intent.getStringExtra("vin") ?: ""
        // A missing extra becomes "", which fails here with IllegalArgumentException and stops
        // onCreate.
        require(vin.isNotBlank()) { "vin is blank" }

        photoList.layoutManager = LinearLayoutManager(this)
        photoList.adapter = photoAdapter

        photoViews.forEach {
            it.setOnClickListener {
                // Maps the clicked view back to its slot number.
                currentPhotoIndex = photoViews.indexOf(it)
                launchPhotoPicker()
            }
            // Shows "label serverId" for the slot; returning true consumes the long press.
            it.setOnLongClickListener {
                Toast.makeText(this, it.contentDescription, Toast.LENGTH_SHORT).show()
                true
            }
        }

        getPhotosButton.setOnClickListener { loadParkingPhotos() }
        deletePhotosButton.setOnClickListener {
            // "all" deletes every listed photo. Otherwise, with 3 photos the input "0 2 2 x 9"
            // gives {0, 2}: the duplicate collapses, "x" and the empty pieces from double spaces
            // are dropped, and 9 is out of range.
            val photos = if (photosToDeleteInput.text.toString() == "all") {
                selectedPhotos
            } else {
                // Unparsable entries are skipped
                val indices = photosToDeleteInput.text.toString().split(" ").mapNotNull {
                    it.trim().toIntOrNull()
                }.toSet().filter { it >= 0 && it < selectedPhotos.size }
                indices.map { selectedPhotos[it] }
            }
            deletePhotos(photos)
        }
        photosToDeleteInput.setOnFocusChangeListener { view, focus ->
            if (!focus) hideKeyboard(view)
        }
        uploadPhotosButton.setOnClickListener {
            // Each slot's item is given the position of its slot index, so a picked image is
            // uploaded for the slot it was placed in.
            photoSlots.forEachIndexed { index, _ ->
                photoSlots[index]?.position = MediaItem.CREATOR.fromIndex(index)
            }
            // Empty slots are left out of the upload.
            uploadPhotos(photoSlots.filterNotNull())
        }

        // Registered in onCreate, before the activity is started, so that a slot click can launch
        // it.
        pickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only the first picked item is used; it is both shown and stored at
                // currentPhotoIndex.
                val imageUrl = extractPickedMediaItemsCompat(result.data)
                bindPhotoSlot(currentPhotoIndex, imageUrl[0])
                photoSlots[currentPhotoIndex] = imageUrl[0]
            }
        }

        // Loads the server photos on start.
        loadParkingPhotos()
    }

    private fun deletePhotos(photos: List<MediaItem>) {
        lifecycleScope.launch {
            disableButtons()
            Log.d(TAG, "[onCreate] delete photos: $photos ")
            // The returned failure count is only logged; the list is then reloaded.
            val deleteFailed = repository.deletePhotos(this@PhotoTestActivity, photos)
            Log.d(TAG, "[onCreate] delete ${photos.size} photos failed count: $deleteFailed ")
            loadParkingPhotos()
            enableButtons()
        }
    }

    private fun uploadPhotos(photos: List<MediaItem>) {
        lifecycleScope.launch {
            disableButtons()
            Log.d(TAG, "[onCreate] upload photoCount=${photos.size} ")
            val uploadFailed =
                repository.uploadPhotos(this@PhotoTestActivity, vin, photos, System.currentTimeMillis())
            Log.d(TAG, "[onCreate] upload photos failed count: $uploadFailed ")
            Toast.makeText(this@PhotoTestActivity, "上传完成, 总共 ${photos.size}, 失败$uploadFailed", Toast.LENGTH_SHORT).show()
            loadParkingPhotos()
            enableButtons()
        }
    }

    /**
     * Two passes are made. The first stores each item at its position ordinal and drops any
     * outside 0..5. The second binds each view to the first item with the matching position. With
     * duplicate positions, the array keeps the last item while the view shows the first.
     */
    private fun updatePhotoSlots(list: List<MediaItem>) {
        photoSlots.fill(null)
        list.forEach { item ->
            item.position.ordinal.takeIf { it >= 0 && it < photoSlots.size }?.let {
                photoSlots[it] = item
            }
        }
        photoSlots.forEachIndexed { index, _ ->
            bindPhotoSlot(index, list.firstOrNull { it.position == MediaItem.CREATOR.fromIndex(index) })
        }
    }

    private fun loadParkingPhotos() {
        lifecycleScope.launch {
            disableButtons()
            val list = repository.loadPhotos(this@PhotoTestActivity, vin)
            Log.d(TAG, "[loadParkingPhotos] photoCount=${list.size}")
            Toast.makeText(this@PhotoTestActivity, "获取到 ${list.size} 张照片", Toast.LENGTH_SHORT).show()

            // Slot views and photoSlots are replaced by server data, discarding any picks that
            // were not uploaded.
            updatePhotoSlots(list)
            selectedPhotos.clear()
            selectedPhotos.addAll(list.sortedBy { it.position })
            // A copy is submitted, so that later clear/addAll calls on selectedPhotos don't mutate
            // the list the adapter is diffing.
            photoAdapter.submitList(selectedPhotos.toList())
            enableButtons()
        }
    }

    /**
     * Each row is a plain TextView showing the photo's position label and server id.
     */
    class PhotoAdapter : ListAdapter<MediaItem, PhotoAdapter.PhotoViewHolder>(
        PhotoDiffCallback()
    ) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            return PhotoViewHolder(TextView(parent.context))
        }

        override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(item: MediaItem) {
                (itemView as TextView).text = "${item.position.label} ${item.serverId}"
            }
        }

        class PhotoDiffCallback : DiffUtil.ItemCallback<MediaItem>() {
            /**
             * Rows match by serverId, and a matched row is rebound only when displayPath changes,
             * so a label-only change does not refresh the row.
             */
            override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                return oldItem.serverId == newItem.serverId
            }

            override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
                return oldItem.displayPath == newItem.displayPath
            }
        }
    }

    companion object {
        private const val TAG = "PhotoTestActivity"
    }
}
