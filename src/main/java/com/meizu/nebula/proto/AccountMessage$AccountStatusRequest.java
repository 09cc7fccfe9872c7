/*
 * Holds an immutable message whose only content is a repeated list of account strings, and
 * converts it to and from wire bytes. Every parseFrom and parseDelimitedFrom overload forwards to
 * the static PARSER. The private stream constructor fills account_ and unknownFields, then freezes
 * the list. writeTo first calls getSerializedSize, which caches the byte count in
 * memoizedSerializedSize, then writes each account under tag 1 followed by any unknown fields.
 * Builders come from newBuilder, toBuilder and newBuilderForType, and the shared default instance
 * is created in the static block at the end of the class.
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
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnknownFieldSet$Builder;
import com.google.protobuf.UnmodifiableLazyStringList;

import java.io.ObjectStreamException;
import java.util.List;

public final class AccountMessage$AccountStatusRequest extends
        GeneratedMessage
        implements AccountMessage$AccountStatusRequestOrBuilder {
    /**
     * -1 means the size has not been computed yet; getSerializedSize stores the byte count here on
     * its first call, and later calls return the stored value.
     */
    private int memoizedSerializedSize;

    /**
     * Takes unknown fields from the builder and sets both memo fields to -1, so nothing is cached
     * for the new object.
     */
    private AccountMessage$AccountStatusRequest(GeneratedMessage$Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only by the static block: it skips initFields, so account_ stays null until that block
     * calls initFields itself.
     */
    private AccountMessage$AccountStatusRequest(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Assigned once in the static block; both default-instance getters return this same object.
     */
    private static final AccountMessage$AccountStatusRequest defaultInstance;

    public static AccountMessage$AccountStatusRequest getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public AccountMessage$AccountStatusRequest getDefaultInstanceForType() {
        return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Reads tags until the input ends or an end-group tag stops the loop. The list is frozen and
     * the unknown fields are built in finally, so a partial message attached to an exception is
     * also complete.
     */
    private AccountMessage$AccountStatusRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Points account_ at the shared empty list, which must not be added to; tag 10 therefore
        // swaps in a fresh list before its first add.
        initFields();
        // Bit 0x1 records that account_ now holds a list created by this parse rather than the
        // shared empty one.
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
                        // Unrecognised tags are kept so they are written back out unchanged; a
                        // false return signals an end-group tag, which also ends the loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with wire type 2, because (1 << 3) | 2 = 10. Each
                    // occurrence appends one entry, so wire order is kept and duplicates stay.
                    case 10: {
                        if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                            account_ = new LazyStringArrayList();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        // Raw bytes are stored without a UTF-8 check; the lazy list turns them
                        // into a String when it is read.
                        account_.add(input.readBytes());
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches what was parsed so far to the exception, so a caller can inspect it.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Any other I/O failure is rewrapped as a protocol exception with the same text and
            // the partial message attached.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                // Freezing happens even when parsing fails. The flag check leaves the shared empty
                // list as it is when no account was read.
                account_ = new UnmodifiableLazyStringList(account_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors$Descriptor
    getDescriptor() {
        return AccountMessage.internal_static_Nebula_AccountStatusRequest_descriptor;
    }

    @Override
    protected GeneratedMessage$FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflection accessor table to this class and its Builder on first use; later
        // calls reuse the same table.
        return AccountMessage.internal_static_Nebula_AccountStatusRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AccountMessage$AccountStatusRequest.class, AccountMessage$AccountStatusRequest$Builder.class);
    }

    public static Parser<AccountMessage$AccountStatusRequest> PARSER =
            new AccountMessage$AccountStatusRequest$1();

    @Override
    public Parser<AccountMessage$AccountStatusRequest> getParserForType() {
        return PARSER;
    }

    public static final int ACCOUNT_FIELD_NUMBER = 1;
    /**
     * Entries may be held as bytes and converted to String only when they are accessed.
     */
    LazyStringList account_;

    public List<String>
    getAccountList() {
        // Returns the backing list itself: an unmodifiable list after parsing, or the shared empty
        // list for the default instance.
        return account_;
    }

    public int getAccountCount() {
        return account_.size();
    }

    public String getAccount(int index) {
        // An index outside 0 to getAccountCount() - 1 makes the list throw.
        return account_.get(index);
    }

    public ByteString
    getAccountBytes(int index) {
        // writeTo and getSerializedSize both use these bytes, so the computed size and the written
        // output agree.
        return account_.getByteString(index);
    }

    private void initFields() {
        account_ = LazyStringArrayList.EMPTY;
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

        // No field is required, so the first call always caches and returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // Called only for its side effect of filling the size cache before any bytes are written.
        getSerializedSize();
        // Each entry is written with its own tag 10, its length and its bytes.
        for (int i = 0; i < account_.size(); i++) {
            output.writeBytes(1, account_.getByteString(i));
        }
        getUnknownFields().writeTo(output);
    }

    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        {
            int dataSize = 0;
            for (int i = 0; i < account_.size(); i++) {
                // Each entry costs a length varint plus its bytes; for example, "ab" adds 1 + 2 =
                // 3 and "xyz" adds 1 + 3 = 4.
                dataSize += CodedOutputStream
                        .computeBytesSizeNoTag(account_.getByteString(i));
            }
            size += dataSize;
            // Adds one tag byte per entry, because tag 10 fits in a single varint byte; with the
            // two entries above the total is 7 + 2 = 9.
            size += 1 * getAccountList().size();
        }
        size += getUnknownFields().getSerializedSize();
        // Only valid because the message never changes after construction.
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
        // Java serialization goes through the base class's replacement object instead of through
        // these fields.
        return super.writeReplace();
    }

    public static AccountMessage$AccountStatusRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Each parse overload below forwards to PARSER, so a change to PARSER changes all of them.
        return PARSER.parseFrom(data);
    }

    public static AccountMessage$AccountStatusRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AccountMessage$AccountStatusRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AccountMessage$AccountStatusRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AccountMessage$AccountStatusRequest parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static AccountMessage$AccountStatusRequest parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountStatusRequest parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        // The delimited variants read a varint length prefix first, which lets several messages
        // share one stream.
        return PARSER.parseDelimitedFrom(input);
    }

    public static AccountMessage$AccountStatusRequest parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountStatusRequest parseFrom(
            CodedInputStream input)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input);
    }

    public static AccountMessage$AccountStatusRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static AccountMessage$AccountStatusRequest$Builder newBuilder() {
        return AccountMessage$AccountStatusRequest$Builder.create();
    }

    @Override
    public AccountMessage$AccountStatusRequest$Builder newBuilderForType() {
        return newBuilder();
    }

    public static AccountMessage$AccountStatusRequest$Builder newBuilder(AccountMessage$AccountStatusRequest prototype) {
        // Builds a new builder and merges the prototype's fields into it.
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public AccountMessage$AccountStatusRequest$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected AccountMessage$AccountStatusRequest$Builder newBuilderForType(
            GeneratedMessage$BuilderParent parent) {
        // Creates a builder tied to a parent builder, for use when this message is being built
        // inside another one.
        AccountMessage$AccountStatusRequest$Builder builder = new AccountMessage$AccountStatusRequest$Builder(parent);
        return builder;
    }

    static {
        // Static initialisers run in source order, so PARSER is already assigned by this point;
        // initFields is called here because the noInit constructor skips it.
        defaultInstance = new AccountMessage$AccountStatusRequest(true);
        defaultInstance.initFields();
    }
}
