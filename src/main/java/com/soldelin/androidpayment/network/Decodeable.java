package com.soldelin.androidpayment.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * A response body reader. Each response is read by a fresh copy.
 */
public interface Decodeable<D extends Decodeable<D>> {

    class DecodeException extends Exception {
    }

    void decode(InputStream stream) throws DecodeException, IOException;

    D createCopy();

    String toHumanReadableString();
}
