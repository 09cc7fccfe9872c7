/*
 * The constructor fills in the current password and shows the dialog straight away; the caller's
 * listener reads getPassword when the play button is pressed.
 */
package la;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.meizu.flyme.find.R;

/** Asks for the password the lost phone shows while it rings; shown when built. */
public class PlaySoundDialog {
    private final EditText passwordEdit;

    public PlaySoundDialog(boolean lost, String password, Context context,
                           DialogInterface.OnClickListener listener) {
        passwordEdit = new EditText(context);
        // This brings up the numeric keyboard for typing.
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordEdit.setText(password);
        passwordEdit.setSelection(passwordEdit.getText().length());
        new AlertDialog.Builder(context)
                .setTitle(lost ? R.string.edit_sound : R.string.play_sound)
                .setView(passwordEdit)
                .setPositiveButton(R.string.play_sound, listener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public String getPassword() {
        // The value is trimmed, so blank input comes back as "".
        return passwordEdit.getText().toString().trim();
    }
}
