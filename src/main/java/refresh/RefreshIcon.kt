/*
 * An ImageView preset with the platform's sync drawable.
 */
package refresh

import android.content.Context
import android.widget.ImageView

/** The title bar's refresh button. */
class RefreshIcon(context: Context) : ImageView(context) {

    init {
        setImageResource(android.R.drawable.ic_popup_sync)
    }
}
