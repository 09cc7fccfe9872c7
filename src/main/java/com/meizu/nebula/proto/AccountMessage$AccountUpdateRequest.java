/*
 * Holds an immutable request with two optional fields, a phone string and an int32 capability,
 * each tracked by a presence bit in bitField0_. The stream constructor sets the bit for every
 * field it reads. writeTo and getSerializedSize include a field only when its bit is set, and the
 * has methods read the same bits. The phone value is stored either as a String or as raw bytes,
 * and its getters switch it between the two forms. Parsing goes through PARSER and the parse
 * overloads, building goes through the Builder factories, and the closing static block creates the
 * empty default instance.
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

public final class AccountMessage$AccountUpdateRequest extends
        GeneratedMessage
        implements AccountMessage$AccountUpdateRequestOrBuilder {
    /**
     * Takes unknown fields from the builder; the memo fields already start at -1 from their
     * initialisers.
     */
    private AccountMessage$AccountUpdateRequest(GeneratedMessage$Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance: phone_ stays null until the static block calls
     * initFields.
     */
    private AccountMessage$AccountUpdateRequest(boolean noInit) {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    private static final AccountMessage$AccountUpdateRequest defaultInstance;

    public static AccountMessage$AccountUpdateRequest getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public AccountMessage$AccountUpdateRequest getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Sets a field's presence bit whenever it reads that field, so a field on the wire reports as
     * present even when its value equals the default.
     */
    private AccountMessage$AccountUpdateRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Fills in the defaults before any tag is read, so fields that are not on the wire keep an
        // empty phone and a zero capability.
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
                        // end-group tag, which also stops the loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with wire type 2 ((1 << 3) | 2). The phone is kept as raw
                    // bytes until getPhone decodes it, and a later occurrence replaces an earlier
                    // one.
                    case 10: {
                        bitField0_ |= 0x00000001;
                        phone_ = input.readBytes();
                        break;
                    }
                    // Tag 16 is field 2 as a varint (2 << 3); readInt32 keeps the low 32 bits, so
                    // negative values read back unchanged.
                    case 16: {
                        bitField0_ |= 0x00000002;
                        capability_ = input.readInt32();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled request to the exception so callers can see what was
            // read.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Any other I/O failure is rewrapped as a protocol exception with the same text and
            // the partial request.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Built in finally, so a request attached to an exception still carries the unknown
            // fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors$Descriptor
    getDescriptor() {
        return AccountMessage.internal_static_Nebula_AccountUpdateRequest_descriptor;
    }

    @Override
    protected GeneratedMessage$FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflection accessor table to this class and its Builder on first use.
        return AccountMessage.internal_static_Nebula_AccountUpdateRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AccountMessage$AccountUpdateRequest.class, AccountMessage$AccountUpdateRequest$Builder.class);
    }

    public static Parser<AccountMessage$AccountUpdateRequest> PARSER =
            new AccountMessage$AccountUpdateRequest$1();

    @Override
    public Parser<AccountMessage$AccountUpdateRequest> getParserForType() {
        return PARSER;
    }

    /**
     * Presence bits: 0x1 is phone and 0x2 is capability.
     */
    int bitField0_;
    public static final int PHONE_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString; the two getters below may replace it with the other
     * form.
     */
    Object phone_;

    public boolean hasPhone() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Decodes stored bytes as UTF-8 and caches the String only when the bytes are valid UTF-8, so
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
        // Encodes a stored String once and keeps the bytes, so sizing and writing reuse them.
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

    public static final int CAPABILITY_FIELD_NUMBER = 2;
    int capability_;

    public boolean hasCapability() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public int getCapability() {
        return capability_;
    }

    /**
     * Sets an empty phone and a zero capability while leaving both presence bits clear, so the has
     * methods return false.
     */
    private void initFields() {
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

        // Neither field is required, so the check always passes.
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Fills the size cache before writing; the return value is not used here.
        getSerializedSize();
        // Fields are written in field-number order, and each only when its presence bit is set.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, getPhoneBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeInt32(2, capability_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 until getSerializedSize first runs; one value is enough because the request never changes
     * after construction.
     */
    private int memoizedSerializedSize = -1;

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // Counts a tag byte, a length varint and the bytes: a phone of "12345" adds 1 + 1 + 5
            // = 7.
            size += CodedOutputStream
                    .computeBytesSize(1, getPhoneBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            // A capability of 3 adds 1 + 1 = 2 bytes; a negative value is sign-extended to a
            // 10-byte varint and adds 11.
            size += CodedOutputStream
                    .computeInt32Size(2, capability_);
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

    public static AccountMessage$AccountUpdateRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Each parse overload below forwards to PARSER, so a change to PARSER changes all of them.
        return PARSER.parseFrom(data);
    }

    public static AccountMessage$AccountUpdateRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AccountMessage$AccountUpdateRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AccountMessage$AccountUpdateRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AccountMessage$AccountUpdateRequest parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static AccountMessage$AccountUpdateRequest parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountUpdateRequest parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        // Reads a varint length prefix first, so several requests can be read from one stream.
        return PARSER.parseDelimitedFrom(input);
    }

    public static AccountMessage$AccountUpdateRequest parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountUpdateRequest parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static AccountMessage$AccountUpdateRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountUpdateRequest$Builder newBuilder() {
        return AccountMessage$AccountUpdateRequest$Builder.create();
    }

    @Override
    public AccountMessage$AccountUpdateRequest$Builder newBuilderForType() {
        return newBuilder();
    }

    public static AccountMessage$AccountUpdateRequest$Builder newBuilder(AccountMessage$AccountUpdateRequest prototype) {
        // Builds a new builder and merges the prototype's set fields into it.
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public AccountMessage$AccountUpdateRequest$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected AccountMessage$AccountUpdateRequest$Builder newBuilderForType(
            GeneratedMessage$BuilderParent parent) {
        // Creates a builder tied to a parent builder, for use when this request is being built
        // inside another message.
        AccountMessage$AccountUpdateRequest$Builder builder = new AccountMessage$AccountUpdateRequest$Builder(parent);
        return builder;
    }

    static {
        // Runs after PARSER has been assigned, and calls initFields because the noInit constructor
        // skips it.
        defaultInstance = new AccountMessage$AccountUpdateRequest(true);
        defaultInstance.initFields();
    }
}
