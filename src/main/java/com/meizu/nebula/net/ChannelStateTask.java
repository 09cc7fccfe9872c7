/*
 * Applies one state change to a channel. Nothing happens when the channel already has that state,
 * so the callback fires once per real change. CONNECTED records the address before the callback
 * runs, and a false callback flag changes the state silently.
 */
package com.meizu.nebula.net;

class ChannelStateTask implements Runnable
{
    private final Channel mChannel;
    private final Channel.State mState;
    private final boolean mCallback;

    ChannelStateTask(Channel c, Channel.State s, boolean callback)
    {
        mChannel = c;
        mState = s;
        mCallback = callback;
    }

    @Override
    public void run()
    {
        if (mChannel.mState == mState) {
            return;
        }
        mChannel.mState = mState;
        if (mState == Channel.State.CONNECTED) {
            mChannel.setAddress();
        }
        if (mCallback && mChannel.mCallback != null) {
            mChannel.mCallback.onStateChanged(mChannel);
        }
    }
}
