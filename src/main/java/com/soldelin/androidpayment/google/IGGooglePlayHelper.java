/*
 * Turns the billing service's raw response values into int codes and int codes into readable
 * descriptions, and sorts some codes into error and warning lists that choose a log level.
 * getResponseCode normalizes the raw response object, and getResponseDesc looks the code up in one
 * of two message tables: store codes 0 to 8 directly, and helper codes from -1000 downward through
 * ERROR_OFFSET. Every member is static, and the private constructor keeps the class from being
 * instantiated.
 */
package com.soldelin.androidpayment.google;

import java.util.Arrays;
import java.util.List;

/**
 * The billing service's response codes and their descriptions.
 */
public final class IGGooglePlayHelper {

    /**
     * Only the codes that the two lists below use are named here; IAB_MSGS covers the same codes
     * by position.
     */
    private static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    private static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * These two lists only choose the log level; OK and user-canceled are in neither.
     */
    public static final List<Integer> BILLING_ERRORS = Arrays.asList(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, BILLING_RESPONSE_RESULT_DEVELOPER_ERROR, BILLING_RESPONSE_RESULT_ERROR);
    public static final List<Integer> BILLING_WARNINGS = Arrays.asList(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
            BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED);

    /**
     * The index is the store's code, so entry n must stay at position n for getResponseDesc to
     * find it.
     */
    private static final String[] IAB_MSGS = { "0:OK", "1:User Canceled", "2:Unknown", "3:Billing Unavailable", "4:Item unavailable", "5:Developer Error",
            "6:Error", "7:Item Already Owned", "8:Item not owned" };
    /**
     * Entry k describes code -1000 - k, so entries must stay in order with no gaps.
     */
    private static final String[] IABHELPER_MSGS = { "0:OK", "-1001:Remote exception during initialization", "-1002:Bad response received",
            "-1003:Purchase signature verification failed", "-1004:Send intent failed", "-1005:User cancelled", "-1006:Unknown purchase response",
            "-1007:Missing token", "-1008:Unknown error", "-1009:Subscriptions not available/", "-1010:Invalid consumption attempt" };
    private static final int ERROR_OFFSET = 1000;

    private IGGooglePlayHelper() {
    }

    /**
     * A missing response code counts as OK; a value that is neither Integer nor Long gives 1008.
     */
    public static int getResponseCode(Object response) {
        int responseCode = BILLING_RESPONSE_RESULT_ERROR;

        if (response == null) {
            responseCode = 0;
        } else if (response instanceof Long) {
            // intValue narrows the Long, so a value outside the int range wraps around.
            responseCode = ((Long) response).intValue();
        } else if (response instanceof Integer) {
            responseCode = (int) (Integer) response;
        } else {
            responseCode = 1008;
        }

        return responseCode;
    }

    public static String getResponseDesc(int code) {
        String ret = "";

        if (code <= -ERROR_OFFSET) {
            // For example, -1003 gives index 3, "-1003:Purchase signature verification failed";
            // -1011 gives 11, past the table's end, and so gets the unknown helper text.
            int index = -ERROR_OFFSET - code;
            if (index >= 0 && index < IABHELPER_MSGS.length) {
                ret = IABHELPER_MSGS[index];
            } else {
                ret = String.valueOf(code) + ":Unknown IAB Helper Error";
            }
        } else if (code < 0 || code >= IAB_MSGS.length) {
            ret = String.valueOf(code) + ":Unknown";
        } else {
            // For example, 7 gives "7:Item Already Owned".
            ret = IAB_MSGS[code];
        }

        return ret;
    }
}
