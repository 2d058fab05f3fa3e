/*
 * Runs one HTTP exchange that the caller sets up through setters: the URL, the method, the
 * headers, an optional body encoder, an optional response decoder and the expected status code.
 * start() runs performAction on an AsyncTask background thread, then calls notifyResult on the UI
 * thread, which passes the outcome to the delegate. performAction clears the result fields and
 * opens the connection. It applies the headers and settings, writes the body, checks the status,
 * decodes either the error body or the response, and turns each exception kind into an
 * IGHTTPError. The configured encoder and decoder act as templates: each run works on a fresh
 * instance from createCopy.
 */
package com.soldelin.androidpayment.network;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.soldelin.androidpayment.IGPaymentLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

@SuppressWarnings({"WeakerAccess", "unused"})
public class IGHTTPRequest<Encoder extends Encodeable<Encoder>, Decoder extends Decodeable<Decoder>> {
    private URL url;
    private HttpURLConnection connection;
    private HashMap<String, String> requestProperties;
    private Encoder bodyEncoder;
    private Decoder responseDecoder;
    // Compared with equals against the actual response code, so only an exact match succeeds; for
    // example, a 201 reply with the default of 200 ends as InvalidStatusCode.
    private Integer expectedStatusCode = 200;
    private IGHTTPMethod httpMethod = IGHTTPMethod.GET;
    private IGHTTPRequestDelegate<Decoder> delegate;
    private String errorMsg;

    // notifyError, notifyStatusCode and notifyReturnObject hold the outcome of the last
    // performAction for notifyResult; a null notifyError means success.
    private IGHTTPError notifyError;
    private Integer notifyStatusCode;
    private Decoder notifyReturnObject;
    // Kept as fields so close() can release them in performAction's finally block.
    private InputStream inputStream;
    private OutputStream outputStream;

    public IGHTTPRequest(URL url) {
        super();

        this.url = url;
        requestProperties = new HashMap<>();
    }

    private void printException(Exception e) {
        if (errorMsg != null) {
            Log.d("IGHTTPRequest[ERRORMSG]", errorMsg);
        }
    }

    // Encodes the body a second time into a memory buffer only to log it, using the stored encoder
    // rather than a copy; encoding failures just log a note and never affect the request.
    private void printRequest() {
        Log.d("IGHTTPRequest[URL]", url.toString());
        for (String key : requestProperties.keySet()) {
            String value = requestProperties.get(key);

            Log.d("IGHTTPRequest[HEADER]", String.format("%s > %s", key, value));
        }
        if (bodyEncoder != null) {
            ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
            try {
                bodyEncoder.encode(bytesStream);

                Log.d("IGHTTPRequest[BODY]", bytesStream.toString("UTF-8"));
            } catch (Encodeable.EncodeException e) {
                Log.d("IGHTTPRequest[BODY]", "Can not write body");
            } catch (IOException e) {
                Log.d("IGHTTPRequest[BODY]", "Can not write body");
            }

        } else {
            Log.d("IGHTTPRequest[BODY]", "EMPTY");
        }
    }

    private void printResponse() {
        if (notifyReturnObject != null) {
            Log.d("IGHTTPRequest[RESPONSE]", notifyReturnObject.toHumanReadableString());
        }
    }

    // Each stream is null-checked because a run can fail before the body or the response stream
    // was ever opened.
    public void close() {
        if (outputStream != null) {
            closeOutputStream();
        }

        if (inputStream != null) {
            closeInputStream();
        }

        if (connection != null) {
            connection.disconnect();
        }
    }

    public void closeInputStream() {
        try {
            inputStream.close();
        } catch (Exception e) {
            // ignore
        }
    }

    public void closeOutputStream() {
        try {
            // Flushing before close pushes out any buffered body bytes; any failure is swallowed
            // so close() can still disconnect.
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // ignore
        }
    }

    // Runs only after a status mismatch; it reads the connection's error stream as text into
    // errorMsg, which the catch blocks in performAction then log.
    public void decodeErrorMessage() throws Decodeable.DecodeException, IOException {
        StringDecoder stringDecoder = new StringDecoder();

        InputStream inputStream = connection.getErrorStream();

        // no error body available (e.g. non-error status codes)
        if (inputStream == null) {
            return;
        }

        stringDecoder.decode(inputStream);

        errorMsg = stringDecoder.getContents();
    }

    public Decoder decodeResponse() throws Decodeable.DecodeException, IOException {
        inputStream = connection.getInputStream();

        // Decoding into a copy keeps the configured decoder free of per-run state across repeated
        // runs.
        Decoder decoder = responseDecoder.createCopy();

        decoder.decode(inputStream);
        return decoder;
    }

    public void encodeBody() throws Encodeable.EncodeException, IOException {
        outputStream = connection.getOutputStream();

        Encoder encoder = bodyEncoder.createCopy();
        encoder.encode(outputStream);
    }

    public Encoder getBodyEncoder() {
        return bodyEncoder;
    }

