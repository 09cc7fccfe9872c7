/*
 * Holds an immutable response with a required int32 status plus an optional phone string and an
 * optional int32 capability, each field tracked by a presence bit in bitField0_. The stream
 * constructor sets the bit for every field it reads, and isInitialized reports false until the
 * status bit is set. writeTo and getSerializedSize include only the fields whose bit is set, in
 * field-number order, and the size is cached. The phone is stored either as a String or as raw
 * bytes and converted lazily by its getters. Parsing goes through PARSER, building goes through
 * the Builder factories, and the closing static block creates the default instance.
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

public final class AccountMessage$AccountUpdateResponse extends
        GeneratedMessage
        implements AccountMessage$AccountUpdateResponseOrBuilder {
    /**
     * Takes unknown fields from the builder; the memo fields start at -1 from their initialisers.
     */
    private AccountMessage$AccountUpdateResponse(GeneratedMessage$Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance: phone_ stays null until the static block calls
     * initFields.
     */
    private AccountMessage$AccountUpdateResponse(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    private static final AccountMessage$AccountUpdateResponse defaultInstance;

    public static AccountMessage$AccountUpdateResponse getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public AccountMessage$AccountUpdateResponse getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Sets a field's presence bit whenever it reads that field; a field that is absent from the
     * wire keeps the default set by initFields.
     */
    private AccountMessage$AccountUpdateResponse(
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
                        // end-group tag and ends the loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 8 is field 1 as a varint (1 << 3); it sets the bit that isInitialized
                    // requires.
                    case 8: {
                        bitField0_ |= 0x00000001;
                        status_ = input.readInt32();
                        break;
                    }
                    // Tag 18 is field 2 with wire type 2 ((2 << 3) | 2); the phone is kept as raw
                    // bytes until getPhone decodes it.
                    case 18: {
                        bitField0_ |= 0x00000002;
                        phone_ = input.readBytes();
                        break;
                    }
                    // Tag 24 is field 3 as a varint (3 << 3); as with the other fields, the last
                    // occurrence wins.
                    case 24: {
                        bitField0_ |= 0x00000004;
                        capability_ = input.readInt32();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled response to the exception so callers can inspect it.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Any other I/O failure becomes a protocol exception with the same text and the
            // partial response.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Built in finally, so a response attached to an exception still carries the unknown
            // fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors$Descriptor
    getDescriptor() {
        return AccountMessage.internal_static_Nebula_AccountUpdateResponse_descriptor;
    }

    @Override
    protected GeneratedMessage$FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflection accessor table to this class and its Builder on first use.
        return AccountMessage.internal_static_Nebula_AccountUpdateResponse_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AccountMessage$AccountUpdateResponse.class, AccountMessage$AccountUpdateResponse$Builder.class);
    }

    public static Parser<AccountMessage$AccountUpdateResponse> PARSER =
            new AccountMessage$AccountUpdateResponse$1();

    @Override
    public Parser<AccountMessage$AccountUpdateResponse> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 is status, 0x2 is phone and 0x4 is capability.
     */
    int bitField0_;
    public static final int STATUS_FIELD_NUMBER = 1;
    int status_;

    public boolean hasStatus() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public int getStatus() {
        return status_;
    }

    public static final int PHONE_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a ByteString; the two getters below may replace it with the other
     * form.
     */
    Object phone_;

    public boolean hasPhone() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * Decodes stored bytes as UTF-8 and caches the String only when the bytes are valid, so
     * invalid input keeps its original bytes for writing back.
     */
    public String getPhone() {
        Object ref = phone_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                phone_ = s;
            }
            return s;
        }
    }

    public ByteString
    getPhoneBytes() {
        // Encodes a stored String once and keeps the bytes, so repeated sizing and writing do not
        // re-encode it.
        Object ref = phone_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            phone_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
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
     * Leaves every presence bit clear, so the default instance reports no status and is not
     * initialized.
     */
    private void initFields() {
        status_ = 0;
        phone_ = "";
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

        // Status is the only required field; the result is cached in both branches.
        if (!hasStatus()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Fills the size cache before any bytes are written.
        getSerializedSize();
        // Fields are written in field-number order, and each only when its presence bit is set.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeInt32(1, status_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getPhoneBytes());
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeInt32(3, capability_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 until getSerializedSize first runs; one value is enough because the response never
     * changes after construction.
     */
    private int memoizedSerializedSize = -1;

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // A status of 1 adds 2 bytes; a negative status is sign-extended to a 10-byte varint
            // and adds 11.
            size += CodedOutputStream
                    .computeInt32Size(1, status_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            // Counts a tag byte, a length varint and the bytes: a phone of "12345" adds 1 + 1 + 5
            // = 7.
            size += CodedOutputStream
                    .computeBytesSize(2, getPhoneBytes());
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

    public static AccountMessage$AccountUpdateResponse parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Each parse overload below forwards to PARSER, so a change to PARSER changes all of them.
        return PARSER.parseFrom(data);
    }

    public static AccountMessage$AccountUpdateResponse parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AccountMessage$AccountUpdateResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AccountMessage$AccountUpdateResponse parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AccountMessage$AccountUpdateResponse parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static AccountMessage$AccountUpdateResponse parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountUpdateResponse parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        // Reads a varint length prefix first, so several responses can be read from one stream.
        return PARSER.parseDelimitedFrom(input);
    }

    public static AccountMessage$AccountUpdateResponse parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountUpdateResponse parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static AccountMessage$AccountUpdateResponse parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountUpdateResponse$Builder newBuilder() {
        return AccountMessage$AccountUpdateResponse$Builder.create();
    }

    @Override
    public AccountMessage$AccountUpdateResponse$Builder newBuilderForType() {
        return newBuilder();
    }

    public static AccountMessage$AccountUpdateResponse$Builder newBuilder(AccountMessage$AccountUpdateResponse prototype) {
        // Builds a new builder and merges the prototype's set fields into it.
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public AccountMessage$AccountUpdateResponse$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected AccountMessage$AccountUpdateResponse$Builder newBuilderForType(
            GeneratedMessage$BuilderParent parent) {
        // Creates a builder tied to a parent builder, for use when this response is being built
        // inside another message.
        AccountMessage$AccountUpdateResponse$Builder builder = new AccountMessage$AccountUpdateResponse$Builder(parent);
        return builder;
    }

    static {
        // Runs after PARSER has been assigned, and calls initFields because the noInit constructor
        // skips it.
        defaultInstance = new AccountMessage$AccountUpdateResponse(true);
        defaultInstance.initFields();
    }
}
