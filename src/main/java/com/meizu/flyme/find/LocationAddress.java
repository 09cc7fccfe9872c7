/*
 * Address parts; FindPhoneClient joins district, street and streetNumber into one string.
 */
package com.meizu.flyme.find;

public class LocationAddress {
    public String city;
    public String district;
    public String province;
    public String street;
    public String streetNumber;
}
