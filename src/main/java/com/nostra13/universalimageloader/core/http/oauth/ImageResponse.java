/*
 * Holds an HTTP status code and the whole response body as bytes. The stream constructor unwraps
 * gzip when asked, then reads the body to its end at once, so getBytes needs no further I/O; the
 * byte constructor stores a ready body as is.
 */
package com.nostra13.universalimageloader.core.http.oauth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class ImageResponse {

	public final static int RESPONSE_CODE_PASSWORD_INVALID = 403;

	public final static int RESPONSE_CODE_REQUEST_RANGE_ERROR = 416;
	
	public final static int RESPONSE_CODE_OK = 200;

	private static final int BUFFER_SIZE = 1024 * 32;

	public static final String HEADER_KEY_ACCEPT_CODE = "Accept-Encoding";

	public static final String HEADER_ACCEPT_CODE_GZIP = "gzip";
	
	private InputStream is;

	private byte[] responseAsBytes;

	private int statusCode;

	private boolean DEBUG = false;

	private boolean streamConsumed = false;

	public ImageResponse(int code, InputStream in, String encoding)
			throws IOException {
		this.statusCode = code;
		// The match ignores case and surrounding spaces, so " GZIP " also selects decompression; a
		// null or other encoding reads the stream unchanged.
		if (null != encoding
				&& encoding.trim().toLowerCase().equals(HEADER_ACCEPT_CODE_GZIP)) {
			is = new GZIPInputStream(in);
		} else {
			is = in;
		}
		this.fetchResponse();
	}

	public ImageResponse(byte[] bytes, int code) {
		this.responseAsBytes = bytes;
		statusCode = code;
	}

	/**
	 * Copies the stream in chunks of 32768 bytes until read returns -1. A NullPointerException
	 * while reading is rethrown as an IOException carrying it as cause, so callers face one
	 * checked failure type.
	 */
	private void fetchResponse() throws IOException {
		try {
			InputStream stram = asStream();
			if (stram != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[BUFFER_SIZE];
				int read;
				while ((read = stram.read(buffer, 0, BUFFER_SIZE)) != -1) {
					baos.write(buffer, 0, read);
				}
				responseAsBytes = baos.toByteArray();
				baos.flush();
				baos.close();
			}
		} catch (NullPointerException npe) {
			IOException ioe = new IOException(npe.getMessage());
			ioe.initCause(npe);
			throw ioe;
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	private InputStream asStream() {
		if (streamConsumed) {
			throw new IllegalStateException("Stream has already been consumed.");
		}
		return is;
	}

	public byte[] getBytes() {
		return responseAsBytes;
	}

}
