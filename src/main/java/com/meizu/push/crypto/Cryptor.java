/*
 * Encrypts or decrypts a byte array with the algorithm chosen by Cryptor.Type. Null or empty input
 * and type NONE return the input unchanged. Otherwise a cached AbsCryptor for the type is fetched
 * or created. CRYPTO_NO_KEY uses the key-less overload, while the three WITH_KEY types pass the
 * shared static key from setKey; a keyed call made before setKey passes a null key. The
 * crypto_framwork native library loads in the static initializer, so the class cannot initialize
 * without it.
 */
package com.meizu.push.crypto;

import android.text.TextUtils;

import java.util.HashMap;

public class Cryptor {
    /**
     * Shared by all keyed types and all threads; setKey replaces it as a whole.
     */
    private static byte[] key;
    private static final HashMap<Type, AbsCryptor> sCryptores = new HashMap<Type, AbsCryptor>();
    
    static {
        System.loadLibrary("crypto_framwork");
    }
    
    public static byte[] encrypt(Cryptor.Type type, byte[] input) {
        byte[] result = null;
        if(null == input || input.length==0 || type == Cryptor.Type.NONE) {
            return input;
        }
        AbsCryptor encrypt = sCryptores.get(type);
        if(encrypt == null){
            encrypt = createCryptor(type);
        }

        if (type == Cryptor.Type.CRYPTO_NO_KEY) {
            result = encrypt.encrypt(input);
        } else if (type == Cryptor.Type.CRYPTO1_WITH_KEY || type == Cryptor.Type.CRYPTO2_WITH_KEY || type == Cryptor.Type.CRYPTO3_WITH_KEY) {
            result = encrypt.encrypt(key, input);
        } else{
            // Any type outside the four handled ones returns null rather than the input.
            return null;
        }
        return result;
    }
    
    public static byte[] decrypt(Cryptor.Type type, byte[] input) {
        byte[] result = null;
        if(null == input || input.length==0 || type == Cryptor.Type.NONE) {
            return input;
        }
        
        AbsCryptor decrypt = sCryptores.get(type);
        if(decrypt == null){
            decrypt = createCryptor(type);
        }
        if (type == Cryptor.Type.CRYPTO_NO_KEY) {
            result = decrypt.decrypt(input);
        } else if (type == Cryptor.Type.CRYPTO1_WITH_KEY || type == Cryptor.Type.CRYPTO2_WITH_KEY || type == Cryptor.Type.CRYPTO3_WITH_KEY) {
            result = decrypt.decrypt(key, input);
        } else {
            return null;
        }
        return result;
    }
    
    private static AbsCryptor createCryptor(Cryptor.Type type){
        AbsCryptor cryptor = null;
        // Each call builds a new instance and puts it in the map, replacing any entry already
        // stored for that type.
        synchronized(sCryptores){
            if(type.equals(Type.CRYPTO_NO_KEY)){
                cryptor = new Crypto_NO_KEY();
                sCryptores.put(type, cryptor);
            } else if(type.equals(Type.CRYPTO1_WITH_KEY)){
                cryptor = new Crypto1_WITH_KEY();
                sCryptores.put(type, cryptor);
            } else if(type.equals(Type.CRYPTO2_WITH_KEY)){
                cryptor = new Crypto2_WITH_KEY();
                sCryptores.put(type, cryptor);
            } else if(type.equals(Type.CRYPTO3_WITH_KEY)){
                cryptor = new Crypto3_WITH_KEY();
                sCryptores.put(type, cryptor);
            } else if(type.equals(Type.NONE)){
            }
        }
        return cryptor;
    }
    
    public static void setKey(String arg) {   
        if (!TextUtils.isEmpty(arg)) {
            // getBytes uses the platform default charset, which on Android is UTF-8, so "abc"
            // becomes three bytes. A null or empty string clears the key instead.
            key = arg.getBytes();
        } else {
            key = null;
        }
    }
}
