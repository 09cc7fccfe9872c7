/*
 * A protobuf response message with required status, src and dst, plus an optional nested Address
 * under dialog, optional raw body and optional reason text, each guarded by a presence bit in
 * bitField0_ from 1 through 32. Parsed instances start from initFields defaults and gain fields
 * and bits tag by tag; built instances take the builder's unknown fields; the default instance is
 * filled in the static block. src, dst and reason convert lazily between ByteString and String,
 * and isInitialized and getSerializedSize memoize their results, both recursing into the nested
 * Address.
 */
package com.meizu.nebula.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class DialogMessage$DialogResponse
        extends GeneratedMessage
        implements DialogMessage$DialogResponseOrBuilder
{
    /**
     * Keeps the builder's unknown fields so writeTo can emit them again.
     */
    private DialogMessage$DialogResponse(GeneratedMessage.Builder<?> builder)
    {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for defaultInstance; initFields in the static block supplies its defaults.
     */
    private DialogMessage$DialogResponse(boolean noInit)
    {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static DialogMessage$DialogResponse getDefaultInstance()
    {
        return defaultInstance;
    }

    public DialogMessage$DialogResponse getDefaultInstanceForType()
    {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields()
    {
        return this.unknownFields;
    }

    private DialogMessage$DialogResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        // Defaults first, so fields missing from the input read as status 0, empty strings, the
        // default Address and empty body, with their bits clear.
        initFields();
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        int done = 0;
        try
        {
            while (done == 0)
            {
                // tag = (field number << 3) | wire type
                int tag = input.readTag();
                DialogMessage$Address$Builder dialogBuilder;
                switch (tag)
                {
                    // readTag returns 0 at end of input.
                    case 0:
                        done = 1;
                        break;
                    // Field 1 as a varint (1<<3|0 = 8).
                    case 8:
                        this.bitField0_ |= 1;
                        this.status_ = input.readInt32();
                        break;
                    // Field 2, length-delimited (2<<3|2 = 18). Shared fields carry numbers one
                    // higher than in DialogRequest, so tag 26 means dst here but dialog there.
                    case 18:
                        this.bitField0_ |= 2;
                        this.src_ = input.readBytes();
                        break;
                    // Field 3, length-delimited (3<<3|2 = 26); dst kept as bytes until getDst.
                    case 26:
                        this.bitField0_ |= 4;
                        this.dst_ = input.readBytes();
                        break;
                    // Field 4 as a nested Address (4<<3|2 = 34). A second occurrence is merged
                    // into the first through a builder instead of replacing it, and bit 8 is set
                    // only after that check.
                    case 34:
                        dialogBuilder = null;
                        if ((this.bitField0_ & 0x8) == 8) {
                            dialogBuilder = this.dialog_.toBuilder();
                        }
                        this.dialog_ = input.readMessage(DialogMessage$Address.PARSER, extensionRegistry);
                        if (dialogBuilder != null)
                        {
                            dialogBuilder.mergeFrom(this.dialog_);
                            // buildPartial does not enforce the Address's required host and port;
                            // isInitialized catches a partial Address later.
                            this.dialog_ = dialogBuilder.buildPartial();
                        }
                        this.bitField0_ |= 8;
                        break;
                    // Field 5 (5<<3|2 = 42); body stays raw bytes.
                    case 42:
                        this.bitField0_ |= 16;
                        this.body_ = input.readBytes();
                        break;
                    // Field 6 (6<<3|2 = 50); reason is decoded lazily like src and dst.
                    case 50:
                        this.bitField0_ |= 32;
                        this.reason_ = input.readBytes();
                        break;
                    // Everything else, including a known number with a different wire type, is
                    // stored in the unknown set; a false return means an end-group tag and stops
                    // the loop.
                    default:
                        if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                            done = 1;
                        }
                        break;
                }
            }
        }
        catch (InvalidProtocolBufferException e)
        {
            // The partially built response rides along with the exception.
            throw e.setUnfinishedMessage(this);
        }
        catch (IOException e)
        {
            // Other I/O errors are wrapped into the same exception type.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        }
        finally
        {
            // Runs on every exit, so even the unfinished message keeps the unknown fields read
            // before the failure.
            this.unknownFields = unknownFieldsBuilder.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor()
    {
        return DialogMessage.internal_static_Nebula_DialogResponse_descriptor;
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
    {
        return DialogMessage.internal_static_Nebula_DialogResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(DialogMessage$DialogResponse.class, DialogMessage$DialogResponse$Builder.class);
    }

    public Parser<DialogMessage$DialogResponse> getParserForType()
    {
        return PARSER;
    }

    public boolean hasStatus()
    {
        return (this.bitField0_ & 0x1) == 1;
    }

    /**
     * 0 when unset; only hasStatus tells an explicit 0 from an absent field.
     */
    public int getStatus()
    {
        return this.status_;
    }

    public boolean hasSrc()
    {
        return (this.bitField0_ & 0x2) == 2;
    }

    /**
     * The decoded String is cached only for valid UTF-8; otherwise the original bytes are kept for
     * exact re-serialization and decoded again on each call.
     */
    public String getSrc()
    {
        Object ref = this.src_;
        if ((ref instanceof String)) {
            return (String)ref;
        }
        ByteString bytes = (ByteString)ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.src_ = s;
        }
        return s;
    }

    /**
     * Encodes a cached String once and keeps the ByteString for size and write calls.
     */
    public ByteString getSrcBytes()
    {
        Object ref = this.src_;
        if ((ref instanceof String))
        {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.src_ = bytes;
            return bytes;
        }
        return (ByteString)ref;
    }

    public boolean hasDst()
    {
        return (this.bitField0_ & 0x4) == 4;
    }

    /**
     * Same lazy conversion as getSrc, applied to dst_.
     */
    public String getDst()
    {
        Object ref = this.dst_;
        if ((ref instanceof String)) {
            return (String)ref;
        }
        ByteString bytes = (ByteString)ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.dst_ = s;
        }
        return s;
    }

    public ByteString getDstBytes()
    {
        Object ref = this.dst_;
        if ((ref instanceof String))
        {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.dst_ = bytes;
            return bytes;
        }
        return (ByteString)ref;
    }

    public boolean hasDialog()
    {
        return (this.bitField0_ & 0x8) == 8;
    }

    /**
     * Address default instance when field 4 was absent from parsed input; hasDialog distinguishes
     * it.
     */
    public DialogMessage$Address getDialog()
    {
        return this.dialog_;
    }

    public DialogMessage$AddressOrBuilder getDialogOrBuilder()
    {
        return this.dialog_;
    }

    public boolean hasBody()
    {
        return (this.bitField0_ & 0x10) == 16;
    }

    /**
     * Opaque bytes, never checked as UTF-8.
     */
    public ByteString getBody()
    {
        return this.body_;
    }

    public boolean hasReason()
    {
        return (this.bitField0_ & 0x20) == 32;
    }

    /**
     * Same caching rule as getSrc, applied to reason_.
     */
    public String getReason()
    {
        Object ref = this.reason_;
        if ((ref instanceof String)) {
            return (String)ref;
        }
        ByteString bytes = (ByteString)ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.reason_ = s;
        }
        return s;
    }

    public ByteString getReasonBytes()
    {
        Object ref = this.reason_;
        if ((ref instanceof String))
        {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.reason_ = bytes;
            return bytes;
        }
        return (ByteString)ref;
    }

    /**
     * Shared by the parsing constructor and the default instance.
     */
    private void initFields()
    {
        this.status_ = 0;
        this.src_ = "";
        this.dst_ = "";
        this.dialog_ = DialogMessage$Address.getDefaultInstance();
        this.body_ = ByteString.EMPTY;
        this.reason_ = "";
    }

    /**
     * status, src and dst are required; dialog, body and reason are optional, but a present dialog
     * must pass its own check. Example: status 0 with src and dst set and no dialog gives true;
     * add a dialog holding only port and the result is false. Cached as -1, 0 or 1.
     */
    public final boolean isInitialized()
    {
        byte b = this.memoizedIsInitialized;
        if (b != -1) {
            return b == 1;
        }
        if (!hasStatus())
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasSrc())
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasDst())
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if ((hasDialog()) && (!getDialog().isInitialized()))
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Emits only fields whose bit is set, in field-number order, then the unknown fields; an unset
     * status writes nothing rather than 0.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException
    {
        // Computes and caches sizes, including the nested Address's, before any bytes are written.
        getSerializedSize();
        if ((this.bitField0_ & 0x1) == 1) {
            // int32 is written as a plain varint, so a negative status takes 10 bytes on the wire.
            output.writeInt32(1, this.status_);
        }
        if ((this.bitField0_ & 0x2) == 2) {
            output.writeBytes(2, getSrcBytes());
        }
        if ((this.bitField0_ & 0x4) == 4) {
            output.writeBytes(3, getDstBytes());
        }
        if ((this.bitField0_ & 0x8) == 8) {
            output.writeMessage(4, this.dialog_);
        }
        if ((this.bitField0_ & 0x10) == 16) {
            output.writeBytes(5, this.body_);
        }
        if ((this.bitField0_ & 0x20) == 32) {
            output.writeBytes(6, getReasonBytes());
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * Example: status 200 costs 1 tag + 2 varint bytes = 3, since 200 exceeds 127; src "a" and dst
     * "b" cost 3 each; total 9 with nothing else set. The sum is cached and reused by later calls.
     */
    public int getSerializedSize()
    {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        if ((this.bitField0_ & 0x1) == 1) {
            i += CodedOutputStream.computeInt32Size(1, this.status_);
        }
        if ((this.bitField0_ & 0x2) == 2) {
            i += CodedOutputStream.computeBytesSize(2, getSrcBytes());
        }
        if ((this.bitField0_ & 0x4) == 4) {
            i += CodedOutputStream.computeBytesSize(3, getDstBytes());
        }
        if ((this.bitField0_ & 0x8) == 8) {
            i += CodedOutputStream.computeMessageSize(4, this.dialog_);
        }
        if ((this.bitField0_ & 0x10) == 16) {
            i += CodedOutputStream.computeBytesSize(5, this.body_);
        }
        if ((this.bitField0_ & 0x20) == 32) {
            i += CodedOutputStream.computeBytesSize(6, getReasonBytes());
        }
        i += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = i;
        return i;
    }

    protected Object writeReplace()
            throws ObjectStreamException
    {
        return super.writeReplace();
    }

    public static DialogMessage$DialogResponse parseFrom(ByteString data)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data);
    }

    public static DialogMessage$DialogResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DialogMessage$DialogResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data);
    }

    public static DialogMessage$DialogResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DialogMessage$DialogResponse parseFrom(InputStream input)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(input);
    }

    public static DialogMessage$DialogResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix, then exactly that many bytes, so responses can be framed one
     * after another on a stream.
     */
    public static DialogMessage$DialogResponse parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseDelimitedFrom(input);
    }

    public static DialogMessage$DialogResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static DialogMessage$DialogResponse parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(input);
    }

    public static DialogMessage$DialogResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static DialogMessage$DialogResponse$Builder newBuilder()
    {
        return DialogMessage$DialogResponse$Builder.create();
    }

    public DialogMessage$DialogResponse$Builder newBuilderForType()
    {
        return newBuilder();
    }

    /**
     * Fresh builder merged with the given response's set fields; toBuilder relies on this.
     */
    public static DialogMessage$DialogResponse$Builder newBuilder(DialogMessage$DialogResponse response)
    {
        return newBuilder().mergeFrom(response);
    }

    public DialogMessage$DialogResponse$Builder toBuilder()
    {
        return newBuilder(this);
    }

    /**
     * Builder attached to a parent builder, for nested editing.
     */
    protected DialogMessage$DialogResponse$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
    {
        return new DialogMessage$DialogResponse$Builder(parent);
    }

    /**
     * Built before the static block runs initFields on it, following the textual order of static
     * initializers.
     */
    private static final DialogMessage$DialogResponse defaultInstance = new DialogMessage$DialogResponse(true);
    private final UnknownFieldSet unknownFields;
    /**
     * Presence bits: 1 status, 2 src, 4 dst, 8 dialog, 16 body, 32 reason.
     */
    int bitField0_;
    public static final int STATUS_FIELD_NUMBER = 1;
    int status_;
    public static final int SRC_FIELD_NUMBER = 2;
    /**
     * src_, dst_ and reason_ each hold either a String or a ByteString.
     */
    Object src_;
    public static final int DST_FIELD_NUMBER = 3;
    Object dst_;
    public static final int DIALOG_FIELD_NUMBER = 4;
    DialogMessage$Address dialog_;
    public static final int BODY_FIELD_NUMBER = 5;
    ByteString body_;
    public static final int REASON_FIELD_NUMBER = 6;
    Object reason_;
    /**
     * -1 means not yet computed; valid because field values do not change after construction.
     */
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    private static final long serialVersionUID = 0L;

    static
    {
        defaultInstance.initFields();
    }

    /**
     * Shared parser behind every static parse method and getParserForType.
     */
    public static Parser<DialogMessage$DialogResponse> PARSER = new DialogMessage$DialogResponse$1();
}
