/*
 * Adapts a service connection to the connector interface and forwards its callbacks to the
 * connector delegate. connect makes this object the connection's delegate and connects only when
 * not already connected. On a successful connect, the live connection is handed to the context
 * before the delegate hears of it.
 */
package com.soldelin.androidpayment;

import android.app.Activity;

import com.soldelin.androidpayment.network.IGConnector;

public class IGServiceConnectionConnector extends IGConnector implements IGServiceConnection.Delegate {

    private IGServiceConnectionContext context;
    private IGPaymentActorBuilder dataSource;
    private IGServiceConnection serviceConnection;
    private Activity activity;

    public IGServiceConnectionConnector() {
        super(null);
    }

    public IGServiceConnectionConnector(Activity activity, IGConnectorDelegate connectorDelegate) {
        super(connectorDelegate);
        this.activity = activity;
    }

    @Override
    public void connect() {
        // if not connected, connect
        if (!isConnected()) {
            // The delegate is set on each connect attempt, so the connection's callbacks come back
            // to this connector.
            this.serviceConnection.setDelegate(this);
            this.serviceConnection.connect();
        }
    }

    @Override
    public IGConnector createCopyWith(Activity activity, IGConnectorDelegate connectorDelegate) {
        // The copy gets only the activity and the delegate; its context, data source and service
        // connection start null and are set through the setters.
        return new IGServiceConnectionConnector(activity, connectorDelegate);
    }

    @Override
    public void destroy() {
        if (serviceConnection != null) {
            serviceConnection.destroy();
        }
        // Cleared after destroy, so isConnected then reports false and a later connect needs a new
        // service connection set first.
        serviceConnection = null;
    }

    @Override
    public void didConnect(IGServiceConnection serviceConnection) {
        // Set service connection to the connection context
        this.context.setServiceConnection(serviceConnection);

        this.getDelegate().paymentConnectorDidConnect(this);
    }

    @Override
    public void didFailedToConnect(IGServiceConnection serviceConnection, String reason) {
        this.getDelegate().paymentConnectorDidFailed(this);
    }

    @Override
    public void didLostServiceConnection(IGServiceConnection serviceConnection) {
        this.getDelegate().paymentConnectorLostConnection(this);
    }

    public IGContext getContext() {
        return context;
    }

    public IGPaymentActorBuilder getDataSource() {
        return dataSource;
    }

    @Override
    public boolean isConnected() {
        // No service connection counts as not connected.
        return this.serviceConnection != null ?
                this.serviceConnection.isConnected() : false;
    }

    public void setContext(IGServiceConnectionContext context) {
        this.context = context;
    }

    public void setDataSource(IGPaymentActorBuilder dataSource) {
        this.dataSource = dataSource;
    }

    public void setServiceConnection(IGServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
    }
}
