/*
 * Callbacks through which an IGConnector reports that it connected, failed to connect, or lost its
 * connection.
 */
package com.soldelin.androidpayment;

import com.soldelin.androidpayment.network.IGConnector;

public interface IGConnectorDelegate {
    void paymentConnectorDidConnect(IGConnector connector);

    void paymentConnectorDidFailed(IGConnector connector);

    void paymentConnectorLostConnection(IGConnector connector);
}
