/*
 * An installation state: installed, uninstalled, or UNKNOWN when it is not determined.
 */
package com.soldelin.androidpayment.controller;

public enum InstallationStatus {
    UNKNOWN,
    INSTALLED,
    UNINSTALLED
}
