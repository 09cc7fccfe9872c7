// Stands in for the Flyme system-account SDK: the account signed in on the phone. It asks the
// stand-in account service (stubs/.../stub/server) for that account's token and user info, at the
// account host that ServerUrls points at this machine. Callbacks come on the main thread.
package m4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meizu.flyme.find.util.ServerUrls;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AccountApi {
    private static final String HOST = "https://member.vendor.example";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String scope;

    public AccountApi(Context context, String scope) {
        this.scope = scope;
    }

    /** The phone's account: onAccount with its token, or onError when none is signed in. */
    public void login(boolean interactive, Object activity, final AccountCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object[] reply = request("/account/system", "scope=" + scope);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = (JSONObject) reply[1];
                        if ((Integer) reply[0] == 200 && json != null && json.has("access_token")) {
                            callback.onAccount(json.optString("access_token"), json.optString("refresh_token"));
                        } else {
                            callback.onError(0, null, json == null ? "no answer" : json.optString("error_description"));
                        }
                    }
                });
            }
        }).start();
    }

    public void getUserInfo(final String token, final UserInfoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object[] reply = request("/account/userinfo", "access_token=" + encode(token));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = (JSONObject) reply[1];
                        if ((Integer) reply[0] == 200 && json != null) {
                            callback.onSuccess(json);
                        } else {
                            callback.onFailure((Integer) reply[0], json == null ? "no answer" : json.optString("error_description"));
                        }
                    }
                });
            }
        }).start();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** {HTTP status, JSON body or null}; status -1 when there is no answer. */
    private static Object[] request(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ServerUrls.resolve(HOST + path)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
            }
            String body = buffer.toString("UTF-8");
            return new Object[]{code, body.isEmpty() ? null : new JSONObject(body)};
        } catch (Exception e) {
            return new Object[]{-1, null};
        }
    }
}
