/*
 * Holds the file-level descriptor for the account messages, plus static slots for each message
 * type's descriptor and field accessor table; the message classes read these slots in
 * getDescriptor and internalGetFieldAccessorTable. The static initializer builds the file
 * descriptor from serialized data, and the slots are filled during that step, so they are null
 * until this class has been initialized.
 */
package com.meizu.nebula.proto;

import com.google.protobuf.Descriptors$Descriptor;
import com.google.protobuf.Descriptors$FileDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage$FieldAccessorTable;

public final class AccountMessage {
    /**
     * Private, so the class is never instantiated and serves only as a holder of static members.
     */
    private AccountMessage() {
    }

    /**
     * Leaves the registry unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    /**
     * Package-private and non-final so they can be set during static initialization; each message
     * class reads its own descriptor and table pair.
     */
    static Descriptors$Descriptor internal_static_Nebula_AccountUpdateRequest_descriptor;
    static GeneratedMessage$FieldAccessorTable internal_static_Nebula_AccountUpdateRequest_fieldAccessorTable;
    static Descriptors$Descriptor internal_static_Nebula_AccountUpdateResponse_descriptor;
    static GeneratedMessage$FieldAccessorTable internal_static_Nebula_AccountUpdateResponse_fieldAccessorTable;
    static Descriptors$Descriptor internal_static_Nebula_AccountStatusRequest_descriptor;
    static GeneratedMessage$FieldAccessorTable internal_static_Nebula_AccountStatusRequest_fieldAccessorTable;
    static Descriptors$Descriptor internal_static_Nebula_AccountStatusResponse_descriptor;
    static GeneratedMessage$FieldAccessorTable internal_static_Nebula_AccountStatusResponse_fieldAccessorTable;
    static Descriptors$Descriptor internal_static_Nebula_AccountStatusResponse_AccountStatus_descriptor;
    static GeneratedMessage$FieldAccessorTable internal_static_Nebula_AccountStatusResponse_AccountStatus_fieldAccessorTable;

    public static Descriptors$FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    static Descriptors$FileDescriptor
        descriptor;
    static {
        // Serialized descriptor of proto/nebula.account.proto
        String[] descriptorData = {
            "\n\032proto/nebula.account.proto\022\006Nebula\"9\n\024A" +
            "ccountUpdateRequest\022\r\n\005phone\030\001 \001(\t\022\022\n\nc" +
            "apability\030\002 \001(\005\"J\n\025AccountUpdateRespons" +
            "e\022\016\n\006status\030\001 \002(\005\022\r\n\005phone\030\002 \001(\t\022\022\n\ncap" +
            "ability\030\003 \001(\005\"\'\n\024AccountStatusRequest\022\017\n" +
            "\007account\030\001 \003(\t\"\252\001\n\025AccountStatusRespons" +
            "e\022\016\n\006status\030\001 \002(\005\022;\n\006result\030\002 \003(\0132+.Neb" +
            "ula.AccountStatusResponse.AccountStatus\032" +
            "D\n\rAccountStatus\022\017\n\007account\030\001 \001(\t\022\016\n\006st" +
            "atus\030\002 \001(\005\022\022\n\ncapability\030\003 \001(\005B(\n\026com.m" +
            "eizu.nebula.protoB\016AccountMessage"
        };
        // Fills in the descriptor and accessor table fields once the file is built
        AccountMessage$1 assigner = new AccountMessage$1();
        // The empty array means the descriptor depends on no other descriptor files; if building
        // fails, this class fails to initialize, and so does any message class that reads these
        // slots.
        Descriptors$FileDescriptor
          .internalBuildGeneratedFileFrom(descriptorData,
            new Descriptors$FileDescriptor[] {
            }, assigner);
    }
}
