package flyme.support.v7.app;

/** Stand-in for the Flyme support library's listener of a dismissable bottom popup. */
public interface PopupDismissListener {

    void onDismissTriggered();

    void onDragProgress(float progress);

    void dismiss(boolean animate);
}
