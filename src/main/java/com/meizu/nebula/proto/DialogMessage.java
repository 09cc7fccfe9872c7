/*
 * Holds the protobuf file descriptor shared by Address, DialogRequest and DialogResponse, built
 * once in the static initializer from serialized descriptor data, plus the per-message descriptor
 * and field-accessor slots those classes read in getDescriptor and internalGetFieldAccessorTable.
 * The class has no instances; all use goes through its statics.
 */
package com.meizu.nebula.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

public final class DialogMessage
{
    private DialogMessage()
    {
    }

    /**
     * Leaves the registry untouched.
     */
    public static void registerAllExtensions(ExtensionRegistry registry)
    {
    }

    public static Descriptors.FileDescriptor getDescriptor()
    {
        return descriptor;
    }

    /**
     * Read by the three message classes, so each must hold a value before their descriptor or
     * accessor lookups run.
     */
    static Descriptors.Descriptor internal_static_Nebula_Address_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_Nebula_Address_fieldAccessorTable;
    static Descriptors.Descriptor internal_static_Nebula_DialogRequest_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_Nebula_DialogRequest_fieldAccessorTable;
    static Descriptors.Descriptor internal_static_Nebula_DialogResponse_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_Nebula_DialogResponse_fieldAccessorTable;
    static Descriptors.FileDescriptor descriptor;

    static
    {
        // Serialized descriptor of nebula.dialog.proto
        String[] descriptorData = new String[1];
        descriptorData[0] = "\n\023nebula.dialog.proto\022\006Nebula\"%\n\007Address\022\f\n\004host\030\001 \002(\t\022\f\n\004port\030\002 \002(\005\"X\n\rDialogRequest\022\013\n\003src\030\001 \002(\t\022\013\n\003dst\030\002 \002(\t\022\037\n\006dialog\030\003 \001(\0132\017.Nebula.Address\022\f\n\004body\030\004 \001(\f\"y\n\016DialogResponse\022\016\n\006status\030\001 \002(\005\022\013\n\003src\030\002 \002(\t\022\013\n\003dst\030\003 \002(\t\022\037\n\006dialog\030\004 \001(\0132\017.Nebula.Address\022\f\n\004body\030\005 \001(\f\022\016\n\006reason\030\006 \001(\tB'\n\026com.meizu.nebula.protoB\rDialogMessage";
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new DialogMessage$1();
        // Builds the file descriptor with no dependencies, as the empty array says, and passes the
        // result to assigner.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
    }
}
