/*
 * Copies a key/value map into a JSONObject and writes its text to the stream as UTF-8 bytes; a
 * JSONException becomes an EncodeException.
 */
package com.soldelin.androidpayment.network;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class JSONEncoder implements Encodeable<JSONEncoder> {
    private HashMap<String, Object> contents;

    public JSONEncoder(HashMap<String, Object> contents) {
        this.contents = contents;
    }

    @Override
    public void encode(OutputStream stream) throws EncodeException, IOException {
        JSONObject jsonContent = new JSONObject();

        try {
            for (String key : contents.keySet()) {
                Object value = contents.get(key);

                // JSONObject.put throws JSONException for values it cannot hold, such as NaN or
                // infinite doubles.
                jsonContent.put(key, value);
            }

            stream.write(jsonContent.toString().getBytes("UTF-8"));

        } catch (JSONException e) {
            throw new EncodeException();
        }
    }

    @Override
    public JSONEncoder createCopy() {
        // The copy shares the same map, so later changes to that map show up in the next encode.
        return new JSONEncoder(contents);
    }
}
