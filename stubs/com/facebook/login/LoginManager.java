/*
 * Stand-in for the Facebook SDK (sign-in, Graph API and sharing), whose servers can't be reached
 * here: only the members that the app calls. Graph data comes from the JSON file that the system
 * property facebook.graph names (see README).
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** Signs in the "/me" user of the Graph data file, at once. */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Set<String> granted = new HashSet<>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            granted.addAll(current.getPermissions());
        }
        String token = UUID.randomUUID().toString();
        AccessToken asking = new AccessToken(token, null, null, granted, null, null, null, null);
        GraphResponse me = new GraphRequest(asking, "/me", null, HttpMethod.GET, null).executeAndWait();
        if (me.getError() != null) {
            callback.onError(new FacebookException(me.getError().getErrorMessage()));
            return;
        }
        AccessToken signedIn = new AccessToken(token, null, me.getJSONObject().optString("id"), granted,
                null, null, null, null);
        AccessToken.setCurrentAccessToken(signedIn);
        callback.onSuccess(new LoginResult(signedIn));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
