/*
 * Six-byte frame header kept in a byte array and edited through chained setters. Byte 0 holds the
 * fixed value -8 and byte 1 the header length. Bytes 4 and 5 hold the body length, high byte
 * first. The no-argument constructor starts an outgoing header, the ByteBuffer constructor copies
 * a received one, and isValid checks the copy.
 */
package com.meizu.nebula.proto;

import com.meizu.push.compress.Compressor;
import com.meizu.push.crypto.Cryptor;

import java.nio.ByteBuffer;

public class Header
{
	static public final int LENGTH = 6;

	/*
	 * byte 2: higher 4 bits are the compression type, lower 4 bits the
	 * encryption type or the heartbeat interval
	 *
	 * byte 3: the highest bit identifies a request [1-request, 0-other],
	 * the last 7 bits identify the signal type
	 */

	protected byte[] mContents;

	public Header()
	{

		mContents = new byte[LENGTH];

		// construct contents
		mContents[0] = -8;
		mContents[1] = (byte) LENGTH;
	}

	/**
	 * Uses absolute get, so the buffer's position is not moved. A buffer shorter than LENGTH
	 * leaves every byte zero, which isValid rejects because byte 0 is not -8.
	 */
	public Header(ByteBuffer ping)
	{
		mContents = new byte[LENGTH];

		if (ping.limit() >= LENGTH) {
			for (int i = 0; i < LENGTH; ++i) {
				mContents[i] = ping.get(i);
			}
		}
	}

	public byte[] getContents()
	{
		return mContents;
	}

	public Header setRequest(boolean request)
	{
		if (request) {
			mContents[3] |= 0x80;
		} else {
			mContents[3] &= (~0x80);
		}

		return this;
	}

	public boolean isRequest()
	{
		boolean isReq = (0 != (mContents[3] & 0x80));

		return isReq;
	}

	public Header setSignal(Signal signal)
	{
		// Clears the signal bits but keeps the request flag: with the flag set, an ordinal of 3
		// gives 0x83.
		mContents[3] &= 0x80;
		mContents[3] |= signal.ordinal();

		return this;
	}

	public Signal getSignal()
	{
		Signal signal = Signal.toEnum(mContents[3] & 0x7f);
		return signal;
	}

	public Header setEncryption(Cryptor.Type type)
	{
		// Keeps the compression nibble. The low nibble it writes is the same one setKaInterval
		// uses.
		mContents[2] &= 0xf0;
		mContents[2] |= type.ordinal();

		return this;
	}

	public Cryptor.Type getEncryption()
	{
		Cryptor.Type ret = Cryptor.Type.toEnum(mContents[2] & 0xf);
		return ret;
	}

	public Header setCompression(Compressor.Type type)
	{
		mContents[2] &= 0xf;
		mContents[2] |= (type.ordinal() << 4);

		return this;
	}

	public Compressor.Type getCompression()
	{
		// Masking before the shift keeps the byte's sign out of the result, so the value passed to
		// toEnum is 0 to 15.
		Compressor.Type ret = Compressor.Type.toEnum((mContents[2] & 0xf0) >> 4);
		return ret;
	}

	public Header setLength(int length)
	{
		// Only the low 16 bits are stored. For example, 300 is stored as 0x01, 0x2C, while 70000
		// reads back as 4464.
		mContents[4] = (byte) ((length & 0xff00) >> 8);
		mContents[5] = (byte) (length & 0xff);

		return this;
	}

	public int getLength()
	{
		// Masking each byte with 0xff stops sign extension, so 0x00, 0x80 reads back as 128 rather
		// than -128.
		int ret = ((mContents[4] & 0xff) << 8) | (mContents[5] & 0xff);

		return ret;
	}

	public Header setKaInterval(int interval)
	{
		// Values outside 1 to 15 leave the byte unchanged. A valid value overwrites the encryption
		// nibble, which is why toString prints that nibble as the interval for PING.
		if (interval > 0 && interval <= 15) {
			mContents[2] &= 0xf0;
			mContents[2] |= interval;
		}

		return this;
	}

	public boolean isValid()
	{
		if (mContents[0] == -8
				&& getLength() >= 0
				&& getSignal() != Signal.NONE) {
			return true;
		} else {
			return false;
		}
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb
				.append("{request = ")
				.append(this.isRequest())
				.append("; signal = ")
				.append(this.getSignal());

		if (this.getSignal() == Signal.PING) {
			sb.append("; interval = ").append(mContents[2] & 15);
		} else {
			sb.append("; compression = ").append(this.getCompression())
					.append("; encryption = ").append(this.getEncryption());
		}

		sb.append("; body_length = ").append(this.getLength()).append("}");

		return sb.toString();
	}

}
