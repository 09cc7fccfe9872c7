/*
 * Holds the photos of one car and the index in view, for one activity. from returns the same
 * instance for the same activity, kept in a weak map so an activity that is collected drops its
 * entry. handleIntent fills the vin and list from the launching intent. getViewerData snapshots
 * both for PhotoViewer, and getBindValue exposes the index to AnchorPointViewModel. release
 * removes the entry before the activity goes.
 */
package photo

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem
import photoviewer.PhotoViewer
import viewmodel.AnchorPointViewModel
import java.util.WeakHashMap

/**
 * The parking photos of one car shown on a screen, and the one in view; one per activity.
 */
class PhotoController private constructor() : AnchorPointViewModel {
    /**
     * Starts as an empty list and index 0, so readers never see null before handleIntent.
     */
    private val photos = MutableLiveData<List<MediaItem>>().apply { value = emptyList() }
    private val currentPosition = MutableLiveData<Int>().apply { value = 0 }
    var vin: String = ""

    companion object {
        /**
         * Weak keys let a collected activity drop its controller even without release.
         */
        private val controllers = WeakHashMap<Activity, PhotoController>()

        @JvmStatic
        fun from(activity: Activity): PhotoController =
            controllers.getOrPut(activity) { PhotoController() }
    }

    fun getPhotos(): MutableLiveData<List<MediaItem>> = photos

    fun getCurrentPosition(): MutableLiveData<Int> = currentPosition

    fun handleIntent(intent: Intent) {
        // An intent without these extras leaves the current vin and photos unchanged.
        intent.getStringExtra("vin")?.let { vin = it }
        val list: ArrayList<MediaItem>? = intent.getParcelableArrayListExtra("parking_photos")
        if (list != null) photos.value = list
    }

    /**
     * The list is copied into a new ArrayList, so the viewer's arguments do not share the
     * LiveData's list.
     */
    fun getViewerData(): PhotoViewer.ViewerData =
        PhotoViewer.ViewerData(ArrayList(photos.value ?: emptyList()), currentPosition.value ?: 0)

    override fun getBindValue(): Int = currentPosition.value ?: 0

    fun release() {
        synchronized(controllers) {
            // Removes the entry whose value is this controller; with one controller per activity
            // that is the only entry.
            controllers.values.remove(this)
        }
    }
}
