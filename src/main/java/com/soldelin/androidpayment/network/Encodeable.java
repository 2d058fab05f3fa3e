package com.soldelin.androidpayment.network;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body writer. Each request writes through a copy.
 */
public interface Encodeable<E extends Encodeable<E>> {

    class EncodeException extends Exception {
    }

    void encode(OutputStream stream) throws EncodeException, IOException;

    E createCopy();
}
