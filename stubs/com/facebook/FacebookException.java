/*
 * Stand-in for the Facebook SDK (sign-in, Graph API and sharing), whose servers can't be reached
 * here: only the members that the app calls. Graph data comes from the JSON file that the system
 * property facebook.graph names (see README).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
