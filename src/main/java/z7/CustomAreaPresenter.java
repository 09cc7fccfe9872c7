/*
 * Keeps the parking-notice list in one process-wide instance. A LiveData holds the full list, with
 * the built-in car entry always at index 0, and SharedPreferences holds only the user's entries as
 * Gson JSON. load rebuilds the list from storage; adding and removing work on a copy of the
 * current value, save everything after index 0 and publish the copy on the main thread.
 */
package z7;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.ui.parking.ParkingPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The car's parking-notice areas: the built-in one where the car parks, first, then the places the
 * user added (at most MAX_AREAS in all), kept on the phone.
 */
public class CustomAreaPresenter {
    /**
     * Counts the built-in entry too, so the user can add at most 10.
     */
    public static final int MAX_AREAS = 11;
    private static final String PREFS = "custom_area";
    private static final String KEY_AREAS = "areas";
    private static CustomAreaPresenter instance;

    private final MutableLiveData<List<ParkingPosition>> areas = new MutableLiveData<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CustomAreaPresenter() {
    }

    public static synchronized CustomAreaPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new CustomAreaPresenter();
        }
        return instance;
    }

    public MutableLiveData<List<ParkingPosition>> getAreas() {
        return areas;
    }

    public List<ParkingPosition> load(Context context) {
        List<ParkingPosition> list = new ArrayList<>();
        // The built-in entry has empty coordinates and id 0, so added ids start at 1.
        list.add(new ParkingPosition(context.getString(R.string.parking_area_car), "", "", 0));
        list.addAll(readCustomAreas(context));
        publish(list);
        return list;
    }

    /** Adds a place after the others; refused (false) when it is missing or the list is full. */
    public void addArea(Context context, ParkingPosition position, Consumer<Boolean> callback) {
        List<ParkingPosition> current = currentList(context);
        boolean added = position != null && current.size() < MAX_AREAS;
        if (added) {
            // New ids are the largest existing id plus one: with ids 0, 1 and 3 the new area gets
            // 4, so a removed id isn't reused while a higher one remains.
            int id = 0;
            for (ParkingPosition each : current) {
                id = Math.max(id, each.getId());
            }
            current.add(new ParkingPosition(position.getTitle(), position.getLatitude(),
                    position.getLongitude(), id + 1));
            save(context, current.subList(1, current.size()));
            publish(current);
        }
        if (callback != null) {
            // The callback runs even when the add is refused, with false, on the caller's thread.
            callback.accept(added);
        }
    }

    /** A tap on an added place offers to remove it; the built-in first one stays. */
    public void onItemClick(Activity activity, int position) {
        List<ParkingPosition> current = currentList(activity);
        // Index 0 is the built-in entry and can't be removed; indexes outside the list do nothing.
        if (position <= 0 || position >= current.size()) {
            return;
        }
        final ParkingPosition target = current.get(position);
        // The entry is captured now, and removeArea finds it again in the list current at confirm
        // time, so removal doesn't rely on the tapped index staying valid.
        new flyme.support.v7.app.a_2.a_3(activity)
                .u(R.string.custom_area_delete_title)
                .m(R.string.custom_area_delete_content)
                .n(R.string.cancel, null)
                .s(R.string.delete, (dialog, which) -> removeArea(activity, target))
                .x();
    }

    private void removeArea(Context context, ParkingPosition target) {
        List<ParkingPosition> current = currentList(context);
        if (current.remove(target)) {
            save(context, current.subList(1, current.size()));
            publish(current);
        }
    }

    private List<ParkingPosition> currentList(Context context) {
        List<ParkingPosition> value = areas.getValue();
        if (value == null) {
            // Nothing published yet, so storage is read first, which also publishes.
            value = load(context);
        }
        // A copy, so edits never touch the list observers already hold.
        return new ArrayList<>(value);
    }

    private List<ParkingPosition> readCustomAreas(Context context) {
        String json = prefs(context).getString(KEY_AREAS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            List<ParkingPosition> list = new Gson().fromJson(json,
                    new TypeToken<ArrayList<ParkingPosition>>() {}.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private void save(Context context, List<ParkingPosition> customAreas) {
        // The subList view is copied into a plain ArrayList before Gson writes it; apply saves in
        // the background.
        prefs(context).edit().putString(KEY_AREAS, new Gson().toJson(new ArrayList<>(customAreas))).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void publish(List<ParkingPosition> list) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            areas.setValue(list);
        } else {
            // setValue must run on the main thread, so calls from other threads are posted there.
            mainHandler.post(() -> areas.setValue(list));
        }
    }
}
