/*
 * Encodes and decodes standard Base64 using '+', '/' and '=' padding. The encoder turns each group
 * of three input bytes into four 6-bit indexes; the decoder strips trailing '=' and reverses the
 * mapping through decodeTable. AESUtils uses decode to turn its key string into raw key bytes, and
 * encode to format the ciphertext.
 */
package com.meizu.flyme.util;

public class StandardBase64 {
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
		alphabet[i++] = '+';
        alphabet[i++] = '/';

        // decodeTable covers ASCII only; every code outside the alphabet, including '=', holds -1
        // so that decode can reject it.
        decodeTable = new byte[128];
        for (i = 0; i < decodeTable.length; ++i) {
            decodeTable[i] = -1;
        }
        for (i = 0; i < 64; ++i) {
            decodeTable[alphabet[i]] = (byte) i;
        }
	}
	public static String encode(byte[] in) {
        return new String(encodeToChars(in, in.length));
    }

	public static char[] encodeToChars(byte[] in, int iLen) {
	    int oDataLen = (iLen * 4 + 2) / 3;              // output length without padding
        // Output is rounded up to whole 4-char groups: 1 byte gives oDataLen 2 and length 4, so
        // positions 2 and 3 become '=', as in "QQ==" for the byte 0x41.
        int oLenBase64 = ((iLen + 2) / 3) * 4;          // output length including padding   
	    char[] out = new char[oLenBase64];
		for (int ip = 0, op = 0, i0, i1, i2, o0, o1, o2, o3; ip < iLen; op += 4) {
			i0 = in[ip++] & 0xff;
			i1 = ip < iLen ? in[ip++] & 0xff : 0;
			i2 = ip < iLen ? in[ip++] & 0xff : 0;
			o0 = i0 >>> 2;
			o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			o3 = i2 & 0x3f;
			out[op] = alphabet[o0];
			out[op + 1] = alphabet[o1];
			// Positions at or past oDataLen carry no input bits and get '='; 2 input bytes give
			// oDataLen 3, so only the last char of that group is padding.
			out[op + 2] = op + 2 < oDataLen ? alphabet[o2] : '=';
			out[op + 3] = op + 3 < oDataLen ? alphabet[o3] : '=';
		}
		return out;
	}

    public static byte[] decode(String s) {
        return decode(s.toCharArray());
    }

    public static byte[] decode(char[] in) {
        int iLen = in.length;
        // Input must be padded to a multiple of 4; unpadded text is rejected unless its length
        // happens to be a multiple of 4.
        if (iLen % 4 != 0) {
            throw new IllegalArgumentException ("Length of Base64 encoded input string is not a multiple of 4.");
        }
        // Every trailing '=' is removed, not just two. "A===" leaves a single char, whose partner
        // is then read as '=' and rejected, and an '=' in the middle is never stripped, so it is
        // rejected too.
        while (iLen > 0 && in[iLen - 1] == '=') {
            iLen--;
        }
        // For "QQ==", iLen becomes 2 and oLen 1; both "====" and the empty string decode to an
        // empty array.
        int oLen = (iLen * 3) / 4;
        byte[] out = new byte[oLen];
        for (int ip = 0, op = 0; ip < iLen;) {
            int i0 = in[ip++];
            int i1 = in[ip++];
            // An absent third or fourth char is read as 'A', which maps to 0 and adds no bits to
            // the bytes that are kept.
            int i2 = ip < iLen ? in[ip++] : 'A';
            int i3 = ip < iLen ? in[ip++] : 'A';
            // This check runs before indexing, so a char above 127 throws this exception rather
            // than an array index error.
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
                throw new IllegalArgumentException ("Illegal character in Base64 encoded data.");
            }
            int b0 = decodeTable[i0];
            int b1 = decodeTable[i1];
            int b2 = decodeTable[i2];
            int b3 = decodeTable[i3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException ("Illegal character in Base64 encoded data.");
            }
            int o0 = ( b0 <<2) | (b1>>>4);
            int o1 = ((b1 & 0xf)<<4) | (b2>>>2);
            int o2 = ((b2 & 3)<<6) | b3;
            out[op++] = (byte)o0;
            // The oLen checks drop the bytes that exist only because of padding.
            if (op<oLen) out[op++] = (byte)o1;
            if (op<oLen) out[op++] = (byte)o2; }
        return out;
    }
}
