package y7;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.meizu.flyme.find.device.Device;

import flyme.support.v7.app.AppCompatActivity;

/** The devices screen's state shared by its cards: the device shown now (null when none). */
public class DeviceViewModel extends ViewModel {
    private final MutableLiveData<Device> currentDevice = new MutableLiveData<>();

    /** The screen's one instance, kept across configuration changes. */
    public static DeviceViewModel of(AppCompatActivity activity) {
        return new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(DeviceViewModel.class);
    }

    public MutableLiveData<Device> getCurrentDevice() {
        return currentDevice;
    }
}
