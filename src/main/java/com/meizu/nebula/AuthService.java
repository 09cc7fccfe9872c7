/*
 * Runs the login handshake on the push channel. It waits until a uid has arrived as event 4 and
 * the transport reports CONNECTED. Then it builds an AUTH request, sends it through the agent's
 * transaction manager and reads the reply in the transaction callback. A 401 or 407 reply with a
 * new realm and nonce is cached in shared preferences and starts another attempt. A 200 reply
 * hands the request's token to Cryptor, and each final outcome is posted as AUTH_CHANGED.
 */
package com.meizu.nebula;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.meizu.nebula.event.Event;
import com.meizu.nebula.event.EventCore;
import com.meizu.nebula.event.IListener;
import com.meizu.nebula.event.NetService;
import com.meizu.nebula.net.Channel;
import com.meizu.nebula.proto.AuthMessage.AuthRequest;
import com.meizu.nebula.proto.AuthMessage.AuthResponse;
import com.meizu.nebula.proto.AuthMessage.Param;
import com.meizu.nebula.proto.Header;
import com.meizu.nebula.proto.PushMessage.Message;
import com.meizu.nebula.transaction.Transaction;
import com.meizu.nebula.transaction.TransactionManager.ICallback;
import com.meizu.nebula.transaction.TransactionManager.ITransportCallback;
import com.meizu.nebula.transport.Redirector;
import com.meizu.nebula.util.Md5;
import com.meizu.nebula.util.NebulaLogger;
import com.meizu.nebula.util.Utility;
import com.meizu.push.crypto.Cryptor;

public class AuthService implements INebulaService, IListener, ICallback, ITransportCallback {
    private String mTag = "AuthService";
    /**
     * Last transport state passed in by NebulaAgent; check() sends nothing unless it is CONNECTED.
     */
    private Channel.State mState;
    /**
     * Set when a request is sent and cleared when its transaction reports back or the channel
     * disconnects, so startAuth cannot send a second request while one is pending.
     */
    private boolean mAlready;
    /**
     * Realm and nonce from the last 401/407 reply, persisted under the two keys below so a restart
     * can sign its first request instead of sending an empty token.
     */
    private String mRealm;
    private String mNonce;
    private String mUid;
    /**
     * Filled only by event 3, whose listener is registered only on the first device branch; only
     * that branch's hash reads it.
     */
    private String mSn;
    private SharedPreferences mRedirectPreferences;
    private String mKeyNonce = "redirect_nonce";
    private String mKeyRealm = "redirect_realm";
    private NebulaAgent mNebulaAgent;
    private Handler mHandler;


    AuthService(NebulaAgent nebulaAgent) {
        mNebulaAgent = nebulaAgent;
    }

    @Override
    public void start() {
        NebulaLogger.d(mTag, "[start]");
        mAlready = false;
        // Retries from callbacks are posted here to run on the EventCore looper, so EventCore must
        // already be started, which NebulaAgent.start ensures.
        mHandler = new Handler(EventCore.getInstance().getLooper());
        mRedirectPreferences = EventCore.getInstance().getContext()
                .getSharedPreferences(Constant.REDIRECT_CACHE_PREF_NAME, Context.MODE_PRIVATE);
        if (mRedirectPreferences != null) {
            mNonce = mRedirectPreferences.getString(mKeyNonce, null);
            mRealm = mRedirectPreferences.getString(mKeyRealm, null);
        }
        // Without this registration the AUTH reply would never reach onStateChanged(Transaction).
        mNebulaAgent.registerCallback(this, Header.Signal.AUTH);
        if (Utility.isMeizuDevice() && !Utility.isFlymeRom()) {
            EventCore.getInstance().registerListener(3, this, true);
        }
        // Registered on every device because the uid from event 4 is what makes check() pass.
        EventCore.getInstance().registerListener(4, this, true);
    }

    @Override
    public void stop() {
        NebulaLogger.d(mTag, "[stop]");
        // Mirrors start, including its device condition, so each listener that was added is
        // removed.
        EventCore.getInstance().unregisterListener(4, this);
        if (Utility.isMeizuDevice() && !Utility.isFlymeRom()) {
            EventCore.getInstance().unregisterListener(3, this);
        }
        mNebulaAgent.unregisterCallback(this, Header.Signal.AUTH);
    }

