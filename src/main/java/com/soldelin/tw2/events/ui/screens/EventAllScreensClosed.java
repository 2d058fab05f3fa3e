/*
 * Empty event class with no fields; receivers can only react to its type.
 */
package com.soldelin.tw2.events.ui.screens;

public class EventAllScreensClosed {
}
