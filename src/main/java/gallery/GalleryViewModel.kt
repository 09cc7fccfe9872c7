/*
 * Every piece of screen state sits in LiveData that the gallery observes. The context used by
 * every repository call is set only in get(), so get() must come before any request. Each request
 * runs on the main-thread scope in the same order: post a start event, call the repository, reload
 * the full list from the service, then post an end event. onCleared cancels the scope, which stops
 * pending requests once the owner is gone.
 */
package gallery

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import parking.ParkingPhotoRepository

/**
 * The parking gallery's state, kept across a recreated screen: one car's photos on the find
 * service, the mode (1 the thumbnail list, 2 the photo pager), the photo in view and the requests
 * that load, add and delete photos.
 */
class GalleryViewModel : ViewModel() {
    private val repository = ParkingPhotoRepository()
    /**
     * Because of SupervisorJob, one failed request does not cancel the scope for later ones;
     * Dispatchers.Main allows LiveData.value to be set directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * This is set only by get(); a request on an instance obtained any other way throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    private val photos = MutableLiveData<List<MediaItem>>(emptyList())
    private val mode = MutableLiveData(MODE_LIST)
    private val titleTime = MutableLiveData(0L)
    private val messageShown = MutableLiveData(false)
    private val loadEvent = MutableLiveData<LoadEvent>()
    private val itemWidth = MutableLiveData(0)

    /**
     * The VIN stays empty until setVin or loadPhotos sets it, and addPhotos does nothing while it
     * is empty.
     */
    private var vin = ""
    private var currentPosition = 0
    /**
     * These layout measurements are stored here for the screen and survive recreation; this class
     * never reads them.
     */
    var itemSpace = 0
    var contentWidth = 0
    var contentHeight = 0

    fun getPhotos(): MutableLiveData<List<MediaItem>> = photos

    fun getMode(): MutableLiveData<Int> = mode

    fun getTitleTime(): MutableLiveData<Long> = titleTime

    fun getMessageShown(): MutableLiveData<Boolean> = messageShown

    fun getLoadEvent(): MutableLiveData<LoadEvent> = loadEvent

    fun getItemWidth(): MutableLiveData<Int> = itemWidth

    fun getCurrentPosition(): Int = currentPosition

    fun setVin(vin: String) {
        this.vin = vin
    }

    fun loadPhotos(vin: String) {
        this.vin = vin
        scope.launch {
            // The start event is (true, true) and the end event is (false, false); the subclass
            // tells the observer which request it was.
            loadEvent.value = LoadPhotoEvent(true, true)
            photos.value = repository.loadPhotos(context, vin)
            loadEvent.value = LoadPhotoEvent(false, false)
        }
    }

    /** Uploads the picked photos that fit under the limit of 6, then reloads the list. */
    fun addPhotos(picked: List<MediaItem>) {
        if (vin.isEmpty() || picked.isEmpty()) return
        // For example, with 4 photos and 5 picked, room is 2 and only the first 2 are uploaded.
        // coerceAtLeast(0) keeps take from receiving a negative count, which would throw, when the
        // list already holds 6 or more.
        val room = MAX_PHOTOS - (photos.value?.size ?: 0)
        val added = picked.take(room.coerceAtLeast(0))
        scope.launch {
            loadEvent.value = AddPhotoEvent(true, true)
            // The whole batch shares one timestamp; the result is a failure count, as the > 0 test
            // below reads it.
            val failed = repository.uploadPhotos(context, vin, added, System.currentTimeMillis())
            photos.value = repository.loadPhotos(context, vin)
            loadEvent.value = AddPhotoEvent(false, false)
            // The message shows when any upload failed or when the limit dropped some picks; for
            // example, 2 uploaded out of 5 picked gives true.
            messageShown.value = failed > 0 || added.size < picked.size
        }
    }

    /** Deletes the photo at [position] from the service, then reloads the list. */
    fun deletePhoto(position: Int) {
        // A position outside the list returns without starting a request.
        val item = photos.value?.getOrNull(position) ?: return
        scope.launch {
            loadEvent.value = DeletePhotoEvent(true, true)
            repository.deletePhotos(context, listOf(item))
            // The list is reloaded from the service instead of having the item removed locally, so
            // it reflects what the service actually holds.
            photos.value = repository.loadPhotos(context, vin)
            loadEvent.value = DeletePhotoEvent(false, false)
        }
    }

    /** Opens the pager on the photo at [position]. */
    fun openPhoto(position: Int) {
        setCurrentPosition(position)
        mode.value = MODE_PAGER
    }

    fun showList() {
        mode.value = MODE_LIST
    }

    /** The pager's photo in view; the title shows when it was taken. */
    fun setCurrentPosition(position: Int) {
        currentPosition = position
        // If the position has no photo, the title time keeps its last value.
        photos.value?.getOrNull(position)?.let { titleTime.value = it.dateTaken }
    }

    /** Keeps the photo in view within the list, and leaves the pager when no photo is left. */
    fun syncPhotos(activity: Activity) {
        val size = photos.value?.size ?: 0
        // The position is clamped to the new list: size 3 turns position 5 into 2, and size 0
        // gives 0.
        if (currentPosition >= size) currentPosition = (size - 1).coerceAtLeast(0)
        if (mode.value == MODE_PAGER) {
            // Setting the same position again refreshes the title time for whichever photo now
            // sits at that index.
            if (size == 0) showList() else setCurrentPosition(currentPosition)
        }
    }

    override fun onCleared() {
        scope.cancel()
    }

    companion object {
        const val MODE_LIST = 1
        const val MODE_PAGER = 2
        const val MAX_PHOTOS = 6

        @JvmStatic
        fun get(activity: Activity): GalleryViewModel {
            val model = ViewModelProvider(activity as FragmentActivity).get(GalleryViewModel::class.java)
            model.context = activity.applicationContext
            return model
        }
    }
}
