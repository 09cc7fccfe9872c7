/*
 * Gson bean that reads a digital key's id, VIN, brand, key type and status by the names in its
 * annotations. It has only getters, so instances come from deserialisation.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A digital car key held in the pay app, as dk_query, dk_query_all and the "DK" push return it.
 */
public class DCK {
    @SerializedName("key_id")
    private String keyId;
    @SerializedName("vin")
    private String vin;
    @SerializedName("vehicleBrand")
    private String vehicleBrand;
    @SerializedName("keyType")
    private String keyType;
    /**
     * Kept as the raw string from the JSON; no value is checked here.
     */
    @SerializedName("status")
    private String status;

    public String getKeyId() {
        return keyId;
    }

    public String getVin() {
        return vin;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getKeyType() {
        return keyType;
    }

    public String getStatus() {
        return status;
    }
}
