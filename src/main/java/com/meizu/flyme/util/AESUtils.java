/*
 * Encrypts text with AES in CBC mode and returns padded standard Base64. The key is built from the
 * native ek() string plus a fixed suffix and decoded by StandardBase64.
 */
package com.meizu.flyme.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    static {
        // ek is native, so this library must load before any method here runs.
        System.loadLibrary("ak");
    };
    public static native String ek();

    /**
     * The IV must be 16 bytes, the AES block size, which this 16-character string gives.
     */
    private static final byte[] iv = "0000000000000000".getBytes();

    public static String encrypt(String clearText) throws Exception {
        byte[] raw = StandardBase64.decode(getKey());
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        // getBytes without a charset uses the platform default, which is UTF-8 on Android.
        byte[] encrypted = cipher.doFinal(clearText.getBytes());
        return StandardBase64.encode(encrypted);
    }

    private static String getKey() {
        // The joined string must be valid padded Base64 that decodes to 16, 24 or 32 bytes, or
        // Cipher.init rejects the key.
        final String hybridKey = ek() + "/XXXX/X==";
        return hybridKey;
    }
}
