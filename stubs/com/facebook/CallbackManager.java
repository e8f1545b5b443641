/*
 * Stand-in for the Facebook SDK (sign-in, Graph API and sharing), whose servers can't be reached
 * here: only the members that the app calls. Graph data comes from the JSON file that the system
 * property facebook.graph names (see README).
 */
package com.facebook;

import android.content.Intent;

/** Sign-in answers at once here, so no activity result is ever waiting for it. */
public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
