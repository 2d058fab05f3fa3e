package com.soldelin.androidpayment.network;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encodes a {@link HashMap} with <String,String> values into a JSON-String.
 */
public final class IGHTTPRequestJSONEncoder implements IGHTTPRequestEncoder {
	private HashMap<String, String> contents;

	private OutputStream outputStream;

	/**
	 * Creates a new {@link IGHTTPRequestEncoder} with specified values.
	 * 
	 * The {@link OutputStream} field is not set, need to call copy immediately.
	 * 
	 * @param values-values to encode
	 */
	public IGHTTPRequestJSONEncoder(HashMap<String, String> values) {
		contents = values;
	}

	/**
	 * Creates a new {@link IGHTTPRequestEncoder} with specified {@link OutputStream}.
	 * 
	 * The values field is not set, need to do it immediately.
	 * 
	 * @param outputStream-{@link OutputStream} to write into
	 */
	private IGHTTPRequestJSONEncoder(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	@Override
	public final IGHTTPRequestEncoder createCopyWithOutputStream(OutputStream outputStream) {
		IGHTTPRequestJSONEncoder copiedEncoder = new IGHTTPRequestJSONEncoder(outputStream);
		// The copy shares this encoder's map, not a copy of it, so later changes to the map show
		// up in both encoders.
		copiedEncoder.contents = this.contents;
		return copiedEncoder;
	}

	@Override
	public final void encode() throws IGHTTPRequestEncoder.EncodeException, IOException {
		// Only encoders made by createCopyWithOutputStream have a stream; one built with the
		// public constructor has none here.
		OutputStream outputStream = this.outputStream;

		JSONObject jsonToEncode = new JSONObject();
		try {
			for (String key : contents.keySet()) {
				jsonToEncode.put(key, contents.get(key));
			}
			
			// The JSON text is written as UTF-8 bytes and the stream is neither flushed nor
			// closed, as the interface requires.
			outputStream.write(jsonToEncode.toString().getBytes("UTF-8"));
			
		} catch (JSONException e) {
			throw new IGHTTPRequestEncoder.EncodeException();
		}
	}

}
