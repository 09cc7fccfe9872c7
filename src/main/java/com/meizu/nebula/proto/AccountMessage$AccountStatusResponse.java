/*
 * Holds an immutable response made of a required int32 status and a repeated list of nested
 * AccountStatus entries. The stream constructor reads status into a field with a presence bit,
 * parses each result entry with the nested type's PARSER, and then freezes the list. isInitialized
 * reports false when status was never set. writeTo and getSerializedSize walk the same fields in
 * the same order, and the size is cached for reuse. Parsing enters through PARSER, building goes
 * through the Builder factories, and the closing static block creates the default instance.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AccountMessage$AccountStatusResponse extends
        GeneratedMessage
        implements AccountMessage$AccountStatusResponseOrBuilder {
    /**
     * Takes unknown fields from the builder and sets both memo fields to -1.
     */
    private AccountMessage$AccountStatusResponse(GeneratedMessage$Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance: result_ stays null until the static block calls
     * initFields.
     */
    private AccountMessage$AccountStatusResponse(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    private static final AccountMessage$AccountStatusResponse defaultInstance;

    public static AccountMessage$AccountStatusResponse getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public AccountMessage$AccountStatusResponse getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    private AccountMessage$AccountStatusResponse(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Sets result_ to the shared immutable empty list, so tag 18 must replace it before adding
        // the first entry.
        initFields();
        // Bit 0x2 marks that result_ has been replaced by a list owned by this parse; it is
        // separate from bitField0_, which only tracks status.
        int mutable_bitField0_ = 0;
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
                        // Unrecognised tags go into unknownFields; a false return means an
                        // end-group tag and also stops the loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 8 is field 1 as a varint (1 << 3); it sets the presence bit that
                    // isInitialized checks, and a repeated tag overwrites the earlier value.
                    case 8: {
                        bitField0_ |= 0x00000001;
                        status_ = input.readInt32();
                        break;
                    }
                    // Tag 18 is field 2 with wire type 2, since (2 << 3) | 2 = 18. Each occurrence
                    // is one length-prefixed AccountStatus, appended in wire order.
                    case 18: {
                        if ((mutable_bitField0_ & 0x00000002) != 0x00000002) {
                            result_ = new ArrayList<AccountMessage$AccountStatusResponse$AccountStatus>();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        // The nested parse uses the same extension registry, and its failures
                        // reach the catch blocks below.
                        result_.add(input.readMessage(AccountMessage$AccountStatusResponse$AccountStatus.PARSER, extensionRegistry));
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly built response, including any entries already appended, to the
            // exception.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Any other I/O failure becomes a protocol exception with the same text and the
            // partial response.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                // Wraps the list even when parsing fails, so no caller can add to it. The wrap is
                // skipped when no entry was read, which leaves the shared empty list in place.
                result_ = Collections.unmodifiableList(result_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors$Descriptor
    getDescriptor() {
        return AccountMessage.internal_static_Nebula_AccountStatusResponse_descriptor;
    }

    @Override
    protected GeneratedMessage$FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflection accessor table to this class and its Builder on first use.
        return AccountMessage.internal_static_Nebula_AccountStatusResponse_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AccountMessage$AccountStatusResponse.class, AccountMessage$AccountStatusResponse$Builder.class);
    }

    public static Parser<AccountMessage$AccountStatusResponse> PARSER =
            new AccountMessage$AccountStatusResponse$1();

    @Override
    public Parser<AccountMessage$AccountStatusResponse> getParserForType() {
        return PARSER;
    }

    /**
     * Bit 0x1 is status; the result list needs no bit, because an empty list already shows it is
     * absent.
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

    public static final int RESULT_FIELD_NUMBER = 2;
    List<AccountMessage$AccountStatusResponse$AccountStatus> result_;

    /**
     * Returns the backing list: an unmodifiable list after parsing, or the empty list by default.
     */
    public List<AccountMessage$AccountStatusResponse$AccountStatus> getResultList() {
        return result_;
    }

    public List<? extends AccountMessage$AccountStatusResponse$AccountStatusOrBuilder>
    getResultOrBuilderList() {
        // Returns the same list as getResultList, typed as the read-only view interface.
        return result_;
    }

    public int getResultCount() {
        return result_.size();
    }

    public AccountMessage$AccountStatusResponse$AccountStatus getResult(int index) {
        // An index outside 0 to getResultCount() - 1 makes the list throw.
        return result_.get(index);
    }

    public AccountMessage$AccountStatusResponse$AccountStatusOrBuilder getResultOrBuilder(
            int index) {
        return result_.get(index);
    }

    /**
     * Leaves status at 0 with its bit clear, so the default instance is not initialized, because
     * status is required.
     */
    private void initFields() {
        status_ = 0;
        result_ = java.util.Collections.emptyList();
    }

    /**
     * Cache for isInitialized: -1 means unknown, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized;

    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }

        // Only status is checked; the nested entries are not examined here. The result is cached
        // in both branches.
        if (!hasStatus()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Fills the size cache. Because this also computes each nested entry's size, and each
        // entry caches its own, writeMessage reuses those sizes for the length prefixes.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeInt32(1, status_);
        }
        // Each entry is written as tag 18, then its length, then its bytes, one entry after
        // another.
        for (int i = 0; i < result_.size(); i++) {
            output.writeMessage(2, result_.get(i));
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 until computed; every constructor sets it explicitly.
     */
    private int memoizedSerializedSize;

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            // A status of 1 adds 2 bytes; a negative status adds 11, because it is sign-extended
            // to a 10-byte varint.
            size += CodedOutputStream
                    .computeInt32Size(1, status_);
        }
        for (int i = 0; i < result_.size(); i++) {
            // Each entry adds a tag byte, a length varint and its own size: a 5-byte entry adds 1
            // + 1 + 5 = 7.
            size += CodedOutputStream
                    .computeMessageSize(2, result_.get(i));
        }
        size += getUnknownFields().getSerializedSize();
        // Stored so that the call at the start of writeTo and any later calls return immediately.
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

    public static AccountMessage$AccountStatusResponse parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Each parse overload below forwards to PARSER, so a change to PARSER changes all of them.
        return PARSER.parseFrom(data);
    }

    public static AccountMessage$AccountStatusResponse parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AccountMessage$AccountStatusResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AccountMessage$AccountStatusResponse parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AccountMessage$AccountStatusResponse parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static AccountMessage$AccountStatusResponse parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountStatusResponse parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        // Reads a varint length prefix first, which lets several responses share one stream.
        return PARSER.parseDelimitedFrom(input);
    }

    public static AccountMessage$AccountStatusResponse parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountStatusResponse parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static AccountMessage$AccountStatusResponse parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountStatusResponse$Builder newBuilder() {
        return AccountMessage$AccountStatusResponse$Builder.create();
    }

    @Override
    public AccountMessage$AccountStatusResponse$Builder newBuilderForType() {
        return newBuilder();
    }

    public static AccountMessage$AccountStatusResponse$Builder newBuilder(AccountMessage$AccountStatusResponse prototype) {
        // Builds a new builder and merges the prototype, including its result entries, into it.
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public AccountMessage$AccountStatusResponse$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected AccountMessage$AccountStatusResponse$Builder newBuilderForType(
            GeneratedMessage$BuilderParent parent) {
        // Creates a builder tied to a parent builder, for use when this response is being built
        // inside another message.
        AccountMessage$AccountStatusResponse$Builder builder = new AccountMessage$AccountStatusResponse$Builder(parent);
        return builder;
    }

    static {
        // Runs after PARSER has been assigned, and calls initFields because the noInit constructor
        // skips it.
        defaultInstance = new AccountMessage$AccountStatusResponse(true);
        defaultInstance.initFields();
    }
}
