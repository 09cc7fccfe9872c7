/*
 * Immutable protobuf reply carrying a msgid string and an int32 status, both required by
 * isInitialized. Its stream constructor reads tags 10 and 16, flags them in bitField0_ and keeps
 * all other fields as unknown. writeTo emits the flagged fields in number order, followed by the
 * unknown ones. The msgid value switches between String and ByteString on access, and the size and
 * initialization checks are cached once computed.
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

import java.io.IOException;
import java.io.InputStream;

public final class SmsMessage$SmsResponse extends GeneratedMessage implements SmsMessage$SmsResponseOrBuilder {
	private static final long serialVersionUID = 0L;
	private final UnknownFieldSet unknownFields;

	/**
	 * Shared parser behind every static parse method and getParserForType.
	 */
	public static Parser<SmsMessage$SmsResponse> PARSER = new SmsMessage$SmsResponse$1();
	/**
	 * Created without initFields; the static block below sets its fields to empty and 0.
	 */
	private static final SmsMessage$SmsResponse defaultInstance = new SmsMessage$SmsResponse(true);

	/**
	 * Presence bits: 0x1 msgid, 0x2 status.
	 */
	int bitField0_;
	Object msgid_;
	public static final int MSGID_FIELD_NUMBER = 1;

	public boolean hasMsgid() {
		return (bitField0_ & 0x1) == 1;
	}

	/**
	 * Decodes stored bytes on demand and keeps the String only when the bytes are valid UTF-8, so
	 * other bytes survive a round trip unchanged.
	 */
	public String getMsgid() {
		Object ref = msgid_;
		if ((ref instanceof String)) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			msgid_ = s;
		}
		return s;
	}

	public ByteString getMsgidBytes() {
		Object ref = msgid_;
		if ((ref instanceof String)) {
			// Caches the encoded form so that size and write calls do not encode the string again.
			ByteString b = ByteString.copyFromUtf8((String) ref);
			msgid_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	int status_;
	public static final int STATUS_FIELD_NUMBER = 2;

	public boolean hasStatus() {
		return (bitField0_ & 0x2) == 2;
	}

	/**
	 * Returns 0 when status is absent; hasStatus tells an explicit 0 apart from a missing value.
	 */
	public int getStatus() {
		return status_;
	}

	/**
	 * Default values read by getters when a field is unset.
	 */
	private void initFields() {
		msgid_ = "";
		status_ = 0;
	}

	private byte memoizedIsInitialized = -1;

	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1) return isInitialized == 1;

		// Both fields are required, so a response with only msgid set fails at the hasStatus check
		// and caches 0.
		if (!hasMsgid()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasStatus()) {
			memoizedIsInitialized = 0;
			return false;
		}
		memoizedIsInitialized = 1;
		return true;
	}

	public void writeTo(CodedOutputStream output) throws IOException {
		// Computes and caches the size before writing; the returned value is not used here.
		getSerializedSize();
		if ((bitField0_ & 0x1) == 1) {
			output.writeBytes(1, getMsgidBytes());
		}
		if ((bitField0_ & 0x2) == 2) {
			// A negative status is sign-extended and takes 10 varint bytes plus the tag.
			output.writeInt32(2, this.status_);
		}
		getUnknownFields().writeTo(output);
	}

	private int memoizedSerializedSize = -1;

	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) return size;

		size = 0;
		if ((bitField0_ & 0x1) == 1) {
			// For example, msgid "abc" costs 1 + 1 + 3 = 5 bytes and status 200 costs 1 + 2 = 3,
			// for 8 bytes in total before unknown fields.
			size += CodedOutputStream.computeBytesSize(1, getMsgidBytes());
		}
		if ((bitField0_ & 0x2) == 2) {
			size += CodedOutputStream.computeInt32Size(2, this.status_);
		}
		size += getUnknownFields().getSerializedSize();
		// Caching holds because field values do not change after construction.
		memoizedSerializedSize = size;
		return size;
	}

	protected Object writeReplace() throws java.io.ObjectStreamException {
		return super.writeReplace();
	}

	public static SmsMessage$SmsResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static SmsMessage$SmsResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static SmsMessage$SmsResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static SmsMessage$SmsResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static SmsMessage$SmsResponse parseFrom(InputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static SmsMessage$SmsResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static SmsMessage$SmsResponse parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input);
	}

	public static SmsMessage$SmsResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static SmsMessage$SmsResponse parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static SmsMessage$SmsResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static SmsMessage$SmsResponse$Builder newBuilder() {
		return SmsMessage$SmsResponse$Builder.create();
	}

	public SmsMessage$SmsResponse$Builder newBuilderForType() {
		return newBuilder();
	}

	public static SmsMessage$SmsResponse$Builder newBuilder(SmsMessage$SmsResponse prototype) {
		// Starts a builder with the prototype's values merged in; toBuilder uses it, so the
		// original message stays untouched.
		return newBuilder().mergeFrom(prototype);
	}

	public SmsMessage$SmsResponse$Builder toBuilder() {
		return newBuilder(this);
	}

	protected SmsMessage$SmsResponse$Builder newBuilderForType(GeneratedMessage$BuilderParent parent) {
		SmsMessage$SmsResponse$Builder builder = new SmsMessage$SmsResponse$Builder(parent);
		return builder;
	}

	static {
		// Runs after PARSER and defaultInstance have been created, so the default instance gets
		// its empty msgid and 0 status here.
		defaultInstance.initFields();
	}

	private SmsMessage$SmsResponse(GeneratedMessage$Builder<?> builder) {
		super(builder);
		this.unknownFields = builder.getUnknownFields();
	}

	/**
	 * Leaves fields unset; used only for the default instance.
	 */
	private SmsMessage$SmsResponse(boolean noInit) {
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	// Reads fields tag by tag until end of input; unknown tags are kept in unknownFields.
	private SmsMessage$SmsResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		// Defaults first, so fields missing from the input read as empty and 0.
		initFields();
		UnknownFieldSet$Builder unknownFields = UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				// A tag of 0 means end of input and stops the loop.
				int tag = input.readTag();
				switch (tag) {
				case 0:
					done = true;
					break;
				default:
					// A false result marks an end-group tag, which also ends this message.
					if (parseUnknownField(input, unknownFields, extensionRegistry, tag))
						break;
					done = true;
					break;
				// Tag 10 is field 1, length-delimited (1 << 3 | 2); the bytes stay undecoded until
				// getMsgid.
				case 10:
					this.bitField0_ |= 1;
					this.msgid_ = input.readBytes();
					break;
				// Tag 16 is field 2 as a varint (2 << 3 | 0).
				case 16:
					this.bitField0_ |= 2;
					this.status_ = input.readInt32();
					break;
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Attaches whatever was read so far to the exception.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Runs on every exit, so even an unfinished message has a built unknownFields set.
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}

	public final UnknownFieldSet getUnknownFields() {
		return unknownFields;
	}

	public static final Descriptors$Descriptor getDescriptor() {
		return SmsMessage.internal_static_Nebula_SmsResponse_descriptor;
	}

	protected GeneratedMessage$FieldAccessorTable internalGetFieldAccessorTable() {
		return SmsMessage.internal_static_Nebula_SmsResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(
				SmsMessage$SmsResponse.class, SmsMessage$SmsResponse$Builder.class);
	}

	public Parser<SmsMessage$SmsResponse> getParserForType() {
		return PARSER;
	}

	public SmsMessage$SmsResponse getDefaultInstanceForType() {
		return defaultInstance;
	}

	public static SmsMessage$SmsResponse getDefaultInstance() {
		return defaultInstance;
	}

}
