/*
 * A protobuf request message carrying required src and dst strings, an optional nested Address
 * under the dialog field and an optional raw body, each tracked by one presence bit in bitField0_.
 * The parsing constructor fills fields and bits tag by tag, the builder constructor takes a
 * builder's unknown fields, and the default instance is filled by initFields in the static block.
 * Unset fields return defaults, so readers check the has method before trusting a getter.
 * isInitialized descends into the nested Address, and writeTo computes getSerializedSize before
 * emitting, which also caches the nested message's size.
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

public final class DialogMessage$DialogRequest
        extends GeneratedMessage
        implements DialogMessage$DialogRequestOrBuilder
{
    /**
     * Adopts the builder's unknown fields so they are written out again.
     */
    private DialogMessage$DialogRequest(GeneratedMessage.Builder<?> builder)
    {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Builds only defaultInstance, whose defaults are set later by the static block.
     */
    private DialogMessage$DialogRequest(boolean noInit)
    {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static DialogMessage$DialogRequest getDefaultInstance()
    {
        return defaultInstance;
    }

    public DialogMessage$DialogRequest getDefaultInstanceForType()
    {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields()
    {
        return this.unknownFields;
    }

    private DialogMessage$DialogRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        // An absent dialog therefore reads as the Address default instance and an absent body as
        // an empty ByteString, with bits clear.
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
                    // Tag 0 marks end of input.
                    case 0:
                        done = 1;
                        break;
                    // Field 1, length-delimited (1<<3|2 = 10); src stays raw bytes until getSrc
                    // decodes it.
                    case 10:
                        this.bitField0_ |= 1;
                        this.src_ = input.readBytes();
                        break;
                    // Field 2, length-delimited (2<<3|2 = 18).
                    case 18:
                        this.bitField0_ |= 2;
                        this.dst_ = input.readBytes();
                        break;
                    // Field 3 as a nested message (3<<3|2 = 26). When bit 4 is already set, the
                    // earlier Address becomes a builder and the newly read one is merged into it,
                    // so a repeated field 3 is combined with the previous value rather than
                    // replacing it.
                    case 26:
                        dialogBuilder = null;
                        if ((this.bitField0_ & 0x4) == 4) {
                            dialogBuilder = this.dialog_.toBuilder();
                        }
                        // readMessage reads the length prefix and parses only that many bytes
                        // through the Address parser.
                        this.dialog_ = input.readMessage(DialogMessage$Address.PARSER, extensionRegistry);
                        if (dialogBuilder != null)
                        {
                            dialogBuilder.mergeFrom(this.dialog_);
                            // buildPartial skips the required-field check, so an Address missing
                            // host or port still parses; isInitialized reports it afterwards.
                            this.dialog_ = dialogBuilder.buildPartial();
                        }
                        // Set after the merge so the check above sees only earlier occurrences.
                        this.bitField0_ |= 4;
                        break;
                    // Field 4, length-delimited (4<<3|2 = 34); body is kept as bytes and never
                    // decoded.
                    case 34:
                        this.bitField0_ |= 8;
                        this.body_ = input.readBytes();
                        break;
                    // Unrecognised tags go to the unknown set for re-emission; a false return from
                    // parseUnknownField means an end-group tag and stops the loop.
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
            // Attaches what was parsed so far to the error.
            throw e.setUnfinishedMessage(this);
        }
        catch (IOException e)
        {
            // Other I/O errors are rewrapped so callers deal with one exception type.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        }
        finally
        {
            // Runs even after an exception, so the unfinished message also holds its unknown
            // fields.
            this.unknownFields = unknownFieldsBuilder.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor()
    {
        return DialogMessage.internal_static_Nebula_DialogRequest_descriptor;
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
    {
        return DialogMessage.internal_static_Nebula_DialogRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(DialogMessage$DialogRequest.class, DialogMessage$DialogRequest$Builder.class);
    }

    public Parser<DialogMessage$DialogRequest> getParserForType()
    {
        return PARSER;
    }

    public boolean hasSrc()
    {
        return (this.bitField0_ & 0x1) == 1;
    }

    /**
     * Caches the decoded String only for valid UTF-8, so malformed bytes are kept untouched for
     * writing and decoded afresh on each call.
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
     * Encodes a cached String once and stores the ByteString, which size and write calls then
     * reuse.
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
        return (this.bitField0_ & 0x2) == 2;
    }

    /**
     * Same lazy String and ByteString swap as src, applied to dst_.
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
        return (this.bitField0_ & 0x4) == 4;
    }

    /**
     * Returns the Address default instance when field 3 was absent from parsed input; hasDialog
     * tells that apart from a sent empty Address.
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
        return (this.bitField0_ & 0x8) == 8;
    }

    /**
     * Raw bytes with no UTF-8 handling; empty when absent from parsed input.
     */
    public ByteString getBody()
    {
        return this.body_;
    }

    private void initFields()
    {
        this.src_ = "";
        this.dst_ = "";
        this.dialog_ = DialogMessage$Address.getDefaultInstance();
        this.body_ = ByteString.EMPTY;
    }

    /**
     * src and dst are required; dialog and body are optional, but a present dialog must itself be
     * initialized. Example: src and dst set with a dialog carrying only host gives false because
     * the Address lacks port, while the same request with no dialog gives true. Memoized as -1, 0
     * or 1.
     */
    public final boolean isInitialized()
    {
        byte b = this.memoizedIsInitialized;
        if (b != -1) {
            return b == 1;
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
     * Emits set fields by number, dialog as a length-prefixed nested message, then the unknown
     * fields.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException
    {
        // Computing the size first also fills the nested Address's size memo, which writeMessage
        // uses for the length prefix.
        getSerializedSize();
        if ((this.bitField0_ & 0x1) == 1) {
            output.writeBytes(1, getSrcBytes());
        }
        if ((this.bitField0_ & 0x2) == 2) {
            output.writeBytes(2, getDstBytes());
        }
        if ((this.bitField0_ & 0x4) == 4) {
            output.writeMessage(3, this.dialog_);
        }
        if ((this.bitField0_ & 0x8) == 8) {
            output.writeBytes(4, this.body_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * Example: src "a" and dst "b" cost 3 bytes each (tag, length, one byte); a dialog with host
     * "ab" and port 80 adds 1 tag + 1 length + 6 inner = 8; total 14 with no body or unknown
     * fields.
     */
    public int getSerializedSize()
    {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        if ((this.bitField0_ & 0x1) == 1) {
            i += CodedOutputStream.computeBytesSize(1, getSrcBytes());
        }
        if ((this.bitField0_ & 0x2) == 2) {
            i += CodedOutputStream.computeBytesSize(2, getDstBytes());
        }
        if ((this.bitField0_ & 0x4) == 4) {
            i += CodedOutputStream.computeMessageSize(3, this.dialog_);
        }
        if ((this.bitField0_ & 0x8) == 8) {
            i += CodedOutputStream.computeBytesSize(4, this.body_);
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

    public static DialogMessage$DialogRequest parseFrom(ByteString data)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data);
    }

    public static DialogMessage$DialogRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DialogMessage$DialogRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data);
    }

    public static DialogMessage$DialogRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DialogMessage$DialogRequest parseFrom(InputStream input)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(input);
    }

    public static DialogMessage$DialogRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length first and parses only that many bytes, so messages can follow one
     * another on one stream.
     */
    public static DialogMessage$DialogRequest parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseDelimitedFrom(input);
    }

    public static DialogMessage$DialogRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static DialogMessage$DialogRequest parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(input);
    }

    public static DialogMessage$DialogRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static DialogMessage$DialogRequest$Builder newBuilder()
    {
        return DialogMessage$DialogRequest$Builder.create();
    }

    public DialogMessage$DialogRequest$Builder newBuilderForType()
    {
        return newBuilder();
    }

    /**
     * Copies the given request's set fields into a fresh builder; toBuilder uses this for an
     * editable copy.
     */
    public static DialogMessage$DialogRequest$Builder newBuilder(DialogMessage$DialogRequest request)
    {
        return newBuilder().mergeFrom(request);
    }

    public DialogMessage$DialogRequest$Builder toBuilder()
    {
        return newBuilder(this);
    }

    /**
     * Builder linked to a parent builder for nested editing.
     */
    protected DialogMessage$DialogRequest$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
    {
        return new DialogMessage$DialogRequest$Builder(parent);
    }

    /**
     * Constructed before the static block fills its defaults; static initializers run in textual
     * order.
     */
    private static final DialogMessage$DialogRequest defaultInstance = new DialogMessage$DialogRequest(true);
    private final UnknownFieldSet unknownFields;
    /**
     * Presence bits: 1 src, 2 dst, 4 dialog, 8 body.
     */
    int bitField0_;
    public static final int SRC_FIELD_NUMBER = 1;
    /**
     * Holds a String or a ByteString depending on which getter ran last; dst_ behaves the same.
     */
    Object src_;
    public static final int DST_FIELD_NUMBER = 2;
    Object dst_;
    public static final int DIALOG_FIELD_NUMBER = 3;
    DialogMessage$Address dialog_;
    public static final int BODY_FIELD_NUMBER = 4;
    ByteString body_;
    /**
     * -1 means not yet computed; both memos rely on field values not changing after construction.
     */
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    private static final long serialVersionUID = 0L;

    static
    {
        defaultInstance.initFields();
    }

    /**
     * Every static parse method and getParserForType use this parser.
     */
    public static Parser<DialogMessage$DialogRequest> PARSER = new DialogMessage$DialogRequest$1();
}
