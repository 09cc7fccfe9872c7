package photoviewer;

public interface SingleTapListener {
    void onSingleTap();
}
