// Stands in for the Flyme system-account SDK's sign-in callback.
package m4;

import android.content.Intent;

public interface AccountCallback {
    void onAccount(String token, String refreshToken);

    void onError(int operation, String token, String errInfo);

    void onIntent(Intent intent);
}
