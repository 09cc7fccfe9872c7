package flyme.support.v7.app;

import android.content.DialogInterface;

import java.util.Map;

/** Stand-in for the Flyme support library's default body of l_2.h_2's server-result call. */
public class m_2 {

    /** The default reaction to the server's answer: nothing beyond what b() did. */
    public static void a(l_2.h_2 callback, DialogInterface dialog, boolean isCheck,
            boolean isCacheUserAgreement, Map responseResult) {
    }
}