    public IGHTTPRequestDelegate<Decoder> getDelegate() {
        return delegate;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Integer getExpectedStatusCode() {
        return expectedStatusCode;
    }

    public IGHTTPMethod getHttpMethod() {
        return httpMethod;
    }

    public Decoder getResponseDecoder() {
        return responseDecoder;
    }

    public String getValueForHTTPHeaderField(String key) {
        return requestProperties.get(key);
    }

    // Called on the UI thread from onPostExecute; the delegate must already be set, because it is
    // dereferenced without a null check.
    public void notifyResult() {
        if (notifyError != null) {
            delegate.httpRequestDidFail(this, notifyStatusCode, notifyError);
        } else {
            delegate.httpRequestDidFinish(this, notifyReturnObject);
        }
    }

    // Blocks on network I/O, so start() calls it from a background thread.
    public void performAction() {
        printRequest();

        // Clears the results of any earlier run so a stale error or object is never reported.
        this.notifyError = null;
        this.notifyReturnObject = null;
        this.notifyStatusCode = null;
        this.errorMsg = null;
        this.connection = null;

        try {
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod(getHttpMethod().toString());
            // Headers and settings must be applied before encodeBody, because opening the output
            // stream connects, and HttpURLConnection rejects header changes after connecting.
            setConnectionRequestHeaders();
            setConnectionConfiguration();

            if (bodyEncoder != null) {
                encodeBody();
            }

            // Sends the request if the body step has not already done so, and waits for the status
            // line.
            notifyStatusCode = connection.getResponseCode();

            if (!expectedStatusCode.equals(notifyStatusCode)) {
                // If reading the error body throws IOException, the run ends as NoConnection
                // rather than InvalidStatusCode.
                decodeErrorMessage();
                throw new UnexpectedResponseCodeException();
            }

            // With no response decoder, a matching status counts as success with a null result
            // object.
            if (responseDecoder != null) {
                notifyReturnObject = decodeResponse();
            }

            printResponse();
        } catch (IOException e) {
            e.printStackTrace();
            notifyError = IGHTTPError.NoConnection;

            if (errorMsg != null) {
                Log.d("IGHTTPRequest[ERRORMSG]", errorMsg);
            }

        } catch (Encodeable.EncodeException e) {
            e.printStackTrace();
            notifyError = IGHTTPError.EncodeContents;

            if (errorMsg != null) {
                Log.d("IGHTTPRequest[ERRORMSG]", errorMsg);
            }

        } catch (UnexpectedResponseCodeException e) {
            e.printStackTrace();
            notifyError = IGHTTPError.InvalidStatusCode;

            if (errorMsg != null) {
                Log.d("IGHTTPRequest[ERRORMSG]", errorMsg);
            }

        } catch (Decodeable.DecodeException e) {
            e.printStackTrace();
            notifyError = IGHTTPError.DecodeContents;

            if (errorMsg != null) {
                Log.d("IGHTTPRequest[ERRORMSG]", errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyError = IGHTTPError.Unknown;

            if (errorMsg != null) {
                Log.d("IGHTTPRequest[ERRORMSG]", errorMsg);
            }

        } finally {
            // Runs on success and failure alike, so the connection is always released before
            // notifyResult.
            close();

        }
    }

    public void setBodyEncoder(Encoder bodyEncoder) {
        this.bodyEncoder = bodyEncoder;
    }

    public void setConnectionConfiguration() {
        // Output is enabled only when there is a body. Input stays enabled, because the status
        // code of every response is read.
        connection.setDoOutput(bodyEncoder != null);
        connection.setDoInput(true);

        // On API levels below 20, HTTPS connections get a CustomSslFactoryForOldApiLevel; if
        // building it fails, the error is only logged and the connection keeps its default
        // factory.
        if (Build.VERSION.SDK_INT < 20 && connection instanceof HttpsURLConnection) {
            try {
                IGPaymentLog.d("ContentValues", "setting custom ssl socket factory for older Android API levels to support TLS 1.1");
                ((HttpsURLConnection) connection).setSSLSocketFactory(new CustomSslFactoryForOldApiLevel());
            } catch (KeyManagementException e) {
                IGPaymentLog.e("ContentValues", "key management exception while setting ssl socket factory for older android API versions; " + e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                IGPaymentLog.e("ContentValues", "no such algorithm exception while  setting ssl socket factory for older android API versions; " + e.getMessage());
            }
        }
    }

    // Copies every stored header onto the connection; it must run after openConnection and before
    // anything connects.
    public void setConnectionRequestHeaders() {
        for (String key : requestProperties.keySet()) {
            String value = requestProperties.get(key);

            connection.setRequestProperty(key, value);
        }
    }

    public void setDelegate(IGHTTPRequestDelegate<Decoder> delegate) {
        this.delegate = delegate;
    }

    public void setExpectedStatusCode(Integer expectedStatusCode) {
        this.expectedStatusCode = expectedStatusCode;
    }

    public void setHttpMethod(IGHTTPMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setResponseDecoder(Decoder responseDecoder) {
        this.responseDecoder = responseDecoder;
    }

    // The value comes first and the field name second; setting the same field again replaces the
    // earlier value.
    public void setValueForHTTPHeaderField(String value, String field) {
        requestProperties.put(field, value);
    }

    public void start() {
        new AsyncTask<IGHTTPRequest, Void, Void>() {
            private IGHTTPRequest request;

            @Override
            protected Void doInBackground(IGHTTPRequest... requests) {
                // Stored so that onPostExecute, which receives no request argument, can report on
                // the same object.
                request = requests[0];

                request.performAction();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                request.notifyResult();
            }
        }.execute(this);
    }

    // Each constant matches one catch branch in performAction; status mismatches give
    // InvalidStatusCode.
    public enum IGHTTPError {
        Unknown,
        NoConnection,
        EncodeContents,
        InvalidStatusCode,
        DecodeContents
    }

    public enum IGHTTPMethod {
        GET("GET"),
        PUT("PUT"),
        POST("POST");

        private String encodedRepresentation;

        IGHTTPMethod(String encodedRepresentation) {
            this.encodedRepresentation = encodedRepresentation;
        }

        /**
         * Returns the exact token passed to setRequestMethod.
         */
        public String toString() {
            return encodedRepresentation;
        }
    }

    // Thrown only inside performAction to route a status mismatch to its own catch branch.
    public static class UnexpectedResponseCodeException extends Exception {}
}
