/*
 * Protobuf enum for SmsRequest's report_type field, mapping wire numbers 0 and 1 to constants and
 * back. valueOf(int) returns null for any other number, and the SmsRequest parser relies on that
 * to move the value into its unknown fields.
 */
package com.meizu.nebula.proto;

import com.google.protobuf.Descriptors$EnumDescriptor;
import com.google.protobuf.Descriptors$EnumValueDescriptor;
import com.google.protobuf.Internal$EnumLiteMap;
import com.google.protobuf.ProtocolMessageEnum;

public enum SmsMessage$SmsRequest$ReportType
  implements ProtocolMessageEnum
{
  /**
   * The first argument is the position in the enum descriptor and the second is the wire number;
   * here the two are equal.
   */
  eSMSReport(0, 0), 
  eMMSReport(1, 1);

  public static final int eSMSReport_VALUE = 0;
  public static final int eMMSReport_VALUE = 1;
  public final int getNumber()
  {
    return value; }

  public static SmsMessage$SmsRequest$ReportType valueOf(int value) {
    switch (value) {
    case 0:
      return eSMSReport;
    case 1:
      return eMMSReport;
    }
    // Returns null instead of throwing, so the caller decides what to do with an unrecognized
    // number.
    return null;
  }

  public static Internal$EnumLiteMap<SmsMessage$SmsRequest$ReportType> internalGetValueMap() {
    return internalValueMap;
  }
  private static Internal$EnumLiteMap<SmsMessage$SmsRequest$ReportType> internalValueMap = new SmsMessage$SmsRequest$ReportType$1();

  public final Descriptors$EnumValueDescriptor getValueDescriptor() {
    return (Descriptors$EnumValueDescriptor)getDescriptor().getValues().get(index);
  }

  public final Descriptors$EnumDescriptor getDescriptorForType()
  {
    return getDescriptor();
  }

  public static final Descriptors$EnumDescriptor getDescriptor()
  {
    // Index 1 because this is the second enum in SmsRequest's descriptor, after SmsType at 0.
    return (Descriptors$EnumDescriptor)SmsMessage$SmsRequest.getDescriptor().getEnumTypes().get(1);
  }

  private static final SmsMessage$SmsRequest$ReportType[] VALUES = values();
  private final int index;
  private final int value;

  public static SmsMessage$SmsRequest$ReportType valueOf(Descriptors$EnumValueDescriptor desc)
  {
    // Rejects value descriptors from any other enum before VALUES is indexed by position.
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }

    return VALUES[desc.getIndex()];
  }

  private SmsMessage$SmsRequest$ReportType(int index, int value) { this.index = index;
    this.value = value;
  }
}
