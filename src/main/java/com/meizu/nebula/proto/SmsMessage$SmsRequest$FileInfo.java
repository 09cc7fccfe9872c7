/*
 * Immutable protobuf message for one attachment record: a MIME type and a size, which
 * isInitialized requires, plus an optional file name and URL. A message comes either from a
 * builder or from the stream constructor, which reads tags until end of input and sets one
 * presence bit in bitField0_ for each field it sees. The has methods test those bits, and writeTo
 * and getSerializedSize emit only the flagged fields, followed by the preserved unknown fields.
 * String fields are held as Object and switch between String and ByteString as the getters run.
 * isInitialized and getSerializedSize cache their results, which holds because field values never
 * change after construction.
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

public final class SmsMessage$SmsRequest$FileInfo extends GeneratedMessage implements SmsMessage$SmsRequest$FileInfoOrBuilder {
	  private static final long serialVersionUID = 0L;
	  /**
	   * Fields the parser did not recognize; kept so that serializing the message again reproduces
	   * them.
	   */
	  private final UnknownFieldSet unknownFields;

	  /**
	   * Shared parser behind every static parseFrom and parseDelimitedFrom overload and
	   * getParserForType; SmsRequest also uses it to read each entry of its repeated fileinfos
	   * field.
	   */
	  public static Parser<SmsMessage$SmsRequest$FileInfo> PARSER = new SmsMessage$SmsRequest$FileInfo$1();
	  /**
	   * Created with the no-init constructor, so its fields stay null until the static block at
	   * the end of the class calls initFields.
	   */
	  private static final SmsMessage$SmsRequest$FileInfo defaultInstance = new SmsMessage$SmsRequest$FileInfo(true);

	  /**
	   * Presence bits: 0x1 mimetype, 0x2 size, 0x4 filename, 0x8 url. A bit is set only when a
	   * field was parsed or set, so a field holding its default value can still read as absent.
	   */
	  int bitField0_;

	  private SmsMessage$SmsRequest$FileInfo(GeneratedMessage$Builder<?> builder) {
	    super(builder);
	    this.unknownFields = builder.getUnknownFields();
	  }

	  /**
	   * Skips initFields; the static block fills in the default instance's fields afterwards.
	   */
	  private SmsMessage$SmsRequest$FileInfo(boolean noInit) {
	    this.unknownFields = UnknownFieldSet.getDefaultInstance();
	  }

	  public static SmsMessage$SmsRequest$FileInfo getDefaultInstance() {
	    return defaultInstance;
	  }

	  public final UnknownFieldSet getUnknownFields() {
	    return unknownFields;
	  }

	  // Reads fields tag by tag until end of input; unknown tags are kept in unknownFields.
	  private SmsMessage$SmsRequest$FileInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
	      throws InvalidProtocolBufferException {
	    // Defaults are set first, so fields missing from the input read as empty strings and 0
	    // rather than null.
	    initFields();
	    UnknownFieldSet$Builder unknownFields = UnknownFieldSet.newBuilder();
	    try {
	      boolean done = false;
	      while (!done) {
	        // readTag returns 0 at end of input, and case 0 then ends the loop.
	        int tag = input.readTag();
	        switch (tag) {
	        case 0:
	          done = true;
	          break;
	        default:
	          // parseUnknownField returns false for an end-group tag, which also ends this
	          // message.
	          if (parseUnknownField(input, unknownFields, extensionRegistry, tag))
	            break;
	          done = true;
	          break;
	        // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). The raw bytes are stored and are
	        // only decoded to a String when getMimetype is called.
	        case 10:
	          bitField0_ |= 1;
	          mimetype_ = input.readBytes();
	          break;
	        // Tag 16 is field 2 as a varint (2 << 3 | 0).
	        case 16:
	          bitField0_ |= 2;
	          size_ = input.readInt32();
	          break;
	        // 26 is 3 << 3 | 2 and 34 is 4 << 3 | 2, so filename and url are both
	        // length-delimited.
	        case 26:
	          bitField0_ |= 4;
	          filename_ = input.readBytes();
	          break;
	        case 34:
	          bitField0_ |= 8;
	          url_ = input.readBytes();
	          break;
	        }
	      }
	    } catch (InvalidProtocolBufferException e) {
	      // Attaches the partly filled message so a caller can inspect what was read before the
	      // failure.
	      throw e.setUnfinishedMessage(this);
	    } catch (IOException e) {
	      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
	    } finally {
	      // Runs on success and on failure alike, so an unfinished message passed out with an
	      // exception still has a non-null unknownFields.
	      this.unknownFields = unknownFields.build();
	      makeExtensionsImmutable();
	    }
	  }

	  public static final Descriptors$Descriptor getDescriptor() {
	    return SmsMessage.internal_static_Nebula_SmsRequest_FileInfo_descriptor;
	  }

	  protected GeneratedMessage$FieldAccessorTable internalGetFieldAccessorTable() {
	    return SmsMessage.internal_static_Nebula_SmsRequest_FileInfo_fieldAccessorTable.ensureFieldAccessorsInitialized(
	        SmsMessage$SmsRequest$FileInfo.class, SmsMessage$SmsRequest$FileInfo$Builder.class);
	  }

	  public static final int MIMETYPE_FIELD_NUMBER = 1;
	  Object mimetype_;
	  public boolean hasMimetype()
	  {
	    // Tests only presence bit 0x1, so a parsed empty string still counts as present.
	    return (bitField0_ & 0x1) == 1;
	  }

	  public String getMimetype() {
	    Object ref = mimetype_;
	    if ((ref instanceof String)) {
	      return (String)ref;
	    }
	    // The field holds a ByteString here, from parsing or from getMimetypeBytes. The decoded
	    // String replaces it only when the bytes are valid UTF-8. Otherwise the returned String
	    // carries replacement characters and the original bytes stay in place, so writeTo emits
	    // them unchanged.
	    ByteString bs = (ByteString)ref;
	    String s = bs.toStringUtf8();
	    if (bs.isValidUtf8()) {
	      mimetype_ = s;
	    }
	    return s;
	  }

	  public ByteString getMimetypeBytes()
	  {
	    Object ref = mimetype_;
	    if ((ref instanceof String)) {
	      // Encodes once and caches the ByteString, so later writeTo and getSerializedSize calls
	      // reuse it; getMimetype decodes it back on its next call.
	      ByteString b = ByteString.copyFromUtf8((String)ref);
	      mimetype_ = b;
	      return b;
	    }
	    return (ByteString)ref;
	  }

	  int size_;
	  public static final int SIZE_FIELD_NUMBER = 2;
	  public boolean hasSize()
	  {
	    return (bitField0_ & 0x2) == 2;
	  }

	  public int getSize() {
	    // Returns 0 when the field is absent; hasSize tells an explicit 0 apart from a missing
	    // value.
	    return size_;
	  }

	  Object filename_;
	  public static final int FILENAME_FIELD_NUMBER = 3;
	  public boolean hasFilename()
	  {
	    return (bitField0_ & 0x4) == 4;
	  }

	  public String getFilename() {
	    // Uses the same decode-and-cache scheme as getMimetype, with the same rule for bytes that
	    // are not valid UTF-8.
	    Object ref = filename_;
	    if ((ref instanceof String)) {
	      return (String)ref;
	    }
	    ByteString bs = (ByteString)ref;
	    String s = bs.toStringUtf8();
	    if (bs.isValidUtf8()) {
	      filename_ = s;
	    }
	    return s;
	  }

	  public ByteString getFilenameBytes()
	  {
	    // Caches the encoded bytes in place of the String, as getMimetypeBytes does.
	    Object ref = filename_;
	    if ((ref instanceof String)) {
	      ByteString b = ByteString.copyFromUtf8((String)ref);
	      filename_ = b;
	      return b;
	    }
	    return (ByteString)ref;
	  }

	  Object url_;
	  public static final int URL_FIELD_NUMBER = 4;
	  public boolean hasUrl()
	  {
	    return (bitField0_ & 0x8) == 8;
	  }

	  public String getUrl() {
	    Object ref = url_;
	    if ((ref instanceof String)) {
	      return (String)ref;
	    }
	    ByteString bs = (ByteString)ref;
	    String s = bs.toStringUtf8();
	    if (bs.isValidUtf8()) {
	      url_ = s;
	    }
	    return s;
	  }

	  public ByteString getUrlBytes()
	  {
	    // Converts the URL to bytes once, and the field then keeps them for serialization.
	    Object ref = url_;
	    if ((ref instanceof String)) {
	      ByteString b = ByteString.copyFromUtf8((String)ref);
	      url_ = b;
	      return b;
	    }
	    return (ByteString)ref;
	  }

	  /**
	   * Defaults for unset fields; runs before parsing and once for the default instance.
	   */
	  private void initFields() {
	    mimetype_ = "";
	    size_ = 0;
	    filename_ = "";
	    url_ = "";
	  }

	  /**
	   * Tri-state cache: -1 not yet checked, 0 false, 1 true.
	   */
	  private byte memoizedIsInitialized = -1;
	  public final boolean isInitialized() {
	    byte isInitialized = memoizedIsInitialized;
	    if (isInitialized != -1) return isInitialized == 1;

	    // mimetype and size are the required fields, while filename and url may be absent. For
	    // example, a message with only mimetype set fails at the hasSize check.
	    if (!hasMimetype()) {
	      memoizedIsInitialized = 0;
	      return false;
	    }
	    if (!hasSize()) {
	      memoizedIsInitialized = 0;
	      return false;
	    }
	    memoizedIsInitialized = 1;
	    return true;
	  }

	  public void writeTo(CodedOutputStream output) throws IOException
	  {
	    // Computes and caches the total size before any bytes are written; the returned value is
	    // not used here.
	    getSerializedSize();
	    // Fields are written in field-number order, each only if its presence bit is set.
	    if ((bitField0_ & 0x1) == 1) {
	      output.writeBytes(1, getMimetypeBytes());
	    }
	    if ((bitField0_ & 0x2) == 2) {
	      output.writeInt32(2, size_);
	    }
	    if ((bitField0_ & 0x4) == 4) {
	      output.writeBytes(3, getFilenameBytes());
	    }
	    if ((bitField0_ & 0x8) == 8) {
	      output.writeBytes(4, getUrlBytes());
	    }
	    // Unknown fields go last, after all known fields.
	    getUnknownFields().writeTo(output);
	  }

	  /**
	   * -1 means the size has not been computed yet.
	   */
	  private int memoizedSerializedSize = -1;
	  
	  public int getSerializedSize() {
	    int size = memoizedSerializedSize;
	    if (size != -1) return size;

	    size = 0;
	    if ((bitField0_ & 0x1) == 1) {
	      // computeBytesSize counts the tag, the length varint and the bytes: a 10-byte ASCII
	      // mimetype costs 1 + 1 + 10 = 12.
	      size += CodedOutputStream.computeBytesSize(1, getMimetypeBytes());
	    }
	    if ((bitField0_ & 0x2) == 2) {
	      // A negative size is sign-extended and takes a 10-byte varint plus the tag byte.
	      size += CodedOutputStream.computeInt32Size(2, size_);
	    }
	    if ((bitField0_ & 0x4) == 4) {
	      size += CodedOutputStream.computeBytesSize(3, getFilenameBytes());
	    }
	    if ((bitField0_ & 0x8) == 8) {
	      size += CodedOutputStream.computeBytesSize(4, getUrlBytes());
	    }
	    size += getUnknownFields().getSerializedSize();
	    // Caching is sound because field values are fixed once the message is constructed.
	    memoizedSerializedSize = size;
	    return size;
	  }

	  protected Object writeReplace() throws java.io.ObjectStreamException
	  {
	    // Java serialization goes through GeneratedMessage's replacement object, not through these
	    // fields.
	    return super.writeReplace();
	  }

	  public static SmsMessage$SmsRequest$FileInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
	    // Each parse overload delegates to PARSER, and malformed input surfaces as
	    // InvalidProtocolBufferException.
	    return PARSER.parseFrom(data);
	  }
	  
	  public static SmsMessage$SmsRequest$FileInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	    return PARSER.parseFrom(data, extensionRegistry);
	  }

	  public static SmsMessage$SmsRequest$FileInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
	    return PARSER.parseFrom(data);
	  }
	  
	  public static SmsMessage$SmsRequest$FileInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	    return PARSER.parseFrom(data, extensionRegistry);
	  }

	  public static SmsMessage$SmsRequest$FileInfo parseFrom(InputStream input) throws InvalidProtocolBufferException {
	    return PARSER.parseFrom(input);
	  }

	  public static SmsMessage$SmsRequest$FileInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	    return PARSER.parseFrom(input, extensionRegistry);
	  }

	  public static SmsMessage$SmsRequest$FileInfo parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
	    // Reads a varint length prefix first and then that many bytes, so several messages can
	    // share one stream.
	    return PARSER.parseDelimitedFrom(input);
	  }

	  public static SmsMessage$SmsRequest$FileInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
	  {
	    return PARSER.parseDelimitedFrom(input, extensionRegistry);
	  }

	  public static SmsMessage$SmsRequest$FileInfo parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
	    return PARSER.parseFrom(input);
	  }

	  public static SmsMessage$SmsRequest$FileInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
	  {
	    return PARSER.parseFrom(input, extensionRegistry);
	  }

	  public static SmsMessage$SmsRequest$FileInfo$Builder newBuilder() { return SmsMessage$SmsRequest$FileInfo$Builder.create(); }
	  public SmsMessage$SmsRequest$FileInfo$Builder newBuilderForType() {
	    return newBuilder();
	  }

	  /**
	   * Starts a fresh builder with the prototype's fields merged in; toBuilder relies on this, so
	   * edits to the builder never touch the source message.
	   */
	  public static SmsMessage$SmsRequest$FileInfo$Builder newBuilder(SmsMessage$SmsRequest$FileInfo prototype) { return newBuilder().mergeFrom(prototype); }

	  public SmsMessage$SmsRequest$FileInfo$Builder toBuilder()
	  {
	    return newBuilder(this);
	  }

	  protected SmsMessage$SmsRequest$FileInfo$Builder newBuilderForType(GeneratedMessage$BuilderParent parent)
	  {
	    // A builder tied to a parent, used when this message is edited as a field inside an
	    // enclosing builder.
	    SmsMessage$SmsRequest$FileInfo$Builder builder = new SmsMessage$SmsRequest$FileInfo$Builder(parent);
	    return builder;
	  }

	  static
	  {
	    // Runs after PARSER and defaultInstance are created, and gives the default instance its
	    // empty strings and 0.
	    defaultInstance.initFields();
	  }
	public Parser<SmsMessage$SmsRequest$FileInfo> getParserForType() {
		return PARSER;
	}
	public SmsMessage$SmsRequest$FileInfo getDefaultInstanceForType() {
		return defaultInstance;
	}
	}
