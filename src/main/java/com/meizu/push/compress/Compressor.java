/*
 * Compresses and decompresses byte arrays, choosing the algorithm by Compressor.Type; NONE hands
 * the input array back unchanged. Compressors are created lazily and cached per type in a static
 * map. Creation holds the map's lock, but lookups read the map without it. The snappy-jni native
 * library loads in the static initializer, so the class fails to initialize with
 * UnsatisfiedLinkError if that library is missing.
 */
package com.meizu.push.compress;

import java.util.HashMap;

public class Compressor {
    
    private static final HashMap<Compressor.Type, AbsCompress> sCompressores
        = new HashMap<Compressor.Type, AbsCompress>();
    
    static {
        System.loadLibrary("snappy-jni");
    }
    
    public static byte[] compress(Compressor.Type type, byte[] input) {
        // With NONE, the same array instance is returned, not a copy, so later changes to it reach
        // the caller's data.
        byte[] result = input;
        if (type != Compressor.Type.NONE) {
            AbsCompress compressor = sCompressores.get(type);
            if (compressor == null) {
                compressor = createCompressor(type);
            }
            result = compressor.compress(input);
        }
        return result;
    }
    
    public static byte[] deCompress(Compressor.Type type, byte[] input) {
        byte[] result = input;
        if (type != Compressor.Type.NONE) {
            AbsCompress compressor = sCompressores.get(type);
            if (compressor == null) {
                compressor = createCompressor(type);
            }
            result = compressor.deCompress(input);
        }
        return result;
    }
    
    /**
     * Only SNAPPY yields and caches an instance, taken from SnappyCompressor.getInstance(); ZIP
     * and NONE return null and cache nothing.
     */
    private static AbsCompress createCompressor(Compressor.Type type) {
        AbsCompress compressor = null;
        synchronized(sCompressores) {
            if(!type.equals(Type.ZIP)){
                if(type.equals(Type.SNAPPY)){
                    compressor = SnappyCompressor.getInstance();
                    sCompressores.put(type, compressor);
                }else if(type.equals(Type.NONE)){
                }
            }
        }
        return compressor;
    }
}
