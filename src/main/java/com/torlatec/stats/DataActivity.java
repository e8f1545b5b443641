/*
 * Base screen for list-style statistics. It sends a Graph GET to path, hands the response to
 * processResponse, and in showData parses it and asks getStats for the lines to display. It then
 * builds the share text from the first lines and fills the list view. Here path, maxCount, info,
 * preShare and midShare start unset and getStats returns an empty list, so a subclass supplies
 * them.
 */
package com.torlatec.stats;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;

public class DataActivity extends GenericActivity {

    ListView lv;
    // Default text displayed when the info button is clicked
    public String info;
    // Amount of posts to be requested to the API
    public int maxCount;
    // Request path and intermediate fields used to create the string to be shared
    public String path, preShare, midShare;
    /**
     * Lines from the last showData, in the order getStats returned them.
     */
    ArrayList<Stat> stats;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lv = findViewById(R.id.stats_list);
    }

    public void getPhotos() {
        Bundle params = new Bundle();
        params.putString("fields", "created_time,likes.limit(0).summary(true),comments.limit(0).summary(true)," +
                "link,images,name");
        params.putInt("limit", maxCount);
        fb.makeRequest(path, params, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                processResponse(response);
            }
        });
    }

    /**
     * Requests pages with name, like count, link, cover and about. Unlike the other two requests
     * it sends no limit, and it passes true as the second argument to processResponse.
     */
    public void getPages() {
        Bundle params = new Bundle();
        params.putString("fields", "name,likes,link,cover,about");
        fb.makeRequest(path, params, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                processResponse(response, true);
            }
        });
    }

    public void getPosts() {
        Bundle params = new Bundle();
        params.putString("fields", "likes.limit(0).summary(true),created_time,comments.limit(0).summary(true)," +
                "link,type,message,full_picture");
        params.putInt("limit", maxCount);
        fb.makeRequest(path, params, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                processResponse(response);
            }
        });
    }

    /**
     * Parses the response, hides the spinner, then shows whatever getStats returns; the share text
     * is rebuilt only when there are at least two lines.
     */
    public void showData(GraphResponse response) {
        parseData(response);
        findViewById(R.id.loading_stats).setVisibility(View.GONE);
        stats = getStats();
        // A single line is the no-data line, which leaves the share text as it is.
        if(stats.size() > 1) {
            // Joins preShare, the first message, midShare and the second message with spaces,
            // lower-casing both messages: messages "A" and "B" give "preShare a midShare b".
            shareText = preShare + " " + stats.get(0).getMessage().toLowerCase() + " " + midShare + " " +
                    stats.get(1).getMessage().toLowerCase();
            // LikesActivity uses preShare and the third line's message instead, keeping that
            // message's case.
            if(this instanceof LikesActivity)
                shareText = preShare + " " + stats.get(2).getMessage();
        }
        lv.setAdapter(new StatsAdapter(thisActivity, stats));
        lv.setVisibility(View.VISIBLE);
    }

    /**
     * The base version yields an empty list, so the list view stays empty and shareText is left as
     * it was.
     */
    public ArrayList<Stat> getStats() {
        /* This method must be overriden by subclasses */
        return new ArrayList<Stat>();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_data, menu);
        return true;
    }

    /**
     * The info item shows the info text as a toast; every other item, including Up enabled in
     * onCreate, goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r;
        if (item.getItemId() == R.id.action_info) {
            toast(info);
            r = true;
        }
        else
            r = super.onOptionsItemSelected(item);
        return r;
    }
}
