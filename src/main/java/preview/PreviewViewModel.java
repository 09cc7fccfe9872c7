/*
 * Lets the preview and the thumbnail list share state through one ViewModel per owner, obtained
 * with get. The preview sets the current page, and the list records where each thumbnail sits on
 * screen. The zoom reads that rect back for the page shown. Rects are copied in and out, so no
 * caller holds the stored instance. The visibility value is exposed as mutable so either side can
 * write it.
 */
package preview;

import android.graphics.Rect;
import android.util.SparseArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * What the photo preview's zoom shares with the thumbnail list: the page shown, the on-screen rect
 * of each thumbnail, and whether the thumbnail under the moving image is hidden.
 */
public class PreviewViewModel extends ViewModel {
    private final MutableLiveData<Integer> thumbVisibility = new MutableLiveData<>();
    private final MutableLiveData<Integer> currentPosition = new MutableLiveData<>();
    /**
     * Holds only positions whose thumbnail has a non-empty rect on screen.
     */
    private final SparseArray<Rect> thumbRects = new SparseArray<>();

    public static PreviewViewModel get(ViewModelStoreOwner owner) {
        // Returns the same instance for the same owner. NewInstanceFactory builds it through the
        // no-argument constructor.
        return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(PreviewViewModel.class);
    }

    public MutableLiveData<Integer> getThumbVisibility() {
        return thumbVisibility;
    }

    public LiveData<Integer> getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition.setValue(position);
    }

    /** Records the screen rect of the thumbnail at a position; null or empty when it leaves the screen. */
    public void setThumbRect(int position, Rect rect) {
        if (rect == null || rect.isEmpty()) {
            thumbRects.remove(position);
        } else {
            // A copy, so later changes to the caller's Rect do not move the stored one.
            thumbRects.put(position, new Rect(rect));
        }
    }

    /** The screen rect of the thumbnail at a position; empty when it is not on screen. */
    public Rect getThumbRect(Integer position) {
        Rect rect = position == null ? null : thumbRects.get(position);
        // A null position or an unknown position gives a new empty Rect. Otherwise a copy is
        // returned, so callers can change it freely.
        return rect == null ? new Rect() : new Rect(rect);
    }
}
