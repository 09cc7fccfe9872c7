/*
 * Runs the car's photo list, upload and delete requests against the find service and turns each
 * outcome into a result the caller can use. Every request goes through call, which posts the given
 * form pairs plus the account's access token and parses the reply only on HTTP 200. All network
 * work runs on Dispatchers.IO. loadPhotos then builds its MediaItems on the main thread. Failures
 * are logged, never thrown from the request itself: loading falls back to an empty list, and
 * upload and delete count the photos that did not go through.
 */
package parking

import android.content.Context
import android.util.Base64
import android.util.Log
import com.meizu.common.net.NameValuePair
import com.meizu.flyme.find.auth.FlymeAuthenticator
import com.meizu.flyme.find.http.HttpClient
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem
import com.meizu.flyme.find.util.ServerUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The parking photos of one car on the find service: list, upload and delete, at most 6 a car.
 */
class ParkingPhotoRepository {

    /** The car's photos; empty when the service can't be reached. */
    suspend fun loadPhotos(context: Context, vin: String): List<MediaItem> {
        // Requests and JSON parsing run on IO; only the parsed rows cross back to the main thread.
        val rows = withContext(Dispatchers.IO) {
            runCatching {
                // A null reply (non-200) or a reply without a "value" array yields length 0 and so
                // an empty list. Any exception, such as malformed JSON, is logged and also gives
                // an empty list.
                val value = call(context, "/parking/photo/list", NameValuePair("vin", vin))
                    ?.optJSONArray("value")
                (0 until (value?.length() ?: 0)).map { value!!.getJSONObject(it) }
            }.onFailure { Log.w(TAG, "[loadPhotos]", it) }.getOrDefault(emptyList())
        }
        // MediaItem starts its Glide load in the constructor, which must run on the main thread.
        return withContext(Dispatchers.Main) {
            rows.map {
                // getString throws for a row without "url" or "id", and this mapping is outside
                // runCatching, so that exception reaches the caller. A missing type falls back to
                // an empty name, shootTime to 0 and pno to an empty string.
                MediaItem(it.getString("url"), MediaItem.CREATOR.fromName(it.optString("type")),
                    it.optLong("shootTime"), it.getString("id"), it.optString("pno"))
            }
        }
    }

    /**
     * Uploads each photo the service doesn't hold yet, with its position; a photo without a
     * shooting time takes [time]. Returns the failures.
     */
    suspend fun uploadPhotos(context: Context, vin: String, photos: List<MediaItem>, time: Long): Int =
        withContext(Dispatchers.IO) {
            // Photos already on the service are skipped, and count tallies the items whose lambda
            // returns true, which are the failures. Example: 4 photos, 1 already on the service,
            // and 1 upload answered with a non-200 code gives 1.
            photos.filterNot { it.hasServerInfo }.count { item ->
                val content = if (item.isLocalFile) {
                    // A local file that can't be read becomes empty content and is then counted as
                    // a failure without any request.
                    runCatching { item.file.readBytes() }.getOrDefault(ByteArray(0))
                } else {
                    item.getFileContent(context)
                }
                // The || short-circuits, so empty content fails without a request. Otherwise a
                // null reply (non-200) or a thrown exception counts as a failure.
                content.isEmpty() || runCatching {
                    call(context, "/parking/photo/upload",
                        NameValuePair("vin", vin),
                        NameValuePair("type", item.position.label),
                        NameValuePair("shootTime", (if (item.dateTaken > 0L) item.dateTaken else time).toString()),
                        NameValuePair("pno", item.phoneNumber),
                        NameValuePair("content", Base64.encodeToString(content, Base64.NO_WRAP)))
                }.onFailure { Log.w(TAG, "[uploadPhotos]", it) }.getOrNull() == null
            }
        }

    /** Deletes the photos the service holds (by their server id). Returns the failures. */
    suspend fun deletePhotos(context: Context, photos: List<MediaItem>): Int =
        withContext(Dispatchers.IO) {
            // Each photo gets its own request and is not filtered first. A non-200 answer or an
            // exception counts one failure.
            photos.count { item ->
                runCatching {
                    call(context, "/parking/photo/delete", NameValuePair("id", item.serverId))
                }.onFailure { Log.w(TAG, "[deletePhotos]", it) }.getOrNull() == null
            }
        }

    /** The reply's JSON when the service answers 200, else null. */
    private fun call(context: Context, path: String, vararg pairs: NameValuePair): JSONObject? {
        // Without a token an empty string is sent, and the service's answer decides the outcome.
        val token = FlymeAuthenticator.getInstance(context).accessToken ?: ""
        // use closes the response on every path. A 200 reply without a body makes `!!` throw,
        // which the callers' runCatching logs as a failure.
        return HttpClient.post(
            ServerUrls.resolve(ServerUrls.FIND_SERVICE + path),
            arrayListOf(NameValuePair("access_token", token)),
            *pairs
        ).use { response ->
            if (response.code() == 200) JSONObject(response.body()!!.string()) else null
        }
    }

    companion object {
        private const val TAG = "ParkingPhotoRepository"
    }
}
