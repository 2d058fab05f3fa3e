/*
 * Reads the entire stream as text through a StringDecoder and parses it as one JSON object; a
 * parse failure becomes a DecodeException. The StringDecoder is kept so the raw text can be
 * logged.
 */
package com.soldelin.androidpayment.network;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class JSONDecoder implements Decodeable<JSONDecoder> {
    private StringDecoder stringDecoder;
    private JSONObject contents;

    public JSONDecoder() {
    }

    @Override
    public void decode(InputStream stream) throws DecodeException, IOException {
        stringDecoder = new StringDecoder();
        stringDecoder.decode(stream);

        try {
            // A body that is a JSON array, or not JSON at all, throws JSONException here.
            contents = new JSONObject(stringDecoder.getContents());
        } catch (JSONException e) {
            throw new DecodeException();
        }
    }

    public JSONObject getContents() {
        return contents;
    }

    @Override
    public String toHumanReadableString() {
        return stringDecoder.toHumanReadableString();
    }

    @Override
    public JSONDecoder createCopy() {
        // The copy starts empty, so no parsed contents carry over between requests.
        return new JSONDecoder();
    }
}