    @Override
    public void onPushMessage(Message.Content.MsgType msgType, com.google.protobuf.Message payload) {
    }

    @Override
    public void onEvent(Event event) {
        // A uid triggers an attempt at once; if the channel is not yet connected, startAuth
        // returns quietly and the later CONNECTED callback retries. Event 3 only stores mSn, so if
        // it arrives after the uid, the hash concatenates the text null.
        if (event.getId() == 4) {
            mUid = (String) event.getData();
            startAuth();
        } else if (event.getId() == 3) {
            mSn = (String) event.getData();
        }
    }

    @Override
    public void onStateChanged(Channel.State state) {
        mState = state;
        if (mState == Channel.State.DISCONNECTED) {
            // Lets the next connection authenticate even if the earlier request never got a reply.
            mAlready = false;
        } else if (mState == Channel.State.CONNECTED) {
            // Posted rather than called directly, so startAuth runs on the event looper and not on
            // the thread that reported the state.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startAuth();
                }
            });

        }
    }

    private boolean check() {
        return !TextUtils.isEmpty(mUid)
                && mState == Channel.State.CONNECTED
                && !mAlready;
    }

    final void startAuth() {
        if (!check()) {
            return;
        }
        // Set before the request is built so a re-entry finds the guard already closed.
        mAlready = true;
        AuthRequest.Builder requestBuilder = AuthRequest.newBuilder();
        requestBuilder.setUsername(mUid);
        requestBuilder.setUid(mUid);
        String token = "";
        // With no cached realm and nonce the request goes out with an empty token and no params. A
        // 401/407 reply carrying both fills them and leads to another attempt.
        if (!TextUtils.isEmpty(mRealm) && !TextUtils.isEmpty(mNonce)) {
            if (Utility.isMeizuDevice() && !Utility.isFlymeRom()) {
                requestBuilder.setAlgorithm(AuthRequest.Algorithm.MD5_MEIZU);
                // With uid u, realm r, sn s and nonce n, inner is md5hex("u:r:s") and the token is
                // md5hex(inner + ":u:r:s:n").
                String md5 = Md5.md5Hex((mUid + ":" + mRealm + ":" + mSn).getBytes());
                token = Md5.md5Hex((md5 + ":" + mUid + ":" + mRealm + ":" + mSn + ":" + mNonce).getBytes());

            } else {
                requestBuilder.setAlgorithm(AuthRequest.Algorithm.MD5_DAA);
                // Salt and rule come from the last REDIRECT_MD5_DAA_CHANGED event. Without them a
                // redirect is requested and this attempt still goes out with an empty token.
                Event event = EventCore.getInstance().getEvent(NebulaId.REDIRECT_MD5_DAA_CHANGED);
                if(event == null || event.getData() == null) {
                    EventCore.getInstance().post(new Event(NebulaId.REQUEST_REDIRECT));
                } else {
                    Redirector.Md5DaaData md5Data = (Redirector.Md5DaaData) event.getData();
                    String rule = md5Data.getRule();
                    String salt = md5Data.getSalt();

                    if (!TextUtils.isEmpty(salt) && !TextUtils.isEmpty(rule)) {
                        StringBuilder stringBuilder = new StringBuilder();
                        // The hash is md5hex of "salt:uid:nonce".
                        byte[] md5 = (salt + ":" + mUid + ":" + mNonce).getBytes();
                        String hash = Md5.md5Hex(md5);
                        // Each 'h' appends the hash, each 's' the salt, and a colon follows every
                        // position but the last, so rule "hsh" gives hash:salt:hash. Any other
                        // character appends nothing but still gets its colon.
                        for (int i = 0; i < rule.length(); i++) {
                            if ('h' == rule.charAt(i)) {
                                stringBuilder.append(hash);
                            } else if ('s' == rule.charAt(i)) {
                                stringBuilder.append(salt);
                            }
                            if (i < rule.length() - 1) {
                                stringBuilder.append(":");
                            }
                        }

                        token = Md5.md5Hex(stringBuilder.toString().getBytes());
                    } else {
                        EventCore.getInstance().post(new Event(NebulaId.REQUEST_REDIRECT));
                    }
                }
            }
        }

        requestBuilder.setToken(token);
        // The ping and network params are attached only to signed requests.
        if (!TextUtils.isEmpty(token)) {
            // 设置心跳间隔
            Param.Builder paramBuilder = Param.newBuilder();
            paramBuilder.setName("ping");
            paramBuilder.setValue(String.valueOf(mNebulaAgent.mTransactionManager.getTransportManager().getKaInterval()));
            requestBuilder.addOtherInfo(paramBuilder.build());

            // Event 1's data is read as NetworkData; when it is absent, no network param is added.
            Event networkEvent = EventCore.getInstance().getEvent(1);
            if (networkEvent != null && networkEvent.getData() != null) {
                NetService.NetworkData networkData = (NetService.NetworkData) networkEvent.getData();
                paramBuilder = Param.newBuilder();
                paramBuilder.setName("network");
                NetService.NetworkType networkType = networkData.getType();
                // WiFi is sent as 4, 4G as 3, 3G as 2, 2G as 1 and every other type as 0.
                if (networkType == NetService.NetworkType.WIFI) {
                    paramBuilder.setValue(String.valueOf(4));
                } else if (networkType == NetService.NetworkType.WIRELESS_4G) {
                    paramBuilder.setValue(String.valueOf(3));
                } else if (networkType == NetService.NetworkType.WIRELESS_3G) {
                    paramBuilder.setValue(String.valueOf(2));
                } else if (networkType == NetService.NetworkType.WIRELESS_2G) {
                    paramBuilder.setValue(String.valueOf(1));
                } else {
                    paramBuilder.setValue(String.valueOf(0));
                }
                requestBuilder.addOtherInfo(paramBuilder);
            }
        }

        NebulaLogger.i(mTag, "[startAuth] algorithm = " + requestBuilder.getAlgorithm() + "; realm = " + mRealm + "; mNonce = " + mNonce);
        // No cid is passed; the reply comes back through the AUTH callback registered in start().
        mNebulaAgent.mTransactionManager.sendRequest(Header.Signal.AUTH, null, requestBuilder.build());
    }

    @Override
    public void onStateChanged(Transaction transaction) {
        // Cleared on every completion, even one without a response, so a later uid event or
        // connect can try again.
        mAlready = false;
        if (transaction.getResponse() == null) {
            return;
        }
        AuthResponse response = (AuthResponse) transaction.getResponse();
        if (response.getStatus() == 200) {
            // The token that earned the 200 becomes the Cryptor key.
            Cryptor.setKey(((AuthRequest) transaction.getRequest()).getToken());

            Event evt = new Event(NebulaId.AUTH_CHANGED);
            evt.setData(Boolean.valueOf(true));
            EventCore.getInstance().post(evt);

        } else if (response.getStatus() == 401 || response.getStatus() == 407) {
            // A 401/407 without both realm and nonce posts nothing and does not retry.
            boolean hasNonce = response.hasRealm() && response.hasNonce();
            if (hasNonce) {
                String realm = response.getRealm();
                String nonce = response.getNonce();
                // The same realm and nonce mean the signed token itself was rejected, so failure
                // is reported instead of looping. New values are saved and tried once.
                if (Utility.isSame(realm, mRealm) && Utility.isSame(nonce, mNonce)) {
                    Event evt = new Event(NebulaId.AUTH_CHANGED);
                    evt.setData(Boolean.valueOf(false));
                    EventCore.getInstance().post(evt);
                } else {
                    mRealm = realm;
                    mNonce = nonce;
                    if (mRedirectPreferences != null) {
                        // Saved so the next start() signs its first request with them.
                        mRedirectPreferences.edit().putString(mKeyNonce, mNonce).putString(mKeyRealm, mRealm).apply();
                    }
                    // The retry is posted from the callback; mAlready was already cleared above,
                    // so check() lets it through.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startAuth();
                        }
                    });
                }
            }
        } else {
            // Any other status counts as a failed login.
            Event evt = new Event(NebulaId.AUTH_CHANGED);
            evt.setData(Boolean.valueOf(false));
            EventCore.getInstance().post(evt);
        }
    }

}
