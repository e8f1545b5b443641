/*
 * Stand-in for the Facebook SDK (sign-in, Graph API and sharing), whose servers can't be reached
 * here: only the members that the app calls. Graph data comes from the JSON file that the system
 * property facebook.graph names (see README).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * An object under the path comes back as it is; a list comes back a page at a time: up to
 * "limit" items (25 by default) from the "after" cursor, with paging.next while items remain.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final int DEFAULT_LIMIT = 25;
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Answers on the main thread, as the SDK does. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = executeAndWait();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    public GraphResponse executeAndWait() {
        if (accessToken == null) {
            return new GraphResponse(this, null, new FacebookRequestError("An active access token is required"));
        }
        try {
            String file = System.getProperty("facebook.graph");
            if (file == null) {
                throw new IOException("No Graph data: set the facebook.graph property");
            }
            JSONObject graph = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            Object value = graph.opt(graphPath);
            if (value == null) {
                return new GraphResponse(this, null, new FacebookRequestError("Unknown path " + graphPath));
            }
            if (!(value instanceof JSONArray)) {
                return new GraphResponse(this, (JSONObject) value, null);
            }
            JSONArray all = (JSONArray) value;
            int after = Integer.parseInt(parameters.getString("after", "0"));
            int end = Math.min(all.length(), after + parameters.getInt("limit", DEFAULT_LIMIT));
            JSONArray data = new JSONArray();
            for (int i = after; i < end; i++) {
                data.put(all.get(i));
            }
            JSONObject paging = new JSONObject().put("cursors", new JSONObject().put("after", String.valueOf(end)));
            if (end < all.length()) {
                paging.put("next", graphPath + "?after=" + end);
            }
            return new GraphResponse(this, new JSONObject().put("data", data).put("paging", paging), null);
        } catch (IOException | JSONException | RuntimeException e) {
            return new GraphResponse(this, null, new FacebookRequestError(String.valueOf(e.getMessage())));
        }
    }

    GraphRequest nextPage(String after) {
        Bundle next = new Bundle(parameters);
        next.putString("after", after);
        return new GraphRequest(accessToken, graphPath, next, HttpMethod.GET, null);
    }
}
