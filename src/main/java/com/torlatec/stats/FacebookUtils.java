/*
 * Keeps the signed-in user's Facebook session in the app's private preferences (user id, token,
 * granted permissions and a user_created flag) and connects it to the SDK's current AccessToken.
 * checkSession is the entry point: it accepts a token the SDK already has, and otherwise rebuilds
 * one from the stored user and token. It returns false only when neither exists. The request
 * methods then build Graph GET requests signed with that current token and run them
 * asynchronously, delivering each result to the given callback.
 */
package com.torlatec.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class FacebookUtils {

    /**
     * Source of every string resource and preferences file used below.
     */
    private Context context;

    public FacebookUtils(Context context) {
        this.context = context;
    }

    public String getString(int id) {
        return context.getString(id);
    }

    /**
     * Writes all three values in one synchronous commit, copying the permissions into a HashSet
     * for putStringSet.
     */
    public void saveSession(String user, String token, Collection<String> permissions) {
        SharedPreferences pref = context.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(getString(R.string.key_user), user);
        edit.putString(getString(R.string.key_token), token);
        edit.putStringSet(getString(R.string.key_permissions), new HashSet<>(permissions));
        edit.commit();
    }

    public String getUser() {
        SharedPreferences pref = context.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Returns the default_value string when no user is stored; isSessionActive treats that
        // string as absent.
        return pref.getString(getString(R.string.key_user), getString(R.string.default_value));
    }

    /**
     * False until doneUserCreated has run.
     */
    public boolean isUserCreated() {
        SharedPreferences pref = context.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        return pref.getBoolean(getString(R.string.user_created), false);
    }

    public void doneUserCreated() {
        SharedPreferences pref = context.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(getString(R.string.user_created), true);
        edit.commit();
    }

    public String getToken() {
        SharedPreferences pref = context.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        return pref.getString(getString(R.string.key_token), getString(R.string.default_value));
    }

    /**
     * Active only when both the stored user and the stored token differ from the default_value
     * string.
     */
    public boolean isSessionActive() {
        boolean active = false;
        String defaultValue = getString(R.string.default_value);
        String user = getUser();
        if(!user.equals(defaultValue)) {
            String token = getToken();
            if(!token.equals(defaultValue))
                active = true;
        }
        return active;
    }

    public boolean isAccessTokenActive() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null;
    }

    public void setAccessToken() {
        String token = getToken();
        String appId = getString(R.string.facebook_app_id);
        String user = getUser();
        // Rebuilds the SDK token from the stored values with the permissions granted at sign-in. A
        // session stored without them declares every permission in allPermissions.
        Set<String> permissions = context.getSharedPreferences(getString(R.string.preference_file_key),
                Context.MODE_PRIVATE).getStringSet(getString(R.string.key_permissions), new HashSet<>(FacebookData.allPermissions));
        AccessToken newToken = new AccessToken(token, appId, user, permissions, null, null, null, null);
        AccessToken.setCurrentAccessToken(newToken);
    }

    public void logOut() {
        SharedPreferences pref = context.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Only the user, token and permissions are removed. The user_created flag stays set.
        edit.remove(getString(R.string.key_user));
        edit.remove(getString(R.string.key_token));
        edit.remove(getString(R.string.key_permissions));
        edit.commit();
        LoginManager.getInstance().logOut();
    }

    /**
     * Returns true when the SDK has a token or setAccessToken has just rebuilt one from
     * preferences; it returns false, changing nothing, only when neither is available.
     */
    public boolean checkSession() {
        // Check that there is an open session
        boolean result = true;
        if (!isAccessTokenActive()) {
            if (!isSessionActive())
                result = false;
            else
                setAccessToken();
        }
        return result;
    }

    /**
     * Dereferences the current token, so call it only after checkSession has returned true; it
     * matches the exact, case-sensitive name in the granted set.
     */
    public boolean isPermissionGranted(String permission) {
        boolean found = false;
        Set<String> grantedPermissions = AccessToken.getCurrentAccessToken().getPermissions();
        for(String p : grantedPermissions) {
            if (p.equals(permission)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Builds an unsent GET signed with the current token; route is the Graph path and params carry
     * fields and limit.
     */
    public GraphRequest createRequest(String route, Bundle params, GraphRequest.Callback callback) {
        return new GraphRequest(AccessToken.getCurrentAccessToken(), route, params,
                HttpMethod.GET, callback);
    }

    /**
     * Returns at once and the callback receives the response later, so callers get no data on
     * return.
     */
    public void makeRequest(String route, Bundle params, GraphRequest.Callback callback) {
        GraphRequest request = createRequest(route, params, callback);
        request.executeAsync();
    }
}
