/*
 * Protobuf enum for SmsRequest's type field, with wire numbers 0, 1 and 2. getNumber converts a
 * constant for writing. valueOf(int) converts a number during parsing and yields null when it is
 * out of range, and the caller then keeps that number as an unknown varint. valueOf(descriptor)
 * serves reflection.
 */
package com.meizu.nebula.proto;

import com.google.protobuf.Descriptors$EnumDescriptor;
import com.google.protobuf.Descriptors$EnumValueDescriptor;
import com.google.protobuf.Internal$EnumLiteMap;
import com.google.protobuf.ProtocolMessageEnum;

public enum SmsMessage$SmsRequest$SmsType
  implements ProtocolMessageEnum
{
  /**
   * Each pair is (descriptor position, wire number), and the two match for all three constants.
   */
  eShortMessage(0, 0), 
  eMultimediaMessage(1, 1), 
  eReportMessage(2, 2);

  public static final int eShortMessage_VALUE = 0;
  public static final int eMultimediaMessage_VALUE = 1;
  public static final int eReportMessage_VALUE = 2;
  public final int getNumber()
  {
    return value; }

  public static SmsMessage$SmsRequest$SmsType valueOf(int value) {
    switch (value) {
    case 0:
      return eShortMessage;
    case 1:
      return eMultimediaMessage;
    case 2:
      return eReportMessage;
    }
    // For example, valueOf(3) falls through the switch and returns null.
    return null;
  }

  public static Internal$EnumLiteMap<SmsMessage$SmsRequest$SmsType> internalGetValueMap() {
    return internalValueMap;
  }
  private static Internal$EnumLiteMap<SmsMessage$SmsRequest$SmsType> internalValueMap = new SmsMessage$SmsRequest$SmsType$1();

  public final Descriptors$EnumValueDescriptor getValueDescriptor() {
    return (Descriptors$EnumValueDescriptor)getDescriptor().getValues().get(index);
  }

  public final Descriptors$EnumDescriptor getDescriptorForType()
  {
    return getDescriptor();
  }

  public static final Descriptors$EnumDescriptor getDescriptor()
  {
    // Position 0 in SmsRequest's list of nested enums, ahead of ReportType at 1.
    return (Descriptors$EnumDescriptor)SmsMessage$SmsRequest.getDescriptor().getEnumTypes().get(0);
  }

  private static final SmsMessage$SmsRequest$SmsType[] VALUES = values();
  private final int index;
  private final int value;

  public static SmsMessage$SmsRequest$SmsType valueOf(Descriptors$EnumValueDescriptor desc)
  {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }

    // desc.getIndex() is the descriptor position, which matches the declaration order that VALUES
    // keeps.
    return VALUES[desc.getIndex()];
  }

  private SmsMessage$SmsRequest$SmsType(int index, int value) { this.index = index;
    this.value = value;
  }
}
