/*
 * Result of an IGHTTPRequest: the decoded response object, or the status code and error.
 */
package com.soldelin.androidpayment.network;

public interface IGHTTPRequestDelegate<D extends Decodeable<D>> {
    void httpRequestDidFinish(IGHTTPRequest request, D responseDecoderObject);

    void httpRequestDidFail(IGHTTPRequest request, Integer statusCode, IGHTTPRequest.IGHTTPError error);
}
