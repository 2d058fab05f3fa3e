package com.soldelin.androidpayment.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * A HTTPRequestDecoder converts a stream of bytes into another form, e.g a string containing a JSON-String,
 * plain text or XML, which is not a part of the HTTP-Um/Encode protocol but can be sent using HTTP.
 * 
 * A {@link IGHTTPRequestDecoder} must not close the inputStream!
 */
public interface IGHTTPRequestDecoder {
	/**
	 * Returns a copy of this {@link IGHTTPRequestDecoder}, which pairs exactly with the {@link InputStream} inputStream
	 * 
	 * @param inputStream {@link InputStream} to read from
	 * @return {@link IGHTTPRequestDecoder}
	 */
	IGHTTPRequestDecoder createCopyWithInputStream(InputStream inputStream);

	/**
	 * Exception
	 */
	final class DecodeException extends Exception {
	}

	/**
	 * Reads Data from the inputStream and converts it.
	 * 
	 * This method may take some time, which depends on amount and convert-speed. Don't call it in UI-Thread, or
	 * blocks UI.
	 * 
	 * The inputStream is not closed. You are responsible for that.
	 * 
	 * @throws DecodeException If the data cannot be decoded due to an error
	 * @throws IOException If reading from the {@link InputStream} inputStream fails
	 */
	void decode() throws DecodeException, IOException;

}
