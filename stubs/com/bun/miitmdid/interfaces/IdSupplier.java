package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK's id supplier: whether the device gives an OAID, and the OAID. */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
