/*
 * A protobuf message holding a required host string and a required port integer, each paired with
 * a presence bit in bitField0_. Instances come from the wire-parsing constructor, from a builder
 * through the builder constructor, or from the shared default instance, and every static parseFrom
 * overload routes through PARSER. host_ switches lazily between String and ByteString as the two
 * host getters run, while isInitialized and getSerializedSize cache their answers in fields that
 * start at -1. Descriptor and accessor lookups read static tables kept in DialogMessage.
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

public final class DialogMessage$Address
        extends GeneratedMessage
        implements DialogMessage$AddressOrBuilder
{
    /**
     * Keeps the unknown fields collected by the builder so writeTo emits them again.
     */
    private DialogMessage$Address(GeneratedMessage.Builder<?> builder)
    {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Serves only defaultInstance: fields stay unset until the static block calls initFields, and
     * the unknown-field set is the shared empty one.
     */
    private DialogMessage$Address(boolean noInit)
    {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static DialogMessage$Address getDefaultInstance()
    {
        return defaultInstance;
    }

    public DialogMessage$Address getDefaultInstanceForType()
    {
        return defaultInstance;
    }

    public final UnknownFieldSet getUnknownFields()
    {
        return this.unknownFields;
    }

    private DialogMessage$Address(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        // Defaults come first, so an absent field reads as an empty host or port 0 while its
        // presence bit stays clear.
        initFields();
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
        int done = 0;
        try
        {
            while (done == 0)
            {
                // tag = (field number << 3) | wire type
                int tag = input.readTag();
                switch (tag)
                {
                    case 0:
                        done = 1;
                        break;
                    // Tag 10 is field 1 with length-delimited wire type (1<<3|2); host is stored
                    // as raw bytes and decoded only on the first getHost call, and a later
                    // occurrence overwrites an earlier one.
                    case 10:
                        this.bitField0_ |= 1;
                        this.host_ = input.readBytes();
                        break;
                    case 16:
                        this.bitField0_ |= 2;
                        this.port_ = input.readInt32();
                        break;
                    // Other tags, including a known field sent with another wire type (tag 8 is
                    // field 1 as a varint), go to the unknown set; a false return marks an
                    // end-group tag and ends parsing.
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
            // The partly filled message travels with the exception so callers can see what was
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        }
        catch (IOException e)
        {
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        }
        finally
        {
            // Runs on both success and failure, so even an unfinished message carries the unknown
            // fields read so far.
            this.unknownFields = unknownFieldsBuilder.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor()
    {
        return DialogMessage.internal_static_Nebula_Address_descriptor;
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
    {
        return DialogMessage.internal_static_Nebula_Address_fieldAccessorTable.ensureFieldAccessorsInitialized(DialogMessage$Address.class, DialogMessage$Address$Builder.class);
    }

    public Parser<DialogMessage$Address> getParserForType()
    {
        return PARSER;
    }

    public boolean hasHost()
    {
        return (this.bitField0_ & 0x1) == 1;
    }

    /**
     * The String is cached back into host_ only when the bytes are valid UTF-8; invalid bytes stay
     * as they arrived, so writing reproduces them exactly, and each call decodes them again.
     */
    public String getHost()
    {
        Object ref = this.host_;
        if ((ref instanceof String)) {
            return (String)ref;
        }
        ByteString bytes = (ByteString)ref;
        String s = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.host_ = s;
        }
        return s;
    }

    /**
     * Mirror of getHost: a cached String is encoded to UTF-8 once and replaces it, so
     * getSerializedSize and writeTo reuse the same bytes.
     */
    public ByteString getHostBytes()
    {
        Object ref = this.host_;
        if ((ref instanceof String))
        {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.host_ = bytes;
            return bytes;
        }
        return (ByteString)ref;
    }

    public boolean hasPort()
    {
        return (this.bitField0_ & 0x2) == 2;
    }

    public int getPort()
    {
        return this.port_;
    }

    private void initFields()
    {
        this.host_ = "";
        this.port_ = 0;
    }

    /**
     * Both fields are required, so this is false unless bits 1 and 2 are set. The result is
     * memoized as -1 unknown, 0 false, 1 true, which holds because field values do not change
     * after construction.
     */
    public final boolean isInitialized()
    {
        byte b = this.memoizedIsInitialized;
        if (b != -1) {
            return b == 1;
        }
        if (!hasHost())
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!hasPort())
        {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes set fields in field-number order, then the retained unknown fields; an unset field
     * writes nothing, not its default.
     */
    public void writeTo(CodedOutputStream output)
            throws IOException
    {
        getSerializedSize();
        if ((this.bitField0_ & 0x1) == 1) {
            output.writeBytes(1, getHostBytes());
        }
        if ((this.bitField0_ & 0x2) == 2) {
            output.writeInt32(2, this.port_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * Sums tag, length and payload of each set field. Example: host "ab" and port 80 give 1 tag +
     * 1 length + 2 bytes = 4 plus 1 tag + 1 varint byte = 2, so 6 with no unknown fields, returned
     * from the memo afterwards.
     */
    public int getSerializedSize()
    {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        if ((this.bitField0_ & 0x1) == 1) {
            i += CodedOutputStream.computeBytesSize(1, getHostBytes());
        }
        if ((this.bitField0_ & 0x2) == 2) {
            i += CodedOutputStream.computeInt32Size(2, this.port_);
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

    /**
     * Each parseFrom overload hands its input to PARSER and differs only in source type and
     * whether an extension registry is passed.
     */
    public static DialogMessage$Address parseFrom(ByteString data)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data);
    }

    public static DialogMessage$Address parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DialogMessage$Address parseFrom(byte[] data)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data);
    }

    public static DialogMessage$Address parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DialogMessage$Address parseFrom(InputStream input)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(input);
    }

    public static DialogMessage$Address parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static DialogMessage$Address parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseDelimitedFrom(input);
    }

    public static DialogMessage$Address parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static DialogMessage$Address parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(input);
    }

    public static DialogMessage$Address parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static DialogMessage$Address$Builder newBuilder()
    {
        return DialogMessage$Address$Builder.create();
    }

    public DialogMessage$Address$Builder newBuilderForType()
    {
        return newBuilder();
    }

    /**
     * Starts from an empty builder and merges in the fields set on the given message.
     */
    public static DialogMessage$Address$Builder newBuilder(DialogMessage$Address address)
    {
        return newBuilder().mergeFrom(address);
    }

    public DialogMessage$Address$Builder toBuilder()
    {
        return newBuilder(this);
    }

    /**
     * Creates a builder attached to a parent builder, for editing this message as a nested field.
     */
    protected DialogMessage$Address$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
    {
        return new DialogMessage$Address$Builder(parent);
    }

    /**
     * Created before the static block below fills its defaults, since static initializers run in
     * textual order.
     */
    private static final DialogMessage$Address defaultInstance = new DialogMessage$Address(true);
    private final UnknownFieldSet unknownFields;
    /**
     * Presence bits: 1 for host, 2 for port; parsing sets them and the has, size and write methods
     * test them.
     */
    int bitField0_;
    public static final int HOST_FIELD_NUMBER = 1;
    Object host_;
    public static final int PORT_FIELD_NUMBER = 2;
    int port_;
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    private static final long serialVersionUID = 0L;

    static
    {
        defaultInstance.initFields();
    }

    public static Parser<DialogMessage$Address> PARSER = new DialogMessage$Address$1();
}
