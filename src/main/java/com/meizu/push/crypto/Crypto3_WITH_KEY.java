/*
 * Passes key and input to the CRYPTO3 native routines in crypto_framwork. Only the keyed overloads
 * do work; the key-less ones return null. Cryptor uses the keyed overloads for this type.
 */
package com.meizu.push.crypto;

public class Crypto3_WITH_KEY implements Cryptor.AbsCryptor {

    @Override
    public byte[] encrypt(byte[] input){
        return null;
    }
    
    @Override
    public byte[] encrypt(byte[] key, byte[] input) {
        byte[] result = crypto_framwork.CRYPTO3_encrypt(key, input);
        return result;
    }

    @Override
    public byte[] decrypt(byte[] input) {
        return null;
    }

    @Override
    public byte[] decrypt(byte[] key, byte[] input) {
        byte[] result = crypto_framwork.CRYPTO3_decrypt(key, input);
        return result;
    }

}
