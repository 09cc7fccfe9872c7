/*
 * Serializable record of one device bound to the account; FindPhoneClient indexes these by sn
 * after loading them from HttpMethods.getUserSnList.
 */
package com.meizu.flyme.find;

import java.io.Serializable;

public class BoundDeviceInfo implements Serializable{
    private static final long serialVersionUID = -797560342457998307L;
    public String sn;
    public String imei;
    public String device;
    public String name;
    public boolean online = false;
    public int isInternational;
    public int canOpenNet ;
    public int canClearData ;
    public int canViewStatus;
    public String serverCodeValue;
    /**
     * Unlike the other int and boolean fields, these two start at 1 and true.
     */
    public int smsServiceStatus = 1;
    public boolean canGetNumber = true;
}
