/*
 * Builds a new BoundDeviceInfo from a Phone by copying its fields, turning the brand flag into 1
 * or 0 and rebuilding the feature mask bit by bit.
 */
package w7;

import com.meizu.flyme.find.device.Phone;
import com.meizu.flyme.find.info.BoundDeviceInfo;

/** A Phone of the device cards as the BoundDeviceInfo that the phone screens and commands take. */
public class PhoneConverter {

    public static BoundDeviceInfo toBoundDeviceInfo(Phone phone) {
        BoundDeviceInfo info = new BoundDeviceInfo();
        info.name = phone.getName();
        info.imei = phone.getImei();
        info.sn = phone.getSn();
        info.device = phone.getDeviceId();
        info.power = phone.getPower();
        info.online = phone.isOnline();
        info.international = phone.isInternational();
        info.smsPhoneNumber = phone.getSmsPhoneNumber();
        info.brand = phone.isBrand() ? 1 : 0;
        info.locationSwitch = phone.getLockStatus();
        // Tests the single-bit flags 1<<0 up to 1<<30 and sets each one the phone reports; a phone
        // with flags 1 and 4 adds 5 to the mask.
        for (int bit = 0; bit < 31; bit++) {
            if (phone.hasFeature(1 << bit)) {
                info.feature |= 1 << bit;
            }
        }
        return info;
    }
}
