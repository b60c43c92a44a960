/*
 * Base for clients issuing GET requests, where subclasses give the base URL and an optional SSL
 * factory. getConfiguredConnection checks the network, opens the base URL plus the path, and
 * applies SSL and the timeout. It then sends the request through handleErrorCode, which turns JSON
 * error responses into an ApiException carrying the parsed ErrorMessage. getPhoto decodes a
 * response body into a Bitmap, and the shared Gson instance does all JSON parsing.
 */
package dk.dormevan.one.comm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import unnamed.NetworkChecker;
import unnamed.NetworkUnavailableException;

/**
 * An abstract interface of a server communication class which communicates with a RESTful JSON API.
 * <p/>
 * The response handling uses the same GSON converter.
 * <p/>
 */

public abstract class ServerCommunicator {
    /**
     * Maps snake_case JSON names to camelCase fields, for example error_code to errorCode and
     * dev_message to devMessage.
     */
    protected final static Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    protected abstract String getServerUrl();

    protected abstract SSLSocketFactory getSSLSocketFactory();

    /**
     * Milliseconds, applied only as the connect timeout.
     */
    protected int getTimeout() {
        return 15000;
    }

    /**
     * Hook on the complete URL after the base has been prepended; the default returns it
     * unchanged.
     */
    protected String processUrl(String url) {
        return url;
    }

    protected HttpURLConnection getConfiguredConnection(String url) throws ApiException, IOException, NetworkUnavailableException {
        NetworkChecker.checkNetworkAvailable();
        HttpURLConnection connection = getConnection(url);
        handleSSL(connection);
        connection.setConnectTimeout(getTimeout());
        connection.setRequestMethod("GET");
        // getResponseCode sends the request, so every setting must be applied before this call.
        // The caller gets no connection to release when an ApiException is thrown.
        try {
            handleErrorCode(connection);
        } catch (ApiException e) {
            connection.disconnect();
            throw e;
        }
        return connection;
    }


    protected Bitmap getPhoto(String url) throws ApiException, IOException, NetworkUnavailableException {
        HttpURLConnection connection = getConfiguredConnection(url);
        try {
            // decodeStream returns null for bytes that are not an image; the connection is closed
            // in either case.
            return BitmapFactory.decodeStream(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    protected void handleSSL(HttpURLConnection connection) {
        SSLSocketFactory sslSocketFactory = getSSLSocketFactory();
        // A non-null factory assumes an https URL, since the connection is cast to
        // HttpsURLConnection.
        if (sslSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }
    }


    protected HttpURLConnection getConnection(String urlString) throws IOException {
        urlString = processUrl(getServerUrl() + urlString);
        URL url = new URL(urlString);
        return (HttpURLConnection) url.openConnection();
    }


    public int handleErrorCode(HttpURLConnection connection) throws ApiException, IOException {
        int responseCode = connection.getResponseCode();
        // Throws only for a status of 400 or more with a content type of exactly application/json:
        // 404 with application/json throws, while 500 with text/html or with a charset suffix
        // returns 500 to the caller.
        if (responseCode >= 400 && "application/json".equals(connection.getContentType())) {
            ErrorMessage errorMessage = gson.fromJson(new InputStreamReader(connection.getErrorStream()), ErrorMessage.class);
            // An empty body reads as null.
            if (errorMessage == null) {
                errorMessage = new ErrorMessage();
            }
            throw new ApiException(errorMessage, responseCode);
        }
        return responseCode;
    }


    /**
     * Holder pairing a response body text with its HTTP status.
     */
    public static class Response {
        public String text;
        public int statusCode;

        public Response(String text, int statusCode) {
            this.text = text;
            this.statusCode = statusCode;
        }
    }

    /**
     * Carries the server's error details and the HTTP status; only the user message can be
     * replaced after construction.
     */
    public static class ApiException extends Exception {
        private String userMessage;
        private final String devMessage;
        private final int errorCode;
        private final int statusCode;

        public ApiException(String userMessage, String devMessage, int errorCode, int statusCode) {
            this.userMessage = userMessage;
            this.devMessage = devMessage;
            this.errorCode = errorCode;
            this.statusCode = statusCode;
        }

        public String getUserMessage() {
            return userMessage;
        }

        public void setUserMessage(String userMessage) {
            this.userMessage = userMessage;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getDevMessage() {
            return devMessage;
        }

        public ApiException(ErrorMessage errorMessage, int statusCode) {
            // Copies the parsed fields; an ErrorMessage built for an empty body passes null
            // messages and error code 0.
            this(errorMessage.userMessage, errorMessage.devMessage, errorMessage.errorCode, statusCode);
        }
    }

    /**
     * Filled by Gson from error_code, dev_message and user_message; the package-private fields let
     * ApiException read them directly.
     */
    public static class ErrorMessage {
        int errorCode;
        String devMessage;
        String userMessage;

        public int getErrorCode() {
            return errorCode;
        }

        public void setUserMessage(String userMessage) {
            this.userMessage = userMessage;
        }
    }

}
