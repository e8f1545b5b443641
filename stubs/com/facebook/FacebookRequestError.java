/*
 * Stand-in for the Facebook SDK (sign-in, Graph API and sharing), whose servers can't be reached
 * here: only the members that the app calls. Graph data comes from the JSON file that the system
 * property facebook.graph names (see README).
 */
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
