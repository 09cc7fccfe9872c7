/*
 * Turns a picker's result intent into media items. It takes every uri in the ClipData and uses the
 * single data uri only when the clip gave none. A null intent gives an empty list.
 */
package util

import android.content.Intent
import android.net.Uri
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem

/**
 * The images a picker returned: its ClipData when several were picked, else its data uri.
 */
object ActivityResultMediaExtractor {
    @JvmStatic
    fun extract(data: Intent?): List<MediaItem> {
        if (data == null) return emptyList()
        val uris = mutableListOf<Uri>()
        val clip = data.clipData
        if (clip != null) {
            for (i in 0 until clip.itemCount) {
                // Clip items without a uri are skipped.
                clip.getItemAt(i).uri?.let { uris.add(it) }
            }
        }
        if (uris.isEmpty()) data.data?.let { uris.add(it) }
        // The uri is the id of a picked image, so two picks of one image are one item.
        return uris.distinct().map { MediaItem(it, it.toString()) }
    }
}
