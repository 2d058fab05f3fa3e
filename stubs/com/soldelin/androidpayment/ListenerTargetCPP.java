// Stand-in for the native engine's side of IGPaymentWrapper: in the engine these callbacks are
// JNI natives. Here each call, of any instance, is recorded in order as "<callback>" or
// "<callback>:<argument>".
package com.soldelin.androidpayment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenerTargetCPP {

    private static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public ListenerTargetCPP() {
    }

    /**
     * Every callback received so far.
     */
    public static List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    private static void record(String callback, Object argument) {
        received.add(argument == null ? callback : callback + ":" + argument);
    }

    public void onConnectedToService() {
        record("onConnectedToService", null);
    }

    public void onFailedToConnectToService(String reason) {
        record("onFailedToConnectToService", reason);
    }

    public void onDidCancelled() {
        record("onDidCancelled", null);
    }

    public void onPaymentDidFail(IGPayment payment, String error) {
        record("onPaymentDidFail", payment.getProductId() + "," + error);
    }

    public void onDidFailedAsRestoreable(IGPayment payment) {
        record("onDidFailedAsRestoreable", payment.getProductId());
    }

    public void onPaymentDidFinish(IGPayment payment) {
        record("onPaymentDidFinish", payment.getProductId());
    }

    public void onPendingPurchasesUpdated(ArrayList<IGRestorablePayment> restorablePayments, ArrayList<IGPayment> payments) {
        record("onPendingPurchasesUpdated", restorablePayments.size() + "," + payments.size());
    }

    public void onUnkownProductFound(ArrayList<IGRemoteProduct> products) {
        record("onUnkownProductFound", productIds(products));
    }

    public void onProductList(ArrayList<IGRemoteProduct> products) {
        record("onProductList", productIds(products));
    }

    private static List<String> productIds(List<IGRemoteProduct> products) {
        List<String> ids = new ArrayList<String>();
        for (IGRemoteProduct product : products) {
            ids.add(product.getProductId());
        }
        return ids;
    }

    public void onProductListUnavailable() {
        record("onProductListUnavailable", null);
    }

    public void onUnkownEvent() {
        record("onUnkownEvent", null);
    }

    public void onDidPurchased(IGPayment payment) {
        record("onDidPurchased", payment.getProductId());
    }
}
