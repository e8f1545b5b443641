/*
 * Shows the user's addiction factor. It requests the user's uploaded photos and posts from the
 * Graph API and parses each response into the shared data object. Once both responses have been
 * handled, it computes the factor, displays it, keeps it in a five-slot history in private
 * preferences, reports any change to the server and charts the history. The two requests run
 * independently: each callback sets parsePosts before handing its response on, and dataCounter
 * counts handled responses so the result is built only after the second. goToRanking passes the
 * last computed factor to the ranking screen.
 */
package com.torlatec.stats;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AddictionActivity extends GenericActivity {

    /**
     * Number of responses handled by showData; the results appear once it reaches two, one for
     * photos and one for posts.
     */
    private int dataCounter;
    /**
     * Set by each request callback just before processResponse, and read by parseData to choose
     * between the posts parser and the photos parser.
     */
    private boolean parsePosts;
    // Intermediate variable needed to pass information to the ranking page
    private int addiction;

    /**
     * Prefix of the preference keys HISTORY_0 to HISTORY_4; slot 0 holds the newest factor.
     */
    private static String KEY_HISTORY = "HISTORY_";
    // This value is used when no value for addiction has been stored
    public static int DEF_VALUE = -1;
    // Maximum storage of history addiction values
    public static int MAX_HISTORY_SAVED = 5;
    // Key to pass information from AddictionActivity to RankingActivity
    public static String KEY_ADDICTION = "ADDICTION";
    TextView tvFactor;
    /**
     * Upper bound on the items asked for in each of the two requests, sent as the Graph "limit"
     * parameter.
     */
    private int maxCount = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the list is already in place for anything the base class
        // does while creating the activity.
        permissionsNeeded = Arrays.asList("user_photos", "user_posts", "user_friends");
        super.onCreate(savedInstanceState);
        // With no session facebookInit has sent the user to sign in: no request goes out without a user.
        if(isFinishing()){
            return;
        }
        setContentView(R.layout.activity_addiction);
        tvFactor = findViewById(R.id.addiction_factor);
        getPhotos();
        getPosts();
    }

    /**
     * Asks for the user's uploaded photos with like and comment totals (limit(0).summary(true)
     * returns the counts without the items), plus link, images and name.
     */
    public void getPhotos() {
        Bundle params = new Bundle();
        params.putString("fields", "created_time,likes.limit(0).summary(true),comments.limit(0).summary(true)," +
                "link,images,name");
        params.putInt("limit", maxCount);
        fb.makeRequest("/me/photos/uploaded", params, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                parsePosts = false;
                processResponse(response);
            }
        });
    }

    /**
     * Works like getPhotos but for /me/posts, also asking for type, message and full_picture; its
     * callback sets parsePosts to true.
     */
    public void getPosts() {
        Bundle params = new Bundle();
        params.putString("fields", "likes.limit(0).summary(true),created_time,comments.limit(0).summary(true),link,type," +
                "message,full_picture");
        params.putInt("limit", maxCount);
        fb.makeRequest("/me/posts", params, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                parsePosts = true;
                processResponse(response);
            }
        });
    }

    /**
     * Called with each response. It parses the response; on the second call it reads the factor
     * from data, shows it, saves it in the history, fills the share text by replacing X in the
     * template, and draws the chart.
     */
    public void showData(GraphResponse response) {
        parseData(response);
        dataCounter++;
        // Wait until both the photos and the posts requests have been processed
        if(dataCounter >= 2) {
            findViewById(R.id.loading_addiction).setVisibility(View.GONE);
            addiction = data.getAddiction();
            tvFactor.setText(String.valueOf(addiction));
            updateHistory(addiction);
            shareText = getString(R.string.stats_addiction).replace("X", String.valueOf(addiction));
            drawChart();
            findViewById(R.id.data_addiction).setVisibility(View.VISIBLE);
        }
    }

    public void parseData(GraphResponse response) {
        if(parsePosts) {
            // This is a posts request
            parser.setPosts(response, data);
        }
        else {
            // This is a photos request
            parser.setPhotos(response, data);
        }
    }

    /**
     * Handles the server's reply; a toast appears only when the parser reports a failed status.
     */
    public void requestDone(String response) {
        if(!parser.statusResponse(response)) {
            toast(getString(R.string.error_server));
        }
    }

    /**
     * Keeps a newest-first list of five factors. Example: stored [10, 8, 8, 8, 8] and current 12
     * become [12, 10, 8, 8, 8], and a POST goes to /users/update. A value equal to the newest
     * stored one writes nothing and sends nothing.
     */
    public void updateHistory(int current) {
        SharedPreferences pref = getSharedPreferences(getString(R.string.addiction_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        int[] old = getHistory();
        // Check if it is necessary to update the values
        if (current != old[0]) {
            // Send the new addiction information to the server
            Map<String, String> params = new HashMap<>();
            params.put("user", fb.getUser());
            params.put("addiction", String.valueOf(current));
            POST(SERVER + "/users/update", params);
            // It is necessary to store the values
            edit.putInt(KEY_HISTORY + "0", current);
            // Shifts old[0..3] down one slot; old[4] is not copied, so the oldest value drops out.
            for (int i = 1; i < MAX_HISTORY_SAVED; i++) {
                edit.putInt(KEY_HISTORY + i, old[i - 1]);
            }
            edit.commit();
        }
    }

    /**
     * Reads the five slots; a missing slot after the first takes the value of the one before it.
     * Example: a first run stores [12, -1, -1, -1, -1], which reads back as [12, 12, 12, 12, 12].
     * Only a missing slot 0 stays DEF_VALUE.
     */
    public int[] getHistory() {
        SharedPreferences pref = getSharedPreferences(getString(R.string.addiction_file_key), Context.MODE_PRIVATE);
        int[] old = new int[MAX_HISTORY_SAVED];
        for (int i = 0; i < MAX_HISTORY_SAVED; i++) {
            old[i] = pref.getInt(KEY_HISTORY + i, DEF_VALUE);
            if (old[i] == DEF_VALUE && i > 0) {
                old[i] = old[i - 1];
            }
        }
        return old;
    }

    /**
     * Plots the history as a line with the newest value at the right: slot i gets x index total -
     * i - 1, so slot 0 lands on index 4. The five empty labels give the x axis one position per
     * history slot.
     */
    public void drawChart() {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        int total = getHistory().length;
        for (int i = 0; i < total; i++)  {
            Entry newValue = new Entry(getHistory()[i], total - i - 1);
            yVals.add(i, newValue);
        }

        LineDataSet set1;
        set1 = new LineDataSet(yVals, "");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setLineWidth(6.0f);
        set1.setCircleSize(5.0f);

        ArrayList<String> xVals = new ArrayList<>();
        xVals.add("");
        xVals.add("");
        xVals.add("");
        xVals.add("");
        xVals.add("");

        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false);
        LineChart lineChart = findViewById(R.id.history_addiction);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Hides the right axis labels; the values are read against the left axis, to which set1 is
        // bound.
        YAxis yAxis = lineChart.getAxisRight();
        yAxis.setDrawLabels(false);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        lineChart.setAutoScaleMinMaxEnabled(true);
        lineChart.setDescription(null);
        lineChart.setData(data);
        lineChart.invalidate();
    }

    /**
     * Opens the ranking screen with the factor from the last completed showData; until then the
     * field still holds 0.
     */
    public void goToRanking(View view) {
        Intent intent = new Intent(this, RankingActivity.class);
        Bundle b = new Bundle();
        b.putInt(KEY_ADDICTION, addiction);
        intent.putExtras(b);
        startActivity(intent);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_addiction, menu);
        return true;
    }
}
