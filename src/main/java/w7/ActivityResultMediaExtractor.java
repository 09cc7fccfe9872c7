package w7;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.meizu.flyme.find.ui.thumbnails.bean.MediaItem;

import java.util.ArrayList;
import java.util.List;

/** The images a picker returned, from the result's ClipData or else its data URI. */
public class ActivityResultMediaExtractor {

    public static List<MediaItem> extract(Intent data) {
        List<MediaItem> items = new ArrayList<>();
        if (data == null) {
            return items;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    items.add(new MediaItem(uri, ""));
                }
            }
        } else if (data.getData() != null) {
            items.add(new MediaItem(data.getData(), ""));
        }
        return items;
    }
}
