/*
 * A Kotlin entry point that hands the picker's result intent straight to
 * ActivityResultMediaExtractor.extract.
 */
package media

import android.content.Intent
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem
import util.ActivityResultMediaExtractor

fun extractPickedMediaItemsCompat(data: Intent?): List<MediaItem> = ActivityResultMediaExtractor.extract(data)
