/*
 * Shows the gallery's photos as a two-column grid of images, with all data coming from
 * GalleryViewModel. The fragment observes the item width and the photo list and rebinds the whole
 * adapter on each change. A tap passes the item's adapter position to the view model's openPhoto.
 * Back finishes the activity, and show puts this fragment into a container unless it already fills
 * it.
 */
package thumbnail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.meizu.flyme.find.R
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem
import gallery.GalleryViewModel
import photos.BackPressHandler

/**
 * The parking photos in two columns; a tap opens one in the pager, Back leaves the gallery.
 */
class ThumbnailFragment : Fragment(), BackPressHandler {
    /**
     * Belongs to the fragment rather than the view, so it keeps its last photos and width across a
     * recreated view until the observers deliver again.
     */
    private val adapter = ThumbnailAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_parking_thumbnail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = GalleryViewModel.get(requireActivity())
        val list = view.findViewById<RecyclerView>(R.id.thumbnail_list)
        list.layoutManager = GridLayoutManager(requireContext(), 2)
        list.adapter = adapter
        // The spacing is read once; only the width and the photo list are observed.
        adapter.space = viewModel.itemSpace
        adapter.onClick = { viewModel.openPhoto(it) }
        viewModel.getItemWidth().observe(viewLifecycleOwner) {
            // A null width becomes 0, which makes the binder fall back to full-width items with
            // the fixed thumbnail height.
            adapter.itemWidth = it ?: 0
            adapter.notifyDataSetChanged()
        }
        viewModel.getPhotos().observe(viewLifecycleOwner) {
            // The whole list is replaced, so every item is rebound.
            adapter.photos = it ?: emptyList()
            adapter.notifyDataSetChanged()
        }
    }

    override fun handleBackPressed() {
        requireActivity().finish()
    }

    private class ThumbnailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var photos: List<MediaItem> = emptyList()
        var itemWidth = 0
        var space = 0
        var onClick: (Int) -> Unit = {}

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = ImageView(parent.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            // An anonymous holder is enough because the binder reaches the image through itemView.
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            val item = photos[position]
            // Items keep a 4:3 shape, so a 400-pixel-wide item is 300 pixels high. Until a width
            // is known, the fixed dimension is used instead.
            val height = if (itemWidth > 0) itemWidth * 3 / 4
                else image.resources.getDimensionPixelSize(R.dimen.thumbnail_item_height)
            image.layoutParams = RecyclerView.LayoutParams(
                if (itemWidth > 0) itemWidth else ViewGroup.LayoutParams.MATCH_PARENT, height)
            // Half the spacing on every side leaves a full gap between neighbours and half a gap
            // at the grid's edges.
            image.setPadding(space / 2, space / 2, space / 2, space / 2)
            // The photo's position label becomes its accessibility description.
            image.contentDescription = image.resources.getString(item.position.resId)
            val request = Glide.with(image)
            (if (item.isLocalFile) request.load(item.file) else request.load(item.displayPath))
                .placeholder(R.drawable.anchor_photo_placeholder).into(image)
            // The position is read at click time rather than bind time, because it can change
            // after the item was bound.
            image.setOnClickListener { onClick(holder.adapterPosition) }
        }

        override fun getItemCount() = photos.size
    }

    companion object {
        const val TAG = "fragment_thumbnail"

        @JvmStatic
        fun show(fm: FragmentManager, containerId: Int) {
            // When the tagged fragment is added and already fills the container, nothing happens,
            // so repeated calls do not recreate it.
            if (fm.findFragmentByTag(TAG)?.isAdded == true && fm.findFragmentById(containerId) is ThumbnailFragment) return
            // commitAllowingStateLoss lets this run after the activity's state was saved, but then
            // the change is not restored if the activity is recreated.
            fm.beginTransaction().replace(containerId, ThumbnailFragment(), TAG).commitAllowingStateLoss()
        }
    }
}
