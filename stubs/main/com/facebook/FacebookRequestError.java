// Stand-in for the Facebook SDK 3.x com.facebook.FacebookRequestError.
package com.facebook;

public class FacebookRequestError {
    final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
