/*
 * Shows the gallery's photos in a ViewPager, one page each, and keeps the page in step with
 * GalleryViewModel. Swiping writes the page index to the view model, and the delete button deletes
 * the photo at the current page. Each new photo list rebuilds every page and then moves the pager
 * to the view model's index. show opens the fragment with a starting index, which is read back
 * from the arguments when the view is created. Back is handled by returning the gallery to its
 * list.
 */
package photos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.meizu.flyme.find.R
import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem
import gallery.GalleryViewModel

/**
 * One parking photo at a time, swiped through, with a delete button; Back returns to the list.
 */
class PhotoPagerFragment : Fragment(), BackPressHandler {
    private val adapter = PhotoAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_parking_photo_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = GalleryViewModel.get(requireActivity())
        val pager = view.findViewById<ViewPager>(R.id.photo_pager)
        pager.adapter = adapter
        // Keeps the view model's index current, because the photos observer restores the pager to
        // that index after each change.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                viewModel.setCurrentPosition(position)
            }
        })
        view.findViewById<View>(R.id.photo_pager_delete).setOnClickListener {
            // Deletes by the current page index, which matches the photo list last given to the
            // adapter.
            viewModel.deletePhoto(pager.currentItem)
        }
        // The list is set and the pages rebuilt before the index is set, so the index applies to
        // the new page count. After a delete this can land on a different photo at the same index.
        viewModel.getPhotos().observe(viewLifecycleOwner) {
            adapter.photos = it ?: emptyList()
            adapter.notifyDataSetChanged()
            pager.currentItem = viewModel.getCurrentPosition()
        }
        // Starting page from show's arguments, or 0 when there are none.
        pager.currentItem = arguments?.getInt("position") ?: 0
    }

    override fun handleBackPressed() {
        GalleryViewModel.get(requireActivity()).showList()
    }

    private class PhotoAdapter : PagerAdapter() {
        var photos: List<MediaItem> = emptyList()

        override fun getCount() = photos.size

        /**
         * Each page object is its ImageView, as returned by instantiateItem.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj

        // Pages are rebuilt on every change, so a deleted photo's page goes.
        override fun getItemPosition(obj: Any) = POSITION_NONE

        /**
         * Local files load from disk and other photos from their display path, both through Glide.
         * The description comes from the photo's position label.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(container.context)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            val item = photos[position]
            image.contentDescription = container.resources.getString(item.position.resId)
            val request = Glide.with(image)
            (if (item.isLocalFile) request.load(item.file) else request.load(item.displayPath)).into(image)
            container.addView(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        const val TAG = "fragment_photo_pager"

        @JvmStatic
        fun show(fm: FragmentManager, containerId: Int, currentPosition: Int) {
            val fragment = PhotoPagerFragment()
            fragment.arguments = Bundle().apply { putInt("position", currentPosition) }
            // Replaces whatever the container holds. commitAllowingStateLoss lets this run even
            // after the activity has saved its state, at the risk of the change being lost.
            fm.beginTransaction().replace(containerId, fragment, TAG).commitAllowingStateLoss()
        }
    }
}
