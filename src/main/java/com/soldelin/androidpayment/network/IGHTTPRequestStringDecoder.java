/*
 * Reads a whole input stream as text and keeps it as one string: create it with a stream, call
 * decode off the UI thread, then read getContents, which stays null until decode has finished.
 */
package com.soldelin.androidpayment.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class IGHTTPRequestStringDecoder implements IGHTTPRequestDecoder {

	private InputStream inputStream;
	private String contents;
	
	public IGHTTPRequestStringDecoder(InputStream inputStream) {
		this.inputStream = inputStream;
	}
	
	@Override
	public final IGHTTPRequestDecoder createCopyWithInputStream(InputStream inputStream) {
		// The copy starts with no contents, since only the stream is passed on.
		return new IGHTTPRequestStringDecoder(inputStream);
	}

	@Override
	public final void decode() throws DecodeException, IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

		StringBuilder totalData = new StringBuilder();
		String line;

		while ((line = in.readLine()) != null) {
			// readLine strips line endings, so each line gets a newline back, including the last
			// one.
			totalData.append(line + "\n");
		}

		contents = totalData.toString();
	}

	public final String getContents() {
	    return contents;
	}
}
