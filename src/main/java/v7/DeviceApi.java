/*
 * Connects the card's Phone model to FindPhoneApi. It converts the phone into the device info that
 * the service takes and returns the service's result. The last return code can be read afterwards.
 */
package v7;

import android.content.Context;

import com.meizu.flyme.find.device.Phone;
import com.meizu.flyme.find.info.DeviceBaseInfo;
import com.meizu.flyme.find.util.FindPhoneApi;

import w7.PhoneConverter;

/** The card's direct calls to the find-phone service (run off the main thread). */
public class DeviceApi {

    public static Integer sendOperate(Context context, int op, Phone phone, String tag) {
        return FindPhoneApi.operatePhone(context, op,
                DeviceBaseInfo.fromBoundDevice(PhoneConverter.toBoundDeviceInfo(phone)), tag, "");
    }

    public static int getLastErrorCode() {
        return FindPhoneApi.getLastReturnCode();
    }
}
