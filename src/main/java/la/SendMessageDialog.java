/*
 * The constructor builds the dialog, and show() displays it separately. Pressing send cleans the
 * text and passes it to CommandService as command 1 for the given phone. Text that ends up empty
 * sends nothing and shows a failure notice anchored at the given view instead.
 */
package la;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.device.Phone;
import com.meizu.flyme.find.util.SlideNoticeUtil;

import q6.CommandService;

/** A message of at most 76 characters to show on the phone, sent as command 1. */
public class SendMessageDialog {
    private static final int MESSAGE_MAX_LENGTH = 76;
    private final AlertDialog dialog;

    public SendMessageDialog(Activity activity, View view, Phone phone) {
        EditText messageEdit = new EditText(activity);
        // The 76-character cap counts newlines too; since they are removed before sending, the
        // sent message can be shorter than what was typed.
        messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MESSAGE_MAX_LENGTH)});
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.message_dialog_title)
                .setView(messageEdit)
                .setPositiveButton(R.string.send, (d, which) -> {
                    // The text is trimmed first and then loses every newline; for example, "
                    // hi\nthere " becomes "hithere".
                    String message = messageEdit.getText().toString().trim().replace("\n", "");
                    // Text made only of spaces or newlines is empty at this point.
                    if (!TextUtils.isEmpty(message)) {
                        CommandService.getInstance().sendCommand(1, phone, message);
                    } else {
                        SlideNoticeUtil.showNotice(activity,
                                activity.getString(R.string.sendOperaFailureHint), view, false, true);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
