/*
 * Waits over a WebSocket for the server to announce delivery of a payment's item, then tells the
 * delegate once. observe() opens the connection and, once it is open, subscribes with the payment
 * session's id and token. Incoming NOTIFY messages are matched by session id, and a match calls
 * the delegate and then cancel(). The cancelled flag, shared by cancel() and the message callback,
 * blocks any callback after cancelling and is never reset, so a cancelled instance does not report
 * again.
 */
package com.soldelin.androidpayment;

import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class IGItemDeliveryObservator {

    /**
     * A message must start with this prefix to be considered; its second space-separated token is
     * then compared with the session id.
     */
    public static final String NOTIFY = "NOTIFY";

    private IGItemDeliveryObservatorDelegate delegate;

    private IGPaymentConfig config;

    private IGPayment payment;

    private WebSocketClient client;

    private static final String TAG = "IGItemDeliveryObservator";
    private boolean cancelled = false;

    @SuppressWarnings("unused")
    public IGItemDeliveryObservator() {

    }

    public IGItemDeliveryObservator(IGPaymentConfig config, IGItemDeliveryObservatorDelegate delegate) {
        this.config = config;
        this.delegate = delegate;
    }

    public void cancel() {
        try {
            cancelled = true;
            if (client == null) {
                return;
            }
            client.close();
            client = null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Closing websocket connection for items delivery failed:" + e.toString());
        }
    }

    public IGItemDeliveryObservator createCopyWith(IGPaymentConfig config, IGItemDeliveryObservatorDelegate delegate) {
        return new IGItemDeliveryObservator(config, delegate);
    }

    @Override
    protected void finalize() throws Throwable {
        cancel();
        super.finalize();
    }

    /**
     * The payment must already carry a session. connect() returns without waiting for the
     * handshake, so delivery is reported later from the client's callbacks.
     */
    public void observe(IGPayment paymentObject) throws URISyntaxException, InterruptedException {
        payment = paymentObject;

        // Inside the anonymous client, this means the WebSocketClient, so the observer is reached
        // through self.
        final IGItemDeliveryObservator self = this;

        client = new WebSocketClient(new URI(this.config.getPaymentWebsocketUrl())) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                IGPaymentSession session = self.payment.getPaymentSession();
                self.client.send(String.format("SUBSCRIBE %d %s", session.getSessionId(), session.getToken()));
            }

            @Override
            public void onMessage(String message) {
                try {
                    if (!message.startsWith(NOTIFY)) {
                        return;
                    }

                    String[] parts = message.split(" ");

                    // With session 42, "NOTIFY 42 ..." is accepted and "NOTIFY 7" is ignored; a
                    // bare "NOTIFY" throws on parts[1] and is only logged below.
                    if (!parts[1].equals(Integer.toString(self.payment.getPaymentSession().getSessionId()))) {
                        return;
                    }
                    if (!self.cancelled) {
                        self.delegate.onItemDelivered(self, self.payment);
                        // Closing after the first match keeps the delegate from hearing the same
                        // delivery twice.
                        self.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "Couldn't parse web socket notification:" + e.toString());
                }
            }

            @Override
            public void onClose(int i, String s, boolean b) {

            }

            @Override
            public void onError(Exception e) {

            }
        };
        client.connect();
    }
}
