package com.soldelin.androidpayment.network;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A HTTPRequestEncoder converts some data into a stream of bytes, e.g a string containing a JSON-String, plain text or
 * XML
 */
public interface IGHTTPRequestEncoder {
	/**
	 * Returns a copy of this {@link IGHTTPRequestEncoder}, which pairs exactly with the {@link OutputStream}
	 * outputStream
	 * 
	 * @param outputStream {@link OutputStream} to write data into
	 * @return {@link IGHTTPRequestEncoder}
	 */
	IGHTTPRequestEncoder createCopyWithOutputStream(OutputStream outputStream);

	/**
	 * Exception
	 */
	final class EncodeException extends Exception {
	}

	/**
	 * Performs the encoding and writes the data into the {@link OutputStream} outputStream. This may take some time,
	 * which depends on amount and encode-speed. Don't call it in UI-Thread, or blocks UI.
	 * 
	 * The outputStream is not flushed or closed. You are responsible for that.
	 * 
	 * @throws EncodeException If there is an error while encoding
	 * @throws IOException if a problem occurred using OutputStream Object
	 */
	void encode() throws EncodeException, IOException;
}
