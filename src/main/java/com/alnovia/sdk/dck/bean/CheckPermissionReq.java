/*
 * Holds a package name and a VIN for a permission check request, filled in by the create factory
 * and rendered as JSON by toString through Gson under the keys pkg and vin.
 */
package com.alnovia.sdk.dck.bean;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

public class CheckPermissionReq extends IDckReq {

    @SerializedName("pkg")
    private String pkg;
    @SerializedName("vin")
    private String vin;

    public static CheckPermissionReq create(String pkgName, String vin) {
        CheckPermissionReq data = new CheckPermissionReq();
        data.setPkg(pkgName);
        data.setVin(vin);
        return data;
    }

    public String getPkg() {
        return pkg;
    }

    public String getVin() {
        return vin;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call, and with its default settings any null field is left
        // out of the output.
        return new Gson().toJson(this);
    }
}
