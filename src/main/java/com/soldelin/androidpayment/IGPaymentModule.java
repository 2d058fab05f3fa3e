package com.soldelin.androidpayment;

import android.app.Activity;
import android.content.Intent;

public class IGPaymentModule {

    private static final String TAG = "IGPaymentModule";
    private static IGPaymentModule instance;

    private IGPaymentActorBuilderFactory actorBuilderFactory;
    private IGPrototypeActorBuilder paymentActorBuilder;
    private IGPaymentQueue paymentQueue;

    private IGPaymentModule(Activity activity, IGPaymentConfig config) {

        if (config == null) {
            throw new IllegalArgumentException("Config may not be null!");
        }

        actorBuilderFactory = new IGPaymentActorBuilderFactory();

        paymentActorBuilder = actorBuilderFactory.createActorBuilderWithProvider(config.getConfigPaymentProvider(), activity, config);

        paymentQueue = new IGPaymentQueue(paymentActorBuilder);
    }

    public static IGPaymentModule getModule() {
        return instance;
    }

    public static IGPaymentModule getModule(Activity activity, IGPaymentConfig config) {
        if (instance == null) {
            IGPaymentLog.d(TAG, "getModule new Instance");
            instance = new IGPaymentModule(activity, config);

        } else {
            IGPaymentLog.d(TAG, "getModule existing instance");
            instance.onResume(activity);
        }
        return instance;
    }

    public IGProductRequest generateProductRequest() {
        return paymentActorBuilder.buildProductRequest();
    }

    public IGPaymentActorBuilder getActorBuilder() {
        return paymentActorBuilder;
    }

    public IGPaymentQueue getPaymentQueue() {
        return paymentQueue;
    }

    public IGPaymentModule(IGPrototypeActorBuilder actorBuilder) {
        paymentActorBuilder = actorBuilder;
        paymentQueue = new IGPaymentQueue(paymentActorBuilder);
    }

    /**
     * Forwards the given parameters to the subcomponents of IGPayment
     *
     * @param requestCode the request code of the finished activity
     * @param resultCode  shows that the activity ended normally or was cancelled
     * @param data        contains the intent data returned by the activity
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        return paymentActorBuilder.handleActivityResult(requestCode, resultCode, data);
    }

    /*
     * Destroy the subcomponents of IGPayment
     */
    public void onDestroy() {
        paymentActorBuilder.destroy();
        instance = null;
    }

    /**
     * Required method of activity life cycle, must be called on pause
     */
    public void onPause() {
        paymentActorBuilder.pause();
    }

    /**
     * Required method of activity life cycle, must be called on resume
     */
    public void onResume(Activity activity) {
        paymentActorBuilder.resume(activity);
    }

    /**
     * this helper method can create a product request and let the delegate know about the received products
     *
     * @param productIds      an array of strings that contains product ids of valid products
     * @param productDelegate the delegate to inform about the arrived products. can also send errors
     */
    public void requestValidProductsForIds(String[] productIds, IGProductRequest.IGProductRequestDelegate productDelegate) {
        IGProductRequest request = paymentActorBuilder.buildProductRequest();
        request.setProductRequestDelegate(productDelegate);
        request.requestValidProductIds(productIds);
    }
}
