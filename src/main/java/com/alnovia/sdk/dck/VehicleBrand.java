/*
 * Fixed table of vehicle brands. Each entry carries an OEM name, a brand, an OEM id, a brand code
 * and a numeric brand id, all read through getters.
 */
package com.alnovia.sdk.dck;

public enum VehicleBrand {
    Geely("Geely", "Geely", "GELY", "GLY1", 97),
    LynkCo("Geely", "Lynk&Co", "LYCO", "LYC1", 98),
    Lotus("Geely", "Lotus", "LTUS", "LOT1", 99),
    ZEEKR("Geely", "ZEEKR", "ZEKR", "ZKR1", 100),
    GeelyCommercial("Geely", "Geely Commercial Vehicles", "GLCV", "GCV1", 101),
    GeelyPassanger("Geely", "Geely Passanger Vehicles", "GLPC", "GPC1", 102),
    Smart("Geely", "Smart", "SMART", "SMT1", 103),
    LEVC("Geely", "LEVC", "LEVC", "LVC1", 104),
    GeelyVolvo("Geely", "Geely Volvo Vehicles", "GVLV", "GVV1", 121),
    GeelyPolestar("Geely", "Geely Polestar Vehicles", "GPSV", "GPV1", 128),
    /**
     * The three test entries share the same oem, brand and oemId, and only brandName and brandId
     * tell them apart, so looking an entry up by brand or oemId would be ambiguous.
     */
    CCCTest1("CCC", "Test", "TEST", "TST1", 118),
    CCCTest2("CCC", "Test", "TEST", "TST2", 119),
    CCCTest3("CCC", "Test", "TEST", "TST3", 120),
    BYD("BYDCAR", "BYD", "BYD1", "BYD1", 73),

    XiaoPeng("XiaoPeng", "XiaoPeng", "XiaoPeng", "XiaoPeng", 4097),
    Tesla("Tesla", "Tesla", "Tesla", "Tesla", 4098);

    private String brand;
    private int brandId;
    private String oem;
    private String oemId;

    private String brandName;


  /**
   * The parameter order differs from the field order, and the fourth argument is stored as
   * brandName. For the first entry, getBrand therefore returns its second argument, while
   * getBrandName returns the four-character code passed fourth.
   */
  VehicleBrand(String oem, String brand, String oemId, String brandName, int brandId) {

      this.oem = oem;
      this.brand = brand;
      this.oemId = oemId;
      this.brandName = brandName;
      this.brandId = brandId;
  }

  public String getBrand() {
    return brand;
  }


  public int getBrandId() {
    return brandId;
  }


  public String getBrandName() {
    return brandName;
  }


  public String getOem() {
    return oem;
  }


  public String getOemId() {
    return oemId;
  }


}
