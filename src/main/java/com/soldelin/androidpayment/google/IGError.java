/*
 * Links an error code to an optional cause of the same class, forming a chain in which each
 * cause's code type is the Reason type of the level above. Both fields are set only through the
 * constructors, and toString walks the chain recursively.
 */
package com.soldelin.androidpayment.google;

/**
 * Tree like structure to describe errors.
 * 
 */
public final class IGError<Actual, Reason> {
    private Actual errorCode;
    private IGError<Reason, Object> failureReason;

    public IGError(Actual errorCode) {
        this(errorCode, null);
    }

    public IGError(Actual errorCode, IGError<Reason, Object> failureReason) {
        this.errorCode = errorCode;
        this.failureReason = failureReason;
    }

    public final Actual getErrorCode() {
        return errorCode;
    }

    public final IGError<Reason, Object> getFailureReason() {
        return failureReason;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.errorCode.toString());
        if (this.failureReason != null) {
            // No separator is added before "due to", so code "A" with cause "B" prints "Adue to:\n
            // B"; a deeper cause appends its own line through the recursive call.
            stringBuilder.append(String.format("due to:\n    %s", this.getFailureReason().toString()));
        }

        return stringBuilder.toString();
    }
}
