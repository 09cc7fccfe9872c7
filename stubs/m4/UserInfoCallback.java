// Stands in for the Flyme system-account SDK's user-info callback.
package m4;

import org.json.JSONObject;

public interface UserInfoCallback {
    void onSuccess(JSONObject response);

    void onFailure(int code, String errMsg);
}
