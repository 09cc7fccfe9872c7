/*
 * Sends the phone card's commands as one process-wide instance. Each call converts the Phone to
 * bound device info with PhoneConverter and hands it to AccountManager, which sends it and reports
 * back. The photo command also takes a handler and a callback for its own result. The legal
 * statement is read from the application's string resources.
 */
package q6;

import android.content.Context;
import android.os.Handler;

import com.meizu.flyme.find.AccountManager;
import com.meizu.flyme.find.PhoneLocationApplication;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.device.Phone;

import w7.PhoneConverter;

/**
 * Sends the phone card's commands through AccountManager, whose handler gets each command's result
 * (16 sent, 17 failed, arg2 the command).
 */
public class CommandService {
    private static CommandService instance;

    /**
     * Created lazily on the first call; synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized CommandService getInstance() {
        if (instance == null) {
            instance = new CommandService();
        }
        return instance;
    }

    /** The statement the user agrees to before a photo is taken; agreement is kept per text. */
    public String getLegalStatement() {
        Context context = PhoneLocationApplication.getInstance();
        // Before the application instance exists the statement is an empty string.
        return context == null ? "" : context.getString(R.string.dialog_disclaimer_content);
    }

    public void sendCommand(int cmd, Phone phone, String param) {
        // Returns at once; the result arrives on AccountManager's handler, as the class comment
        // describes.
        AccountManager.getInstance().sendCommand(cmd, PhoneConverter.toBoundDeviceInfo(phone), param);
    }

    /** Command 32, take a photo; the callback gets its result on the handler. */
    public void sendCommandWithCallback(Handler handler, Phone phone, AccountManager.ResultCallback callback) {
        AccountManager.getInstance().requestTakePhoto(handler, PhoneConverter.toBoundDeviceInfo(phone), callback);
    }
}
