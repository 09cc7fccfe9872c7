/*
 * Only onSingleTap must be implemented; onRestore and onClose default to doing nothing.
 */
package photoviewer;

public interface SingleTapListener {
    void onSingleTap();

    /** The photo went back to its fitted size. */
    default void onRestore() {
    }

    /** The photo was pushed out of its fitted size to be closed. */
    default void onClose() {
    }
}
