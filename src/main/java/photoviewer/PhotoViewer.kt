/*
 * Shows one photo full screen on a black background. show puts the photo list and index into the
 * fragment's arguments, sets the tap listener and replaces the container's fragment. onCreateView
 * reads the arguments back and loads the photo at the index with Glide, from a local file or from
 * its display path. A tap goes to the listener given to show, or else to a parent fragment or
 * activity that implements SingleTapListener.
 */
package photoviewer

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem

/**
 * Full-screen viewer of one parking photo; a tap is passed to the SingleTapListener.
 */
class PhotoViewer : Fragment() {
    /**
     * The photo list and the index of the photo to open.
     */
    class ViewerData(val photos: ArrayList<MediaItem>, val position: Int)

    /**
     * Held only in this field, not in the arguments, so a recreated fragment has none and falls
     * back to its parent or activity.
     */
    private var listener: SingleTapListener? = null

    companion object {
        const val TAG = "fragment_photo_viewer"

        @JvmStatic
        fun show(fm: FragmentManager, containerId: Int, data: ViewerData, listener: SingleTapListener?) {
            val viewer = PhotoViewer()
            viewer.listener = listener
            viewer.arguments = Bundle().apply {
                putParcelableArrayList("photos", data.photos)
                putInt("position", data.position)
            }
            fm.beginTransaction().replace(containerId, viewer, TAG).commitAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val image = ImageView(inflater.context)
        image.setBackgroundColor(Color.BLACK)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.contentDescription = "parking_photo"
        val photos: ArrayList<MediaItem>? = arguments?.getParcelableArrayList("photos")
        // A missing list or an index out of range gives no item, and the view stays black.
        val item = photos?.getOrNull(arguments?.getInt("position") ?: 0)
        if (item != null) {
            if (item.isLocalFile) Glide.with(image).load(item.file).into(image)
            else Glide.with(image).load(item.displayPath).into(image)
        }
        // Resolved at tap time, so the parent or activity is checked only when no listener was
        // set.
        image.setOnClickListener { (listener ?: parentFragment as? SingleTapListener ?: activity as? SingleTapListener)?.onSingleTap() }
        return image
    }
}
