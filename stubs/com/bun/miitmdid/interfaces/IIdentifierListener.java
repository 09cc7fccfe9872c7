package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK's callback that hands the supplier over. */
public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
