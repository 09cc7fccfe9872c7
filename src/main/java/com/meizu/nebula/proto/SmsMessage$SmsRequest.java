/*
 * Immutable protobuf request message with a required SmsType, msgid and src, repeated dst strings
 * and FileInfo attachments, and optional body, report, time, expiry, pdu, size and ver fields. The
 * stream constructor reads tags until end of input and records the presence of singular fields in
 * bitField0_. It allocates fresh lists for repeated fields on their first element and seals those
 * lists when it stops. writeTo and getSerializedSize walk the fields in number order, writing
 * singular fields only when flagged and every list element regardless. The size and the
 * isInitialized result are memoized because nothing changes after construction.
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SmsMessage$SmsRequest extends GeneratedMessage implements SmsMessage$SmsRequestOrBuilder {
	private static final long serialVersionUID = 0L;
	private final UnknownFieldSet unknownFields;

	/**
	 * Shared by all static parse methods and returned by getParserForType.
	 */
	public static Parser<SmsMessage$SmsRequest> PARSER = new SmsMessage$SmsRequest$1();
	/**
	 * Created with the no-init constructor; its fields are filled by the static block further
	 * down.
	 */
	private static final SmsMessage$SmsRequest defaultInstance = new SmsMessage$SmsRequest(true);

	private SmsMessage$SmsRequest(GeneratedMessage$Builder<?> builder) {
		super(builder);
		// Used by the builder; the unknown fields are taken from it as they are.
		this.unknownFields = builder.getUnknownFields();
	}

	private SmsMessage$SmsRequest(boolean noInit) {
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	public static SmsMessage$SmsRequest getDefaultInstance() {
		return defaultInstance;
	}

	public final UnknownFieldSet getUnknownFields() {
		return unknownFields;
	}

	/**
	 * Presence bits for the singular fields: 0x1 type, 0x2 msgid, 0x4 src, 0x8 body, 0x10
	 * reportFlag, 0x20 reportType, 0x40 reportStatus, 0x80 time, 0x100 expires, 0x200 pdu, 0x400
	 * size, 0x800 ver. dst and fileinfos have no bit, so after src the bit positions no longer
	 * follow field numbers.
	 */
	int bitField0_;
	/**
	 * Defaults to eShortMessage, so getType returns a constant even when hasType is false.
	 */
	SmsMessage$SmsRequest$SmsType type_;
	public static final int TYPE_FIELD_NUMBER = 1;

	public boolean hasType() {
		return (bitField0_ & 0x1) == 1;
	}

	public SmsMessage$SmsRequest$SmsType getType() {
		return type_;
	}

	Object msgid_;
	public static final int MSGID_FIELD_NUMBER = 2;

	public boolean hasMsgid() {
		return (bitField0_ & 0x2) == 2;
	}

	/**
	 * The field holds a ByteString after parsing. The decoded String replaces it only for valid
	 * UTF-8, so bytes that are not valid UTF-8 are written back unchanged.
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

	/**
	 * Encodes once and keeps the ByteString, so repeated size and write calls do not encode again.
	 */
	public ByteString getMsgidBytes() {
		Object ref = msgid_;
		if ((ref instanceof String)) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			msgid_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	Object src_;
	public static final int SRC_FIELD_NUMBER = 3;

	public boolean hasSrc() {
		return (bitField0_ & 0x4) == 4;
	}

	public String getSrc() {
		// Decodes lazily, in the same way as getMsgid.
		Object ref = src_;
		if ((ref instanceof String)) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			src_ = s;
		}
		return s;
	}

	public ByteString getSrcBytes() {
		Object ref = src_;
		if ((ref instanceof String)) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			src_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	/**
	 * Starts as the shared empty list; parsing swaps in a private list only when the first dst
	 * element arrives.
	 */
	LazyStringList dst_;
	public static final int DST_FIELD_NUMBER = 4;

	public List<String> getDstList() {
		// Returns the stored list itself; after parsing it is an UnmodifiableLazyStringList, so
		// callers cannot add to it.
		return dst_;
	}

	public int getDstCount() {
		return dst_.size();
	}

	public String getDst(int index) {
		// An index outside 0 to getDstCount() - 1 throws IndexOutOfBoundsException, as with any
		// List.
		return dst_.get(index);
	}

	public ByteString getDstBytes(int index) {
		// Returns the element as bytes without decoding it; writeTo reads elements this way.
		return dst_.getByteString(index);
	}

	/**
	 * Kept as raw bytes, with no UTF-8 conversion unlike the string fields.
	 */
	ByteString body_;
	public static final int BODY_FIELD_NUMBER = 5;

	public boolean hasBody() {
		return (bitField0_ & 0x8) == 8;
	}

	public ByteString getBody() {
		return body_;
	}

	boolean reportFlag_;
	public static final int REPORT_FLAG_FIELD_NUMBER = 6;

	public boolean hasReportFlag() {
		// Bit 0x10 is the fifth singular field, even though reportFlag is field number 6.
		return (bitField0_ & 0x10) == 16;
	}

	public boolean getReportFlag() {
		return reportFlag_;
	}

	SmsMessage$SmsRequest$ReportType reportType_;
	public static final int REPORT_TYPE_FIELD_NUMBER = 7;

	public boolean hasReportType() {
		return (bitField0_ & 0x20) == 32;
	}

	public SmsMessage$SmsRequest$ReportType getReportType() {
		return reportType_;
	}

	Object reportStatus_;
	public static final int REPORT_STATUS_FIELD_NUMBER = 8;

	public boolean hasReportStatus() {
		return (bitField0_ & 0x40) == 64;
	}

	public String getReportStatus() {
		Object ref = reportStatus_;
		if ((ref instanceof String)) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			reportStatus_ = s;
		}
		return s;
	}

	public ByteString getReportStatusBytes() {
		Object ref = reportStatus_;
		if ((ref instanceof String)) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			reportStatus_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	Object time_;
	public static final int TIME_FIELD_NUMBER = 9;

	public boolean hasTime() {
		return (bitField0_ & 0x80) == 128;
	}

	public String getTime() {
		Object ref = time_;
		if ((ref instanceof String)) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			time_ = s;
		}
		return s;
	}

	public ByteString getTimeBytes() {
		Object ref = time_;
		if ((ref instanceof String)) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			time_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	Object expires_;
	public static final int EXPIRES_FIELD_NUMBER = 10;

	public boolean hasExpires() {
		return (bitField0_ & 0x100) == 256;
	}

	public String getExpires() {
		Object ref = expires_;
		if ((ref instanceof String)) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			expires_ = s;
		}
		return s;
	}

	public ByteString getExpiresBytes() {
		Object ref = expires_;
		if ((ref instanceof String)) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			expires_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	Object pdu_;
	public static final int PDU_FIELD_NUMBER = 11;

	public boolean hasPdu() {
		return (bitField0_ & 0x200) == 512;
	}

	public String getPdu() {
		Object ref = pdu_;
		if ((ref instanceof String)) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			pdu_ = s;
		}
		return s;
	}

	public ByteString getPduBytes() {
		Object ref = pdu_;
		if ((ref instanceof String)) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			pdu_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	int size_;
	public static final int SIZE_FIELD_NUMBER = 12;

	public boolean hasSize() {
		// Bit 0x400 (1024) for field number 12, because dst has no presence bit.
		return (bitField0_ & 0x400) == 1024;
	}

	public int getSize() {
		return size_;
	}

	Object ver_;
	public static final int VER_FIELD_NUMBER = 13;

	public boolean hasVer() {
		return (bitField0_ & 0x800) == 2048;
	}

	public String getVer() {
		Object ref = ver_;
		if ((ref instanceof String)) {
			return (String) ref;
		}
		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			ver_ = s;
		}
		return s;
	}

	public ByteString getVerBytes() {
		Object ref = ver_;
		if ((ref instanceof String)) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			ver_ = b;
			return b;
		}
		return (ByteString) ref;
	}

	/**
	 * Starts as Collections.emptyList(), which is replaced during parsing only when the first
	 * attachment is read.
	 */
	List<SmsMessage$SmsRequest$FileInfo> fileinfos_;
	public static final int FILEINFOS_FIELD_NUMBER = 14;

	public List<SmsMessage$SmsRequest$FileInfo> getFileinfosList() {
		return fileinfos_;
	}

	/**
	 * The same list, exposed through the read-only OrBuilder type.
	 */
	public List<? extends SmsMessage$SmsRequest$FileInfoOrBuilder> getFileinfosOrBuilderList() {
		return fileinfos_;
	}

	public int getFileinfosCount() {
		return fileinfos_.size();
	}

	public SmsMessage$SmsRequest$FileInfo getFileinfos(int index) {
		return fileinfos_.get(index);
	}

	public SmsMessage$SmsRequest$FileInfoOrBuilder getFileinfosOrBuilder(int index) {
		return fileinfos_.get(index);
	}

	/**
	 * Enums take their constants numbered 0, strings become empty, and both lists use shared empty
	 * instances.
	 */
	private void initFields() {
		type_ = SmsMessage$SmsRequest$SmsType.eShortMessage;
		msgid_ = "";
		src_ = "";
		dst_ = LazyStringArrayList.EMPTY;
		body_ = ByteString.EMPTY;
		reportFlag_ = false;
		reportType_ = SmsMessage$SmsRequest$ReportType.eSMSReport;
		reportStatus_ = "";
		time_ = "";
		expires_ = "";
		pdu_ = "";
		size_ = 0;
		ver_ = "";
		fileinfos_ = Collections.emptyList();
	}

	private byte memoizedIsInitialized = -1;

	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1) return isInitialized == 1;

		// type, msgid and src are required, and a missing one marks the whole message
		// uninitialized.
		if (!hasType()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasMsgid()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasSrc()) {
			memoizedIsInitialized = 0;
			return false;
		}

		// Every attachment must also pass its own check, so one FileInfo lacking mimetype or size
		// fails the parent; an empty list passes.
		for (int i = 0; i < getFileinfosCount(); i++) {
			if (!getFileinfos(i).isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		memoizedIsInitialized = 1;
		return true;
	}

	public void writeTo(CodedOutputStream output) throws IOException {
		// Fills the size caches, including each FileInfo's, so the length prefix that writeMessage
		// needs for each attachment is already computed.
		getSerializedSize();
		if ((bitField0_ & 0x1) == 1) {
			// An enum is written as a varint of its wire number.
			output.writeEnum(1, this.type_.getNumber());
		}
		if ((bitField0_ & 0x2) == 2) {
			output.writeBytes(2, getMsgidBytes());
		}
		if ((bitField0_ & 0x4) == 4) {
			output.writeBytes(3, getSrcBytes());
		}
		// Repeated strings have no presence bit. Each element is written under tag 4, and an empty
		// list writes nothing.
		for (int i = 0; i < this.dst_.size(); i++) {
			output.writeBytes(4, this.dst_.getByteString(i));
		}
		if ((bitField0_ & 0x8) == 8) {
			output.writeBytes(5, this.body_);
		}
		if ((bitField0_ & 0x10) == 16) {
			output.writeBool(6, this.reportFlag_);
		}
		if ((bitField0_ & 0x20) == 32) {
			output.writeEnum(7, this.reportType_.getNumber());
		}
		if ((bitField0_ & 0x40) == 64) {
			output.writeBytes(8, getReportStatusBytes());
		}
		if ((bitField0_ & 0x80) == 128) {
			output.writeBytes(9, getTimeBytes());
		}
		if ((bitField0_ & 0x100) == 256) {
			output.writeBytes(10, getExpiresBytes());
		}
		if ((bitField0_ & 0x200) == 512) {
			output.writeBytes(11, getPduBytes());
		}
		if ((bitField0_ & 0x400) == 1024) {
			output.writeInt32(12, this.size_);
		}
		if ((bitField0_ & 0x800) == 2048) {
			output.writeBytes(13, getVerBytes());
		}
		// Each attachment is written as a length-delimited nested message under field 14.
		for (int i = 0; i < this.fileinfos_.size(); i++) {
			output.writeMessage(14, this.fileinfos_.get(i));
		}
		getUnknownFields().writeTo(output);
	}

	private int memoizedSerializedSize = -1;

	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) return size;

		size = 0;
		if ((bitField0_ & 0x1) == 1) {
			size += CodedOutputStream.computeEnumSize(1, this.type_.getNumber());
		}
		if ((bitField0_ & 0x2) == 2) {
			size += CodedOutputStream.computeBytesSize(2, getMsgidBytes());
		}
		if ((bitField0_ & 0x4) == 4) {
			size += CodedOutputStream.computeBytesSize(3, getSrcBytes());
		}
		// dst elements are measured without tags first, and then one tag byte is added per
		// element, because tag 34 fits in a single varint byte. For example, "123" and "45" give
		// (1+3) + (1+2) = 7, plus 2, for 9.
		int dataSize = 0;
		for (int i = 0; i < this.dst_.size(); i++) {
			dataSize += CodedOutputStream.computeBytesSizeNoTag(this.dst_.getByteString(i));
		}
		size += dataSize;
		size += 1 * getDstList().size();
		if ((bitField0_ & 0x8) == 8) {
			size += CodedOutputStream.computeBytesSize(5, this.body_);
		}
		if ((bitField0_ & 0x10) == 16) {
			size += CodedOutputStream.computeBoolSize(6, this.reportFlag_);
		}
		if ((bitField0_ & 0x20) == 32) {
			size += CodedOutputStream.computeEnumSize(7, this.reportType_.getNumber());
		}
		if ((bitField0_ & 0x40) == 64) {
			size += CodedOutputStream.computeBytesSize(8, getReportStatusBytes());
		}
		if ((bitField0_ & 0x80) == 128) {
			size += CodedOutputStream.computeBytesSize(9, getTimeBytes());
		}
		if ((bitField0_ & 0x100) == 256) {
			size += CodedOutputStream.computeBytesSize(10, getExpiresBytes());
		}
		if ((bitField0_ & 0x200) == 512) {
			size += CodedOutputStream.computeBytesSize(11, getPduBytes());
		}
		if ((bitField0_ & 0x400) == 1024) {
			size += CodedOutputStream.computeInt32Size(12, this.size_);
		}
		if ((bitField0_ & 0x800) == 2048) {
			size += CodedOutputStream.computeBytesSize(13, getVerBytes());
		}
		for (int i = 0; i < this.fileinfos_.size(); i++) {
			// computeMessageSize adds the tag, the length varint and the FileInfo's own
			// getSerializedSize, which that FileInfo then caches.
			size += CodedOutputStream.computeMessageSize(14, this.fileinfos_.get(i));
		}
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	protected Object writeReplace() throws java.io.ObjectStreamException {
		return super.writeReplace();
	}

	public static SmsMessage$SmsRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static SmsMessage$SmsRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static SmsMessage$SmsRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static SmsMessage$SmsRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static SmsMessage$SmsRequest parseFrom(InputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static SmsMessage$SmsRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static SmsMessage$SmsRequest parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input);
	}

	public static SmsMessage$SmsRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static SmsMessage$SmsRequest parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}

	public static SmsMessage$SmsRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static SmsMessage$SmsRequest$Builder newBuilder() {
		return SmsMessage$SmsRequest$Builder.create();
	}

	public SmsMessage$SmsRequest$Builder newBuilderForType() {
		return newBuilder();
	}

	public static SmsMessage$SmsRequest$Builder newBuilder(SmsMessage$SmsRequest prototype) {
		// Copies the prototype's fields into a new builder through mergeFrom; toBuilder uses this
		// and leaves the message unchanged.
		return newBuilder().mergeFrom(prototype);
	}

	public SmsMessage$SmsRequest$Builder toBuilder() {
		return newBuilder(this);
	}

	protected SmsMessage$SmsRequest$Builder newBuilderForType(GeneratedMessage$BuilderParent parent) {
		SmsMessage$SmsRequest$Builder builder = new SmsMessage$SmsRequest$Builder(parent);
		return builder;
	}

	public static final Descriptors$Descriptor getDescriptor() {
		return SmsMessage.internal_static_Nebula_SmsRequest_descriptor;
	}

	protected GeneratedMessage$FieldAccessorTable internalGetFieldAccessorTable() {
		return SmsMessage.internal_static_Nebula_SmsRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(
				SmsMessage$SmsRequest.class, SmsMessage$SmsRequest$Builder.class);
	}

	public Parser<SmsMessage$SmsRequest> getParserForType() {
		return PARSER;
	}

	static {
		defaultInstance.initFields();
	}

	// Reads fields tag by tag until end of input; repeated fields are made unmodifiable once parsing stops.
	private SmsMessage$SmsRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		// Marks both caches as not yet computed before any field is read.
		memoizedIsInitialized = -1;
		memoizedSerializedSize = -1;
		initFields();
		// Local flags for the repeated fields, 0x8 for dst and 0x2000 for fileinfos, meaning a
		// private list has been allocated. They are kept apart from bitField0_, so this 0x8 does
		// not clash with body's bit.
		int mutable_bitField0_ = 0;
		UnknownFieldSet$Builder unknownFields = UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					done = true;
					break;
				default:
					if (parseUnknownField(input, unknownFields, extensionRegistry, tag))
						break;
					done = true;
					break;
				case 8: {
					// Tag 8 is field 1 as a varint.
					int rawValue = input.readEnum();
					SmsMessage$SmsRequest$SmsType value = SmsMessage$SmsRequest$SmsType.valueOf(rawValue);
					// An unrecognized number is kept as an unknown varint under field 1, and type
					// keeps its default with hasType false. The continue restarts the loop just as
					// a break would.
					if (value == null) {
						unknownFields.mergeVarintField(1, rawValue);
						continue;
					}
					this.bitField0_ |= 1;
					this.type_ = value;
					break;
				}
				case 18:
					this.bitField0_ |= 2;
					this.msgid_ = input.readBytes();
					break;
				case 26:
					this.bitField0_ |= 4;
					this.src_ = input.readBytes();
					break;
				case 34:
					// The first tag 34 replaces the shared empty list with a mutable one, and
					// later tags append to it, so two dst entries give a two-element list.
					if ((mutable_bitField0_ & 0x8) != 8) {
						this.dst_ = new LazyStringArrayList();
						mutable_bitField0_ |= 8;
					}
					// Stores the element undecoded; the lazy list converts it to a String when it
					// is read.
					this.dst_.add(input.readBytes());
					break;
				case 42:
					this.bitField0_ |= 8;
					this.body_ = input.readBytes();
					break;
				case 48:
					this.bitField0_ |= 16;
					this.reportFlag_ = input.readBool();
					break;
				case 56: {
					int rawValue = input.readEnum();
					SmsMessage$SmsRequest$ReportType value = SmsMessage$SmsRequest$ReportType.valueOf(rawValue);
					// An unknown report type is kept under field 7, leaving reportType at
					// eSMSReport and its presence bit clear.
					if (value == null) {
						unknownFields.mergeVarintField(7, rawValue);
						continue;
					}
					this.bitField0_ |= 32;
					this.reportType_ = value;
					break;
				}
				case 66:
					this.bitField0_ |= 64;
					this.reportStatus_ = input.readBytes();
					break;
				case 74:
					this.bitField0_ |= 128;
					this.time_ = input.readBytes();
					break;
				case 82:
					this.bitField0_ |= 256;
					this.expires_ = input.readBytes();
					break;
				case 90:
					this.bitField0_ |= 512;
					this.pdu_ = input.readBytes();
					break;
				case 96:
					this.bitField0_ |= 1024;
					this.size_ = input.readInt32();
					break;
				case 106:
					this.bitField0_ |= 2048;
					this.ver_ = input.readBytes();
					break;
				case 114:
					// 0x2000 (8192) records that fileinfos has its own list.
					if ((mutable_bitField0_ & 0x2000) != 8192) {
						this.fileinfos_ = new ArrayList<>();
						mutable_bitField0_ |= 8192;
					}
					// Tag 114 is 14 << 3 | 2. Each entry is a length-prefixed nested message read
					// with FileInfo's parser.
					this.fileinfos_.add(input.readMessage(SmsMessage$SmsRequest$FileInfo.PARSER, extensionRegistry));
				}
			}
		} catch (InvalidProtocolBufferException e) {
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Only lists allocated during parsing are wrapped, while untouched fields keep their
			// shared empty defaults. Wrapping also runs when parsing fails, so an unfinished
			// message's lists are read-only too.
			if ((mutable_bitField0_ & 0x8) == 8) {
				this.dst_ = new UnmodifiableLazyStringList(this.dst_);
			}
			if ((mutable_bitField0_ & 0x2000) == 8192) {
				this.fileinfos_ = Collections.unmodifiableList(this.fileinfos_);
			}
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}

	public SmsMessage$SmsRequest getDefaultInstanceForType() {
		return defaultInstance;
	}

}
