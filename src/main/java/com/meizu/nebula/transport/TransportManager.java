/*
 * Owns the Nebula transport: one reactor, one NebulaChannel, a heartbeat, a reconnect Watcher, a
 * redirector and a hop racer. Hop selection, network availability and auth state arrive as events
 * 10, 1 and 12. A selected hop can trigger an immediate reconnect, network changes start or stop
 * the Watcher, and a false auth state drops the connection. Connect, reconnect and send all run on
 * the reactor thread, whichever thread calls them.
 */
package com.meizu.nebula.transport;

import com.google.protobuf.Message;
import com.meizu.cloud.common.phone.PhoneUtils;
import com.meizu.nebula.INebulaService;
import com.meizu.nebula.common.Hop;
import com.meizu.nebula.event.Event;
import com.meizu.nebula.event.EventCore;
import com.meizu.nebula.event.IListener;
import com.meizu.nebula.event.NetService$NetworkData;
import com.meizu.nebula.net.Channel$State;
import com.meizu.nebula.net.Reactor;
import com.meizu.nebula.proto.Header$Signal;

public class TransportManager implements INebulaService,IListener{
    public TransportManager(TransportManager$ICallback cb){
        mConfig = new TransportManager$Config(this, cb);
        mReactor = new Reactor();
        mHeartbeat = new Heartbeat(this);
        mWatcher = new Watcher(this);
        mRedirector = new Redirector();
        mHopRacer = new HopRacer(mReactor);
        // The channel is built last, with a callback bound to this manager through which it
        // reaches the heartbeat, Watcher and config.
        mChannel = new TransportManager$NebulaChannel(this, mReactor,new TransportManager$NebulaChannelCallback(this));
    }

    private final String mTag = "TransportManager";

    TransportManager$NebulaChannel mChannel;
    Reactor mReactor;
    NetService$NetworkData mNetworkData;
    HopRacer$SelectHopData mSelectHopData;
    Heartbeat mHeartbeat;
    Watcher mWatcher;
    Redirector mRedirector;
    HopRacer mHopRacer;
    /**
     * Token name registered with the event interceptor from start until stop.
     */
    String token_connect_channel = "TransportManager.connectChannel";

    private static final String URL_REDIRECT_INDIA = "https://p.in.vendor.example/api/redirector";

    TransportManager$Config mConfig;

    @Override
    public void start() {

        EventCore.getInstance().getInterfaceInterceptor().registerToken(token_connect_channel, 8);

        // 10: hop selected, 1: network availability, 12: auth state
        EventCore.getInstance().registerListener(10, this, false);
        EventCore.getInstance().registerListener(1, this,true);
        EventCore.getInstance().registerListener(12, this,true);

        // The reactor starts before the redirector and hop racer; stop reverses this, stopping the
        // hop racer before the reactor.
        mReactor.start();

        // In an India locale the redirector is pointed at a region-specific URL before it starts.
        if(PhoneUtils.isIndiaLocale(EventCore.getInstance().getContext())){
            Redirector.setUrl(URL_REDIRECT_INDIA);
        }
        mRedirector.start();
        mHopRacer.start();

    }

    @Override
    public void stop() {

        EventCore.getInstance().getInterfaceInterceptor().unregisterToken(token_connect_channel);

        EventCore.getInstance().unregisterListener(12, this);
        EventCore.getInstance().unregisterListener(1, this);
        EventCore.getInstance().unregisterListener(10, this);

        mHeartbeat.stop();
        mWatcher.stop();

        mHopRacer.stop();

        mReactor.stop();
        // After the reactor is stopped, the channel is disconnected directly on the calling
        // thread.
        if(mChannel != null){
            mChannel.disconnect();
        }
    }

    public Reactor getReactor(){
        return mReactor;
    }

    public Channel$State getChannelState(){
        return mChannel.getState();
    }

    public Hop getLocalAddress(){
        return mChannel.getLocalAddress();
    }

    public Hop  getRemoteAddress(){
        return mChannel.getRemoteAddress();
    }

    public int getKaInterval(){
        return mHeartbeat.getInterval();
    }

    /**
     * Drops any current connection and stops the heartbeat and Watcher before connecting to the
     * selected hop; with no hop selected, the channel is left disconnected. The Watcher's retries
     * call this.
     */
    void connectChannel(){
        Runnable r = new Runnable(){

            @Override
            public void run() {
                mChannel.disconnect();
                mHeartbeat.stop();
                mWatcher.stop();
                if(mSelectHopData != null && mSelectHopData.getHop() != null){
                    mChannel.connect(mSelectHopData.getHop().getIp(), mSelectHopData.getHop().getPort());
                }
            }

        };

        // Runs inline when already on the reactor thread and is posted to it otherwise, so the
        // channel is touched from the reactor.
        if(Thread.currentThread().getId() != mReactor.getThreadId()){
            mReactor.exec(r);
        }else{
            r.run();
        }
    }

    /**
     * Same steps as connectChannel; used when a newly selected hop asks to reconnect immediately.
     */
    void reconnectChannel(){

        Runnable r = new Runnable(){

            @Override
            public void run() {
                mChannel.disconnect();
                mHeartbeat.stop();
                mWatcher.stop();
                if(mSelectHopData != null && mSelectHopData.getHop() != null){
                        mChannel.connect(mSelectHopData.getHop().getIp(), mSelectHopData.getHop().getPort());
                }
            }

        };

        if(Thread.currentThread().getId() != mReactor.getThreadId()){
            mReactor.exec(r);
        }else{
            r.run();
        }

    }

    /**
     * Always deferred to the reactor, even from the reactor thread, so the channel's send queue is
     * changed there; the runnable captures the parameters.
     */
    public void send(Header$Signal signal, String msgid, boolean isRequest, Message data, TransportManager$ISendCallback cb){
        mReactor.exec(new Runnable(){

            @Override
            public void run() {
                mChannel.send(signal, msgid, isRequest, data, cb);
            }

        });
    }

    /**
     * Reads the latest event 12 held by EventCore; with no such event, the manager counts as not
     * authenticated.
     */
    final boolean isAuthed(){
        Event event = EventCore.getInstance().getEvent(12);
        if(event != null){
            return (Boolean)event.getData();
        }

        return false;
    }

    @Override
    public void onEvent(Event event) {

        if(event.getId() == 10){
            mSelectHopData = (HopRacer$SelectHopData)event.getData();
            if(mSelectHopData != null && mSelectHopData.getHop()!= null){
                if(mSelectHopData.reconnectImmediately){
                    reconnectChannel();
                }
                // The flag is cleared on the shared hop data after use, so the same selection does
                // not cause a second reconnect.
                mSelectHopData.reconnectImmediately = false;
            }
        }else if(event.getId() == 1){
            mNetworkData = (NetService$NetworkData) event.getData();
            // The Watcher runs only while the network is up and the channel is down; any other
            // case, including null data, stops it.
            if(mNetworkData != null && mNetworkData.isAvailable() && getChannelState() == Channel$State.DISCONNECTED){
                mWatcher.start();
            }else{
                mWatcher.stop();
            }
        }else if(event.getId() == 12){
            // Only a false auth state acts here; a true one leaves the connection as it is.
            if((Boolean)event.getData() == false){
                mChannel.disconnect();
            }
        }
    }

}
