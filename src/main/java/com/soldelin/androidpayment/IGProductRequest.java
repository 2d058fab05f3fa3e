/*
 * Abstract base for store product lookups. A subclass implements requestValidProductIds and
 * reports to the delegate stored here, either with an array of valid remote products or with an
 * error string that may be null. createCopyWith builds a request for another context of type O.
 */
package com.soldelin.androidpayment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class IGProductRequest<O extends IGContext> {

    public interface IGProductRequestDelegate {

        void productRequestDidRetrieveValidProducts(@NonNull IGRemoteProduct[] products);

        void productRequestDidFailWithError(@Nullable String error);
    }

    /**
     * Null until setProductRequestDelegate is called, so getDelegate's result must be checked.
     */
    private IGProductRequestDelegate delegate;

    @Nullable
    public IGProductRequestDelegate getDelegate() {
        return delegate;
    }

    public abstract void requestValidProductIds(@NonNull String[] productIdentifiers);

    public void setProductRequestDelegate(@Nullable IGProductRequestDelegate delegate) {
        this.delegate = delegate;
    }

    public abstract IGProductRequest createCopyWith(O context);
}
