/*
 * The constructor builds the field and shows the dialog straight away. The caller's listener reads
 * getInputText when the confirm button is pressed, and cancel only closes the dialog.
 */
package la;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.meizu.flyme.find.R;

/** One line of text to edit, at most maxLength characters; shown when built. */
public class InputDialog {
    private final EditText inputEdit;

    public InputDialog(String title, int maxLength, Context context,
                       DialogInterface.OnClickListener listener, int hintRes, String text) {
        inputEdit = new EditText(context);
        inputEdit.setSingleLine(true);
        // TextView applies these filters to setText as well, so a starting text longer than
        // maxLength is cut too.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        inputEdit.setHint(hintRes);
        inputEdit.setText(text);
        // This puts the cursor after the existing text.
        inputEdit.setSelection(inputEdit.getText().length());
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(inputEdit)
                .setPositiveButton(R.string.sure, listener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public String getInputText() {
        // The text is trimmed, so input made only of spaces comes back as "".
        return inputEdit.getText().toString().trim();
    }
}
