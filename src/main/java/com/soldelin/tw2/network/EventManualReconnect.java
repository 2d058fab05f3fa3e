package com.soldelin.tw2.network;

/**
 * This event can be used to do a explicit reconnect. This reconnect will be done without any
 * waiting time.
 *
 */
public class EventManualReconnect
{
}
