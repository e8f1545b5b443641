/*
 * Shows the sign-in layout and registers an SDK login callback. On success it saves the user id,
 * token and granted permissions through fb, opens StatsActivity and closes itself; on error it
 * shows a toast. Results reach the callback only through onActivityResult.
 */
package com.torlatec.stats;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Sign-in screen. A successful sign-in stores the user and token and opens the main screen.
 */
public class LoginActivity extends GenericActivity {

    /**
     * Set in onCreate, before any login can start, because onActivityResult forwards to it.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                fb.saveSession(token.getUserId(), token.getToken(), token.getPermissions());
                goToAcivity(StatsActivity.class);
                // Closing here removes the sign-in screen, so going back from the main screen does
                // not return to it.
                finish();
            }

            // A cancel leaves the user on this screen with no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                toast(getString(R.string.error_facebook));
            }
        });
    }

    /**
     * Starts the SDK sign-in for every permission in FacebookData.allPermissions at once.
     */
    public void login(View view) {
        LoginManager.getInstance().logInWithReadPermissions(this, FacebookData.allPermissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the registered callback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
