/*
 * Told by an IGItemDeliveryObservator which payment's item it has seen delivered.
 */
package com.soldelin.androidpayment;

public interface IGItemDeliveryObservatorDelegate {
    void onItemDelivered(IGItemDeliveryObservator observator, IGPayment payment);
}
