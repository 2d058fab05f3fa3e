package com.soldelin.androidpayment;

/**
 * What the payment actors of one store share: the mode and mock game that the caller sets.
 */
public interface IGContext {
    void setMockGame(String mockGame);

    void setMode(int mode);
}
