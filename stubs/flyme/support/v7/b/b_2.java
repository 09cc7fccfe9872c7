package flyme.support.v7.b;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Stand-in for the Flyme support library's pressed-state background of a bar button: clear at
 * rest, a translucent shade while pressed.
 */
public class b_2 extends StateListDrawable {

    public b_2(View view) {
        addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.argb(0x33, 0, 0, 0)));
        addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
    }
}
