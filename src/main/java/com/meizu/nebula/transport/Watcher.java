/*
 * Retries the connection with a growing delay while the channel is down. Once started, it caches
 * the latest hop and network events, and each event calls check. check schedules mChecker only
 * when the network is available and a hop is selected. mChecker counts the attempt, asks
 * TransportManager to connect and calls check again, so retries chain until stop clears the cached
 * data.
 */
package com.meizu.nebula.transport;

import android.os.Handler;

import com.meizu.nebula.common.AlarmWrapper;
import com.meizu.nebula.event.Event;
import com.meizu.nebula.event.EventCore;
import com.meizu.nebula.event.IListener;
import com.meizu.nebula.event.NetService$NetworkData;
import com.meizu.nebula.util.NebulaLogger;

public class Watcher implements IListener{

    TransportManager mTransportManager;
    private String mTag = "Watcher";
    /**
     * Handle of the pending alarm, kept so it can be cancelled before rescheduling and on stop.
     */
    private String mT3;
    private boolean mRunning;

    private Handler mHandler;
    private Runnable mChecker;
    private AlarmWrapper mAlarmWrapper;
    private NetService$NetworkData mNetworkData;
    private HopRacer$SelectHopData mSelectHopData;
    /**
     * Attempts made since the last start; it drives the backoff period.
     */
    int mCheckCounter;

    public Watcher(TransportManager transportManager){
        mTransportManager = transportManager;

        mAlarmWrapper = new AlarmWrapper(EventCore.getInstance().getContext(), "com.meizu.nebula.stack_watcher",  EventCore.getInstance().getLooper());

        mHandler = new Handler(EventCore.getInstance().getLooper());

        mChecker = new Runnable() {

            @Override
            public void run() {
                // retry the connection, then schedule the next check
                mCheckCounter++;
                mTransportManager.connectChannel();
                check();
            }
        };
    }

    private boolean needCheck(){
        return mNetworkData != null && mNetworkData.isAvailable() && mSelectHopData != null && mSelectHopData.getHop() != null;
    }

    final void check(){
        if(needCheck()){
            boolean modeNight = mTransportManager.mHeartbeat.isModeNight();
            // Period examples: counter 0 by day gives 1500 ms through the Handler; counter 1 gives
            // 1000 * (4 << 1) = 8000 ms, counter 2 gives 16000 ms and counter 3 gives 32000 ms;
            // night mode gives one hour at any count.
            long period = 1500;

            if(modeNight){
                //night time, check every hour
                period = 3600000L;
            }else if(mCheckCounter > 0){
                //schedule the next check to 8s later if we have tried 1 times check
                period = 1000 * (4<<mCheckCounter);
            }

            NebulaLogger.d(mTag, "[check] mCheckCounter = " + mCheckCounter + "; period = " + period);

            // Only the first daytime check uses the Handler; every later or night-time check goes
            // through the alarm, replacing any earlier alarm so one is pending at a time.
            if(mCheckCounter == 0 && !modeNight){
                mHandler.postDelayed(mChecker, period);
                return;
            }else{
                mAlarmWrapper.cancel(mT3);
            }

            // The third argument is true on every call that reaches this line, since the other
            // case returned above.
            mT3 = mAlarmWrapper.schedule(period, mChecker, modeNight || mCheckCounter > 0, true);
        }
    }

    public void start(){
        // A repeat start is ignored, so the counter is not reset while retries are under way.
        if(mRunning){
            return;
        }

        NebulaLogger.d(mTag, "[start]");
        mCheckCounter = 0;
        mT3 = null;

        mAlarmWrapper.start();

        // 10: hop selected, 1: network availability
        EventCore.getInstance().registerListener(10, this, true);
        EventCore.getInstance().registerListener(1, this, true);

        mRunning = true;
    }

    public void stop(){
        if(mRunning){
            NebulaLogger.d(mTag, "[stop]");

            EventCore.getInstance().unregisterListener(1, this);
            EventCore.getInstance().unregisterListener(10, this);

            // Both the Handler post and the alarm are cancelled, and the cached data is cleared so
            // needCheck stays false until new events arrive after the next start.
            mHandler.removeCallbacks(mChecker);
            mAlarmWrapper.cancel(mT3);
            mAlarmWrapper.stop();

            mSelectHopData = null;
            mNetworkData = null;

            mRunning = false;
        }
    }

    @Override
    public void onEvent(Event event) {
        if(event.getId() == 10){
            mSelectHopData = (HopRacer$SelectHopData)event.getData();
        }else if(event.getId() == 1){
            mNetworkData = (NetService$NetworkData) event.getData();
        }
        // Every hop or network event schedules a check with the newly cached data.
        check();
    }
}
