/*
 * Datagram counterpart of TcpChannel. connect fixes the peer of a nonblocking DatagramChannel and
 * marks it CONNECTED at once, because there is no handshake to wait for. read and write go through
 * the connected channel. A negative result or an exception moves the channel to DISCONNECTED, just
 * as for TCP.
 */
package com.meizu.nebula.net;

import com.meizu.nebula.common.Hop;
import com.meizu.nebula.util.NebulaLogger;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public class UdpChannel extends Channel
{
	private DatagramChannel mDatagramChannel = null;

	public UdpChannel(Reactor r, ICallback callback)
	{
		super(r, callback);
		mTag = "UdpChannel";
	}

	@Override
	public boolean connect(Hop host)
	{
		// Not being disconnected counts as success
		boolean ret = true;

		if (mState == State.DISCONNECTED) {
			NebulaLogger.d(mTag, "[connect] " + host);

			try {
				mDatagramChannel = DatagramChannel.open();
				mDatagramChannel.configureBlocking(false);
				mDatagramChannel.connect(new InetSocketAddress(
						host.mHost, host.mPort));

				// Connecting a datagram channel only sets the default peer, so reaching CONNECTED
				// says nothing about whether the peer is reachable.
				setState(State.CONNECTED, true);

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
		return mDatagramChannel;
	}

	protected void setAddress()
	{
		DatagramSocket s = mDatagramChannel.socket();

		InetAddress la = s.getLocalAddress();
		if (la != null) {
			mLocalAddress = new Hop(la.getHostAddress(), s.getLocalPort());
		}

		// The remote address is null until connect has run, and in that case mRemoteAddress keeps
		// its old value.
		InetAddress ra = s.getInetAddress();
		if (ra != null) {
			mRemoteAddress = new Hop(ra.getHostAddress(), s.getPort());
		}
	}

	@Override
	public int write(ByteBuffer buf)
	{
		int size = -1;

		if (mState == State.CONNECTED) {
			try {
				// A nonblocking datagram write returns 0 when the datagram could not be sent for
				// lack of buffer space. That result does not disconnect the channel.
				size = mDatagramChannel.write(buf);
			} catch (Exception e) {
				NebulaLogger.trace(mTag, e);
				size = -1;
			}
		}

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
				// A read returns 0 when no datagram is waiting. Errors such as an unreachable port
				// land in the catch and disconnect the channel.
				size = mDatagramChannel.read(buf);
				if (size < 0) {
					NebulaLogger.w(mTag, "[read] size = " + size
							+ " peer has already closed");
				}
			} catch (Exception e) {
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
