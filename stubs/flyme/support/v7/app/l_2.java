package flyme.support.v7.app;

import android.content.DialogInterface;

import java.util.Map;

/** Stand-in for the Flyme support library's policy-dialog holder: its result callback h_2. */
public class l_2 {

    /** The result of a policy (withdrawal) dialog. */
    public interface h_2 {
        void b(DialogInterface dialog, boolean isCheck, boolean isCacheUserAgreement);

        void a(DialogInterface dialog, boolean isCheck, boolean isCacheUserAgreement, Map responseResult);
    }
}
