/*
 * The subclasses only tag which request a step belongs to, so an observer can tell them apart by
 * type. The gallery model passes either (true, true) or (false, false).
 */
package gallery

/**
 * A step of a photo request: loading while it runs (showing when a dialog should tell of it), not
 * loading when it has ended.
 */
open class LoadEvent(val isLoading: Boolean?, val isShowing: Boolean?)

class LoadPhotoEvent(isLoading: Boolean?, isShowing: Boolean?) : LoadEvent(isLoading, isShowing)

class AddPhotoEvent(isLoading: Boolean?, isShowing: Boolean?) : LoadEvent(isLoading, isShowing)

class DeletePhotoEvent(isLoading: Boolean?, isShowing: Boolean?) : LoadEvent(isLoading, isShowing)
