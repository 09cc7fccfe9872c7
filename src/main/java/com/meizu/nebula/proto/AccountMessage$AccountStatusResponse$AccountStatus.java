/*
 * Holds an immutable record of one account string and two int32 values, status and capability;
 * each field is optional and has a presence bit in bitField0_. The stream constructor sets the
 * matching bit whenever it reads a field. writeTo and getSerializedSize emit only fields whose bit
 * is set, and the has methods read the same bits. The account value is stored either as a String
 * or as raw bytes, and its two getters convert it lazily and replace the stored form. Parsing goes
 * through PARSER, building goes through the Builder factories, and the closing static block
 * creates the empty default instance.
 */
package com.meizu.nebula.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors$Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage$Builder;
import com.google.protobuf.GeneratedMessage$BuilderParent;
import com.google.protobuf.GeneratedMessage$FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnknownFieldSet$Builder;

import java.io.ObjectStreamException;

public final class AccountMessage$AccountStatusResponse$AccountStatus extends
        GeneratedMessage
        implements AccountMessage$AccountStatusResponse$AccountStatusOrBuilder {
    /**
     * Takes unknown fields from the builder; the memo fields already start at -1 from their
     * initialisers.
     */
    private AccountMessage$AccountStatusResponse$AccountStatus(GeneratedMessage$Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance: account_ stays null until the static block runs
     * initFields.
     */
    private AccountMessage$AccountStatusResponse$AccountStatus(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    private static final AccountMessage$AccountStatusResponse$AccountStatus defaultInstance;

    public static AccountMessage$AccountStatusResponse$AccountStatus getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public AccountMessage$AccountStatusResponse$AccountStatus getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Sets a field's presence bit before storing its value, so a field that appears on the wire
     * reports true from its has method even when the value equals the default.
     */
    private AccountMessage$AccountStatusResponse$AccountStatus(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        initFields();
        UnknownFieldSet$Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of input, which ends the loop normally.
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unrecognised tags are kept in unknownFields; a false return means an
                        // end-group tag, which also ends the loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with wire type 2, since (1 << 3) | 2 = 10. The account is
                    // kept as raw bytes until getAccount decodes it, and a repeated tag overwrites
                    // the earlier value.
                    case 10: {
                        bitField0_ |= 0x00000001;
                        account_ = input.readBytes();
                        break;
                    }
                    // Tag 16 is field 2 as a varint, since 2 << 3 = 16; readInt32 keeps the low 32
                    // bits, so negative values read back unchanged.
                    case 16: {
                        bitField0_ |= 0x00000002;
                        status_ = input.readInt32();
                        break;
                    }
                    // Tag 24 is field 3 as a varint, since 3 << 3 = 24; as with status, the last
                    // occurrence wins.
                    case 24: {
                        bitField0_ |= 0x00000004;
                        capability_ = input.readInt32();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception so callers can see what was read
            // before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Any other I/O failure is rewrapped as a protocol exception carrying the same text
            // and the partial message.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Built in finally, so a message attached to an exception still carries the unknown
            // fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors$Descriptor
    getDescriptor() {
        return AccountMessage.internal_static_Nebula_AccountStatusResponse_AccountStatus_descriptor;
    }

    @Override
    protected GeneratedMessage$FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflection accessor table to this class and its Builder on first use.
        return AccountMessage.internal_static_Nebula_AccountStatusResponse_AccountStatus_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AccountMessage$AccountStatusResponse$AccountStatus.class, AccountMessage$AccountStatusResponse$AccountStatus$Builder.class);
    }

    public static Parser<AccountMessage$AccountStatusResponse$AccountStatus> PARSER =
            new AccountMessage$AccountStatusResponse$AccountStatus$1();

    @Override
    public Parser<AccountMessage$AccountStatusResponse$AccountStatus> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 is account, 0x2 is status and 0x4 is capability.
     */
    int bitField0_;
    public static final int ACCOUNT_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString; each of the two getters below may replace it with the
     * other form.
     */
    Object account_;

    public boolean hasAccount() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Decodes stored bytes as UTF-8 but caches the String only when the bytes are valid UTF-8.
     * Invalid input therefore keeps its original bytes for writing, while the returned String may
     * hold replacement characters.
     */
    public String getAccount() {
        Object ref = account_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                account_ = s;
            }
            return s;
        }
    }

    public ByteString
    getAccountBytes() {
        Object ref = account_;
        if (ref instanceof String) {
            // Encodes the String once and keeps the bytes, so repeated sizing and writing do not
            // re-encode; a later getAccount decodes them again.
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            account_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int STATUS_FIELD_NUMBER = 2;
    int status_;

    public boolean hasStatus() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public int getStatus() {
        return status_;
    }

    public static final int CAPABILITY_FIELD_NUMBER = 3;
    int capability_;

    public boolean hasCapability() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public int getCapability() {
        return capability_;
    }

    /**
     * Sets an empty account and zero numbers while leaving every presence bit clear, so the has
     * methods return false.
     */
    private void initFields() {
        account_ = "";
        status_ = 0;
        capability_ = 0;
    }

    /**
     * Cache for isInitialized: -1 means unknown, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }

        // No field is required, so the check always passes.
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Fills the size cache before writing; the return value is not needed here.
        getSerializedSize();
        // Fields are written in field-number order, and each only when its presence bit is set.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, getAccountBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeInt32(2, status_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeInt32(3, capability_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 until getSerializedSize first runs; one value is enough because the fields never change
     * after construction.
     */
    private int memoizedSerializedSize = -1;

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Counts a tag byte, a length varint and the bytes: an account of "abc" adds 1 + 1 + 3
            // = 5.
            size += CodedOutputStream
                    .computeBytesSize(1, getAccountBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            // Counts one tag byte plus the varint: a status of 1 adds 2, while a negative status
            // is sign-extended to 10 bytes and adds 11.
            size += CodedOutputStream
                    .computeInt32Size(2, status_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .computeInt32Size(3, capability_);
        }
        // Unknown fields are counted so the cached size matches what writeTo emits.
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
        // Java serialization goes through the base class's replacement object rather than through
        // these fields.
        return super.writeReplace();
    }

    public static AccountMessage$AccountStatusResponse$AccountStatus parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Each parse overload forwards to PARSER, which is also the parser the enclosing response
        // uses for its result entries.
        return PARSER.parseFrom(data);
    }

    public static AccountMessage$AccountStatusResponse$AccountStatus parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AccountMessage$AccountStatusResponse$AccountStatus parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AccountMessage$AccountStatusResponse$AccountStatus parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AccountMessage$AccountStatusResponse$AccountStatus parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static AccountMessage$AccountStatusResponse$AccountStatus parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountStatusResponse$AccountStatus parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        // Reads a varint length prefix first, so several records can be read one after another
        // from one stream.
        return PARSER.parseDelimitedFrom(input);
    }

    public static AccountMessage$AccountStatusResponse$AccountStatus parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountStatusResponse$AccountStatus parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static AccountMessage$AccountStatusResponse$AccountStatus parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountStatusResponse$AccountStatus$Builder newBuilder() {
        return AccountMessage$AccountStatusResponse$AccountStatus$Builder.create();
    }

    @Override
    public AccountMessage$AccountStatusResponse$AccountStatus$Builder newBuilderForType() {
        return newBuilder();
    }

    public static AccountMessage$AccountStatusResponse$AccountStatus$Builder newBuilder(AccountMessage$AccountStatusResponse$AccountStatus prototype) {
        // Builds a new builder and merges the prototype's set fields into it.
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public AccountMessage$AccountStatusResponse$AccountStatus$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected AccountMessage$AccountStatusResponse$AccountStatus$Builder newBuilderForType(
            GeneratedMessage$BuilderParent parent) {
        // Creates a builder tied to a parent builder, as the enclosing response's builder needs
        // when it edits an entry in place.
        AccountMessage$AccountStatusResponse$AccountStatus$Builder builder = new AccountMessage$AccountStatusResponse$AccountStatus$Builder(parent);
        return builder;
    }

    static {
        // Runs after PARSER has been assigned, and calls initFields because the noInit constructor
        // skips it.
        defaultInstance = new AccountMessage$AccountStatusResponse$AccountStatus(true);
        defaultInstance.initFields();
    }
}
