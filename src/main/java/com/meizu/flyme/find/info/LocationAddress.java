/*
 * Holds an address split into province, city, district, street and number, plus a location string
 * and an area code, and joins the parts into display strings.
 */
package com.meizu.flyme.find.info;

/**
 * 位置地址信息
 */
public class LocationAddress {

    public String location;
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNumber;
    /**
     * The only field with a default; the others start null.
     */
    public String adCode = "";


    /**
     * Appends only non-null, non-empty parts in province-to-number order with no separator. For
     * example, a null province, city "A" and street "B" give "AB"; if every part is empty the
     * result is "".
     */
    public String getDetailLocation() {
        StringBuilder builder = new StringBuilder();
        if (null != province && !province.equals("")) {
            builder.append(province);
        }
        if (null != city && !city.equals("")) {
            builder.append(city);
        }
        if (null != district && !district.equals("")) {
            builder.append(district);
        }
        if (null != street && !street.equals("")) {
            builder.append(street);
        }
        if (null != streetNumber && !streetNumber.equals("")) {
            builder.append(streetNumber);
        }
        return builder.toString();
    }

    /**
     * Unlike getDetailLocation, this skips province and does no null check, so a null part is
     * appended as the text "null".
     */
    public String getSimpleLocation(){
        return city+district+street+streetNumber;
    }

    @Override
    public String toString() {
        return "LocationAddress{" +
                "location='" + location + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", streetNumber='" + streetNumber + '\'' +
                ", adCode='" + adCode + '\'' +
                '}';
    }
}
