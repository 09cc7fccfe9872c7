/*
 * Base class for nonblocking connections driven by a Reactor. Subclasses supply the selectable
 * channel and implement connect, read and write, while this class tracks the connection state,
 * registers selector interest and closes the connection. State changes are wrapped in a
 * ChannelStateTask that runs on the reactor thread, so calls from other threads are queued through
 * Reactor.exec. Reactor calls the callback's readable and writable hooks with the channel that
 * raised the event.
 */
package com.meizu.nebula.net;

import com.meizu.nebula.common.Hop;
import com.meizu.nebula.util.NebulaLogger;

import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.spi.AbstractSelectableChannel;

public abstract class Channel
{
    public enum State
    {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    /**
     * Reactor checks for a null callback before calling it, so a channel may be built without one.
     */
    public interface ICallback
    {
        void onStateChanged(Channel c);

        void onReadable(Channel c);

        void onWritable(Channel c);
    }

    /**
     * Subclass constructors replace this log tag, and toString prints it first.
     */
    protected String   mTag            = "Channel";

    protected Hop      mLocalAddress;
    protected Hop      mRemoteAddress;

    protected State    mState;
    protected Reactor  mReactor        = null;
    protected ICallback  mCallback         = null;

    public Channel(Reactor r, ICallback callback)
    {
        mReactor = r;
        mCallback = callback;
        mState = State.DISCONNECTED;
    }

    public State getState()
    {
        return mState;
    }

    /**
     * The equality check runs on the calling thread. When the state differs, the task runs inline
     * on the reactor thread or is queued there. The callback flag is passed on to the task
     * unchanged.
     */
    protected void setState(State s, boolean callback)
    {
        if (mState != s) {
            Runnable run = new ChannelStateTask(this, s, callback);
            if (Thread.currentThread().getId() != mReactor.getThreadId()) {
                mReactor.exec(run);
            } else {
                run.run();
            }
        }
    }

    /**
     * Returns false if the selector or the channel is closed. Registering again replaces the
     * interest set of the existing key, and this Channel is attached so that a selected key leads
     * back to it.
     */
    public boolean interestOpts(int ops)
    {
        boolean ret = false;

        if (mReactor.mSelector.isOpen()) {
            try {
            	getChannel().register(mReactor.mSelector, ops, this);
                // Wakes a blocked select so the new interest set takes effect without waiting for
                // another event.
                mReactor.mSelector.wakeup();
                ret = true;
            } catch (ClosedChannelException e) {
                NebulaLogger.trace(mTag, e);
            }
        }

        return ret;
    }

    protected abstract AbstractSelectableChannel getChannel();

    public abstract boolean connect(Hop host);

    protected abstract void setAddress();

    public abstract int write(ByteBuffer buf);

    public abstract int read(ByteBuffer buf);

    public Hop getLocalAddress()
    {
        return mLocalAddress;
    }

    public Hop getRemoteAddress()
    {
        return mRemoteAddress;
    }

    public void disconnect()
    {
        NebulaLogger.d(mTag, "[disconnect] " + this);

        // The key is cancelled before the close so the selector stops reporting it. keyFor returns
        // null if the channel was never registered.
        SelectionKey key = getChannel().keyFor(mReactor.mSelector);
        if (key != null) {
            key.cancel();
        }
        
        try {
            getChannel().close();
        } catch (Exception e) {
        	NebulaLogger.trace(mTag, e);
        }
        
        setState(State.DISCONNECTED, true);
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(mTag);
        sb.append("{ ");
        sb.append(mState);
        sb.append(" ");
        sb.append(mLocalAddress);
        sb.append(" -> ");
        sb.append(mRemoteAddress);
        sb.append(" }");
        return sb.toString();
    }
}
