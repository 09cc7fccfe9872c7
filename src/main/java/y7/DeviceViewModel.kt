/*
 * Holds the device screen's state for one activity. LiveData fields carry the current device and
 * per-device events as ids, while plain maps and sets cache each car's photos and which devices
 * are locating or refreshing. Each setter changes the cache before posting the id, so an observer
 * that reads the getters sees the new state. Photo work runs in a main-thread coroutine scope and
 * needs the context that only of() sets.
 */
package y7

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meizu.flyme.find.device.Car
import com.meizu.flyme.find.device.Device
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem
import database.ParkingDatabaseHelper
import flyme.support.v7.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import parking.ParkingPhotoRepository

/**
 * The device screen's shared state that the device cards observe: the current device, events
 * keyed by device id, the parking photos of each car (those on the find service, which the parking
 * gallery shows too) and the parking details the user edits.
 */
class DeviceViewModel : ViewModel() {
    private val repository = ParkingPhotoRepository()
    /**
     * SupervisorJob keeps one failed photo job from cancelling the others; Main lets results set
     * LiveData values directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Set by of() to the application context; a photo call before that throws.
     */
    private lateinit var context: Context

    val currentDevice = MutableLiveData<Device>()

    val parkingPhotoChangedEvent = MutableLiveData<String>()
    val locationRefreshingEvent = MutableLiveData<String>()
    val distanceChangedEvent = MutableLiveData<String>()
    val locatingData = MutableLiveData<String>()
    val idChangedData = MutableLiveData<String>()
    val albumPhotoEvent = MutableLiveData<MediaItem>()
    val notificationStateEvent = MutableLiveData<Boolean>()
    val deviceInfoEvent = MutableLiveData<Any>()

    /**
     * Keyed by the car's deviceId, although the repository is queried by vin.
     */
    private val parkingPhotos = HashMap<String, MutableList<MediaItem>>()
    private val refreshing = HashSet<String>()
    private val locating = HashSet<String>()

    /**
     * Returns a copy, so callers can't change the cache; an unknown id gives an empty list.
     */
    fun getParkingPhotos(id: String): List<MediaItem> = parkingPhotos[id]?.toList() ?: emptyList()

    /** The car's photos on the find service; the first becomes the card's album photo. */
    fun loadParkingPhotos(car: Car) {
        scope.launch { setParkingPhotos(repository.loadPhotos(context, car.vin), car) }
    }

    /** Photos picked for the car, uploaded to the find service while it holds fewer than 6. */
    fun addParkingPhotos(items: List<MediaItem>, car: Car) {
        if (items.isEmpty()) {
            return
        }
        // Free slots are counted from the cache before the upload. With 4 cached and 5 picked,
        // room is 2 and 2 upload; with 7 cached, room is -1, coerced to 0, so none upload but the
        // list still reloads.
        val room = MAX_PHOTOS - getParkingPhotos(car.deviceId).size
        scope.launch {
            repository.uploadPhotos(context, car.vin, items.take(room.coerceAtLeast(0)), System.currentTimeMillis())
            setParkingPhotos(repository.loadPhotos(context, car.vin), car)
        }
    }

    private fun setParkingPhotos(items: List<MediaItem>, car: Car) {
        // The reloaded list replaces the cache whole; an empty list sets the album photo to null.
        parkingPhotos[car.deviceId] = items.toMutableList()
        albumPhotoEvent.value = items.firstOrNull()
        parkingPhotoChangedEvent.value = car.deviceId
    }

    fun setLocating(id: String, isLocating: Boolean) {
        if (isLocating) locating.add(id) else locating.remove(id)
        // Start and stop fire different LiveData fields, so observers tell them apart by which one
        // fires.
        if (isLocating) locatingData.value = id else idChangedData.value = id
    }

    fun setLocationRefreshing(id: String, isRefreshing: Boolean) {
        if (isRefreshing) refreshing.add(id) else refreshing.remove(id)
        if (isRefreshing) locationRefreshingEvent.value = id else distanceChangedEvent.value = id
    }

    fun isLocating(id: String): Boolean = locating.contains(id)

    fun isLocationRefreshing(id: String): Boolean = refreshing.contains(id)

    fun refreshNotificationState(context: Context) {
        notificationStateEvent.value = NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    fun saveRemark(context: Context, vin: String, remark: String) {
        save(context, vin, ParkingDatabaseHelper.REMARK, remark)
    }

    fun saveParkingSpaceNum(context: Context, car: Car, parkingSpaceNum: String) {
        save(context, car.vin, ParkingDatabaseHelper.SPACE_NUM, parkingSpaceNum)
    }

    fun saveFloorNum(context: Context, car: Car, floorNum: String) {
        save(context, car.vin, ParkingDatabaseHelper.FLOOR, floorNum)
    }

    /** The edit goes into the car's parking record, which ParkingInfoProvider serves. */
    private fun save(context: Context, vin: String, column: String, value: String) {
        // use closes the helper after the single update, even when the update throws.
        ParkingDatabaseHelper(context).use { it.update(vin, column, value) }
    }

    override fun onCleared() {
        // Cancels any photo load or upload still running, so no result lands after the model is
        // gone.
        scope.cancel()
    }

    companion object {
        private const val MAX_PHOTOS = 6

        @JvmStatic
        fun of(activity: AppCompatActivity): DeviceViewModel =
            ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(DeviceViewModel::class.java)
                .apply { context = activity.applicationContext }
    }
}
