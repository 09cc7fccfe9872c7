/*
 * Runs the reactor loop until mRunning turns false. Each pass drains the queued tasks, blocks in
 * select, and hands each ready key's channel to doConnect, doReadable and doWritable. The selector
 * is closed when the loop exits.
 */
package com.meizu.nebula.net;

import com.meizu.nebula.util.NebulaLogger;

import java.nio.channels.SelectionKey;
import java.util.ArrayList;
import java.util.Iterator;

/** The reactor thread: runs queued tasks, waits for IO, then dispatches connect/read/write to the attached channel. */
class ReactorCoreTask implements Runnable
{
    private final Reactor mReactor;

    ReactorCoreTask(Reactor r)
    {
        mReactor = r;
    }

    @Override
    public void run()
    {
        ArrayList<Runnable> tasks = new ArrayList<Runnable>();
        while (mReactor.mRunning) {
            // Copying the list under the lock lets the tasks run outside it and queue more; tasks
            // queued this way run on the next pass.
            synchronized (mReactor.mTaskList) {
                tasks.addAll(mReactor.mTaskList);
                mReactor.mTaskList.clear();
            }
            for (Runnable r : tasks) {
                r.run();
            }
            tasks.clear();
            try {
                // This blocks until a key is ready or the selector is woken; tasks queued in the
                // meantime wait until it returns.
                mReactor.mSelector.select();
                Iterator<SelectionKey> it = mReactor.mSelector.selectedKeys().iterator();
                while (it.hasNext()) {
                    SelectionKey key = it.next();
                    // The selector never removes selected keys itself, so without this the key
                    // would be handled again on the next pass.
                    it.remove();
                    if (!key.isValid()) {
                        continue;
                    }
                    Channel c = (Channel) key.attachment();
                    if (key.isConnectable()) {
                        mReactor.doConnect(c);
                    }
                    // Validity is checked again because the connect step can leave the key
                    // cancelled.
                    if (key.isValid() && key.isReadable()) {
                        mReactor.doReadable(c);
                    }
                    if (key.isValid() && key.isWritable()) {
                        mReactor.doWritable(c);
                    }
                }
            } catch (Exception e) {
                // An exception ends only the current pass, and the loop carries on.
                NebulaLogger.trace(mReactor.mTag, e);
            }
        }
        try {
            mReactor.mSelector.close();
        } catch (Exception e) {
            NebulaLogger.trace(mReactor.mTag, e);
        }
    }
}
