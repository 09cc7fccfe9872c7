/*
 * Passes input to the key-less native routines in crypto_framwork. Only the single-argument
 * overloads do work; the keyed ones return null. Cryptor uses the single-argument overloads for
 * CRYPTO_NO_KEY.
 */
package com.meizu.push.crypto;

public class Crypto_NO_KEY implements Cryptor.AbsCryptor {

    @Override
    public byte[] encrypt(byte[] input){
        byte[] result = crypto_framwork.CRYPTO_encrypt_without_key(input);
        return result;
    }
    
    @Override
    public byte[] encrypt(byte[] key, byte[] input){
        return null;
    }

    @Override
    public byte[] decrypt(byte[] input) {
        byte[] result = crypto_framwork.CRYPTO_decrypt_without_key(input);
        return result;
    }

    @Override
    public byte[] decrypt(byte[] key, byte[] input) {
        return null;
    }

}
