/*
 * Encodes bytes into unpadded Base64 with an alphabet in which index 62 is '_' and index 63 is
 * '-'. HybridCipher uses it for both halves of its output.
 */
package com.meizu.flyme.util;

public class Base64UrlEncoder {
	private static char[] alphabet;
	private static byte[] decodeTable;
	static {
	    int i;
		alphabet = new char[64];
		for (i = 0; i < 26; ++i) {
			alphabet[i] = (char)('A' + i);
		}
		for (i = 26; i < 52; ++i) {
			alphabet[i] = (char)('a' + i - 26);
		}
		for (i = 52; i < 62; ++i) {
			alphabet[i] = (char)('0' + i - 52);
		}
		alphabet[i++] = '_';
        alphabet[i++] = '-';

        decodeTable = new byte[128];
        for (i = 0; i < decodeTable.length; ++i) {
            decodeTable[i] = -1;
        }
        // decodeTable maps each alphabet character back to its index, and every other ASCII code
        // stays -1.
        for (i = 0; i < 64; ++i) {
            decodeTable[alphabet[i]] = (byte) i;
        }
	}
	public static String encode(byte[] in) {
        return new String(encodeToChars(in, in.length));
    }

	public static char[] encodeToChars(byte[] in, int iLen) {
	    // Rounds 4n/3 up: 1 byte gives 2 chars, 2 bytes give 3, 3 bytes give 4, and 0 bytes give
	    // an empty array.
	    int oDataLen = (iLen * 4 + 2) / 3;       // output length without padding
	    int oLen = oDataLen;
		char[] out = new char[oLen];
		for (int ip = 0, op = 0, i0, i1, i2, o0, o1, o2, o3; ip < iLen; ) {
			i0 = in[ip++] & 0xff;
			// Missing trailing bytes count as zero, so the last group can still be split into
			// 6-bit values.
			i1 = ip < iLen ? in[ip++] & 0xff : 0;
			i2 = ip < iLen ? in[ip++] & 0xff : 0;
			o0 = i0 >>> 2;
			o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			o3 = i2 & 0x3f;
			out[op++] = alphabet[o0];
			out[op++] = alphabet[o1];
			// These breaks stop a short final group after 2 or 3 chars, so the output never
			// contains '='.
			if (op >= oDataLen) break;
			out[op++] = alphabet[o2];
			if (op >= oDataLen) break;
			out[op++] = alphabet[o3];
		}
		return out;
	}
}
