/*
 * Wraps an error code of any type and an optional chained cause, which is itself an IGError, so
 * errors form a linked list that toString() walks recursively with one "due to:" level per cause.
 */
package com.soldelin.androidpayment;

@Api
public class IGError<Actual, Reason> {

    private Actual errorCode;
    private IGError<Reason, Object> failureReason;

    @Api
    public IGError(Actual errorCode) {
        this.errorCode = errorCode;
        this.failureReason = null;
    }

    @Api
    public IGError(Actual errorCode, IGError<Reason, Object> failureReason) {
        this.errorCode = errorCode;
        this.failureReason = failureReason;
    }

    @Api
    public Actual getErrorCode() {
        return errorCode;
    }

    @Api
    public IGError<Reason, Object> getFailureReason() {
        return failureReason;
    }

    @Api
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(errorCode.toString());

        // No separator comes before the text: code A with cause B prints "Adue to:", then a
        // newline, four spaces and B, and B prints its own cause the same way.
        if (failureReason != null)
            builder.append(String.format("due to:\n    %s", getFailureReason().toString()));
        return builder.toString();
    }
}
