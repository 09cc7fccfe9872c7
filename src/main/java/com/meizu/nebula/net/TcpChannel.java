/*
 * Nonblocking TCP client channel. connect opens a SocketChannel and either reaches CONNECTED at
 * once or registers OP_CONNECT so that Reactor.doConnect can finish the handshake. read and write
 * pass bytes straight to the socket. A negative result, an exception, or a call when not CONNECTED
 * moves the channel to DISCONNECTED.
 */
package com.meizu.nebula.net;

import com.meizu.nebula.common.Hop;
import com.meizu.nebula.util.NebulaLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public abstract class TcpChannel extends Channel
{
	private SocketChannel mSocketChannel = null;

	public TcpChannel(Reactor r, ICallback callback)
	{
		super(r, callback);
		mTag = "TcpChannel";
	}

	@Override
	public boolean connect(Hop host)
	{
		// Not being disconnected counts as success
		boolean ret = true;

		// Only a disconnected channel opens a new socket. Calls while CONNECTING or CONNECTED do
		// nothing and return true. On an exception the state is left as it was and false is
		// returned.
		if (mState == State.DISCONNECTED) {
			NebulaLogger.d(mTag, "[connect] " + host);

			try {
				mSocketChannel = SocketChannel.open();
				mSocketChannel.configureBlocking(false);

				// A nonblocking connect returns true only when it completes immediately, which can
				// happen for a local peer. Otherwise completion is reported through the selector.
				if (mSocketChannel.connect(new InetSocketAddress(
						host.mHost, host.mPort))) {
					setState(State.CONNECTED, true);
				} else {
					setState(State.CONNECTING, true);
					interestOpts(SelectionKey.OP_CONNECT);
				}

			} catch (Exception e) {
				NebulaLogger.trace(mTag, e);
				ret = false;
			}
		}

		return ret;
	}

	@Override
	protected AbstractSelectableChannel getChannel()
	{
		return mSocketChannel;
	}

	protected void setAddress()
	{
		Socket s = mSocketChannel.socket();

		// Each address is set only when the socket reports one, so an unconnected socket leaves
		// mRemoteAddress unchanged.
		if (s != null) {
			InetAddress la = s.getLocalAddress();
			if (la != null) {
				mLocalAddress = new Hop(la.getHostAddress(), s.getLocalPort());
			}

			InetAddress ra = s.getInetAddress();
			if (ra != null) {
				mRemoteAddress = new Hop(ra.getHostAddress(), s.getPort());
			}
		}
	}

	@Override
	public int write(ByteBuffer buf)
	{
		int size = -1;

		if (mState == State.CONNECTED) {
			try {
				size = mSocketChannel.write(buf);
				if (size <= 0) {
					NebulaLogger.w(mTag,
							"[write] size = " + size
									+ " peer has already closed");
				}
			} catch (Exception e) {
				NebulaLogger.trace(mTag, e);
				size = -1;
			}
		}

		// Being in any state other than CONNECTED also yields -1 and a DISCONNECTED request. A
		// zero-byte write is only logged.
		if (size < 0) {
			setState(State.DISCONNECTED, true);
		}

		return size;
	}

	@Override
	public int read(ByteBuffer buf)
	{
		int size = -1;

		if (mState == State.CONNECTED) {
			try {
				size = mSocketChannel.read(buf);
				// On a nonblocking socket, 0 means no data is waiting. Only -1 (end of stream) or
				// an exception ends the connection below.
				if (size <= 0) {
					NebulaLogger.w(mTag, "[read] size = " + size
							+ " peer has already closed");
				}
			} catch (IOException e) {
				NebulaLogger.trace(mTag, e);
				size = -1;
			}
		}

		if (size < 0) {
			setState(State.DISCONNECTED, true);
		}

		return size;
	}
}
