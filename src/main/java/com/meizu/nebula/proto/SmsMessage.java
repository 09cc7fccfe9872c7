package com.meizu.nebula.proto;

import com.google.protobuf.Descriptors$Descriptor;
import com.google.protobuf.Descriptors$FileDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage$FieldAccessorTable;

public final class SmsMessage {
	public static Descriptors$FileDescriptor getDescriptor() {
		return descriptor;
	}

	static Descriptors$FileDescriptor descriptor;

	static Descriptors$Descriptor internal_static_Nebula_SmsRequest_descriptor;
	static GeneratedMessage$FieldAccessorTable internal_static_Nebula_SmsRequest_fieldAccessorTable;

	static Descriptors$Descriptor internal_static_Nebula_SmsRequest_FileInfo_descriptor;
	static GeneratedMessage$FieldAccessorTable internal_static_Nebula_SmsRequest_FileInfo_fieldAccessorTable;

	static Descriptors$Descriptor internal_static_Nebula_SmsResponse_descriptor;
	static GeneratedMessage$FieldAccessorTable internal_static_Nebula_SmsResponse_fieldAccessorTable;

	private SmsMessage() {
	}

	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	// Builds the file descriptor from the serialized nebula.sms.proto definition.
	static {
		String[] descriptorData = {"\n\u0016proto/nebula.sms.proto\u0012\u0006Nebula\"\u0087\u0004\n\nSmsRequest\u0012(\n\u0004type\u0018\u0001 \u0002(\u000e2\u001a.Nebula.SmsRequest.SmsType\u0012\r\n\u0005msgid\u0018\u0002 \u0002(\t\u0012\u000b\n\u0003src\u0018\u0003 \u0002(\t\u0012\u000b\n\u0003dst\u0018\u0004 \u0003(\t\u0012\f\n\u0004body\u0018\u0005 \u0001(\f\u0012\u0013\n\u000breport_flag\u0018\u0006 \u0001(\b\u00122\n\u000breport_type\u0018\u0007 \u0001(\u000e2\u001d.Nebula.SmsRequest.ReportType\u0012\u0015\n\rreport_status\u0018\b \u0001(\t\u0012\f\n\u0004time\u0018\t \u0001(\t\u0012\u000f\n\u0007expires\u0018\n \u0001(\t\u0012\u000b\n\u0003pdu\u0018\u000b \u0001(\t\u0012\f\n\u0004size\u0018\f \u0001(\u0005\u0012\u000b\n\u0003ver\u0018\r \u0001(\t\u0012.\n\tfileinfos\u0018\u000e \u0003(\u000b2\u001b.Nebula.SmsRequest.FileInfo\u001aI\n\bFileInfo\u0012\u0010\n\bmimetype\u0018\u0001 \u0002(\t\u0012\f\n\u0004size\u0018\u0002 ",
				"\u0002(\u0005\u0012\u0010\n\bfilename\u0018\u0003 \u0001(\t\u0012\u000b\n\u0003url\u0018\u0004 \u0001(\t\"H\n\u0007SmsType\u0012\u0011\n\reShortMessage\u0010\0\u0012\u0016\n\u0012eMultimediaMessage\u0010\u0001\u0012\u0012\n\u000eeReportMessage\u0010\u0002\",\n\nReportType\u0012\u000e\n\neSMSReport\u0010\0\u0012\u000e\n\neMMSReport\u0010\u0001\",\n\u000bSmsResponse\u0012\r\n\u0005msgid\u0018\u0001 \u0002(\t\u0012\u000e\n\u0006status\u0018\u0002 \u0002(\u0005B$\n\u0016com.meizu.nebula.protoB\nSmsMessage"};
		SmsMessage$1 assigner = new SmsMessage$1();
		Descriptors$FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors$FileDescriptor[0], assigner);
	}

}
