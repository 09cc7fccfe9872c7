/*
 * Encrypts a string for the holder of the matching private key. The text is encrypted with a
 * process-wide AES key, and that key, prefixed by the text's MD5, is encrypted with the caller's
 * RSA key. Both ciphertexts are encoded with Base64UrlEncoder and joined by '*', a character that
 * alphabet never produces, so the receiver can split on it. encryptBytes does the cipher work for
 * both steps.
 */
package com.meizu.flyme.util;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 *
 * 加密类
 *
 * 加密逻辑    0. 随机生成AES Key（128bit），进程内复用
             1. 将要加密的文本使用AES加密
             2. 将明文的MD5 + AES Key的原始编码字节数组 作为要加密的数据
             3. 使用传入的Key加密第二步中生成的数据，加密算法为"RSA/ECB/PKCS1Padding"
             结果为 Base64(第三步结果) + "*" + Base64(第一步结果)

    备注    1. Base64编码使用URL安全的算法，编码字符集为"-_"取代"+/"
 */
public class HybridCipher {

    /**
     * Created on first use and returned by every later call, so all messages in one process are
     * encrypted under the same AES key.
     */
    private static SecretKey aesKey;

    public static String encrypt(String text, Key key) throws Exception {
        try {
            // 随机生成密钥
            SecretKey aesKey2 = getOrCreateAesKey();

            // 明文数据明文
            byte[] clearText = text.getBytes("UTF-8");

            // 使用密钥和AES算法加密，获得密文数据
            byte[] cipherText = encryptBytes(clearText, aesKey2, "AES");

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(clearText);
            byte[] md5 = md.digest();

            // 组合数据结构待加密
            byte[] rawKey = aesKey2.getEncoded();
            // A 16-byte MD5 plus a 128-bit (16-byte) AES key makes 32 bytes, well within a single
            // PKCS#1 v1.5 RSA block.
            byte[] rawKeyExt = new byte[md5.length + rawKey.length];
            System.arraycopy(md5, 0, rawKeyExt, 0, md5.length);
            System.arraycopy(rawKey, 0, rawKeyExt, md5.length, rawKey.length);

            // 使用非对称密钥加密
            byte[] encryptedKey = encryptBytes(rawKeyExt, key, "RSA/ECB/PKCS1Padding");

            return Base64UrlEncoder.encode(encryptedKey) + "*" + Base64UrlEncoder.encode(cipherText); // 密钥密文 + 密文

        } catch (Exception e) {
            // Any failure, including an unsupported charset, is rethrown wrapped, so the real
            // cause is in getCause.
            throw new Exception(e);
        }
    }

    private static SecretKey getOrCreateAesKey() throws Exception {
        if (aesKey != null) {
            return aesKey;
        } else {
            try {
                KeyGenerator kgen = KeyGenerator.getInstance("AES");
                kgen.init(128);
                aesKey = kgen.generateKey();
                return aesKey;
            } catch (Exception e) {
                throw new Exception(e);
            }
        }
    }

    public static byte[] encryptBytes(byte[] text, Key key, String algorithm)throws Exception {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            // The algorithm string is also the transformation name, so only these two exact
            // spellings are accepted, and any other throws before doFinal.
            if (algorithm.equals("AES")) {
                cipher.init(Cipher.ENCRYPT_MODE, key, cipher.getParameters());
            } else if (algorithm.equals("RSA/ECB/PKCS1Padding")) {
                cipher.init(Cipher.ENCRYPT_MODE, key);
            } else {
                throw new Exception("不支持的加密算法 " + algorithm);
            }
            return cipher.doFinal(text);
        } catch (Exception e) {
            // Because encrypt wraps this exception again, a failure here reaches callers nested
            // two levels deep.
            throw new Exception(e);
        }
    }

}
