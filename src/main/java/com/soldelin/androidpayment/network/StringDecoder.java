/*
 * Reads a stream to its end line by line and rejoins the lines with a newline after each one. A
 * non-empty result therefore always ends in "\n", and "\r\n" endings become "\n": for example,
 * "a\r\nb" decodes to "a\nb\n".
 */
package com.soldelin.androidpayment.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressWarnings("WeakerAccess")
public class StringDecoder implements Decodeable<StringDecoder> {
    private String contents;

    @Override
    public void decode(InputStream stream) throws DecodeException, IOException {
        // No charset is given, so the platform default is used, which is UTF-8 on Android.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder contentsBuilder = new StringBuilder();

        String line;
        while ((line = reader.readLine()) != null) {
            contentsBuilder.append(line + "\n");
        }

        this.contents = contentsBuilder.toString();
    }

    @Override
    public StringDecoder createCopy() {
        return new StringDecoder();
    }

    public String getContents() {
        return contents;
    }

    /**
     * Returns null until decode has run.
     */
    public String toHumanReadableString() {
        return contents;
    }
}
