/*
 * Compares the user's addiction score with everyone's and ranks the user's friends by theirs.
 * onCreate sends the score from the intent to the server's /stats. The first requestDone reply
 * draws the pie chart and starts the /me/friends Graph request. showData then sends one
 * /users/addiction request per friend, and each later reply sets that friend's score. Once replies
 * for every friend have been counted, the list is sorted and shown with the chart as its header.
 */
package com.torlatec.stats;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class RankingActivity extends GenericActivity  {

    ListView lv;
    ArrayList<Friend> friends;
    ListView listFriends;
    View dataChart;
    /**
     * Counts requestDone calls. Call 1 is always the /stats reply, because the per-friend requests
     * are only sent after friendsRanking starts from that first reply; calls from 2 onward are
     * addiction replies.
     */
    private int requestNumber;
    PieChart chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no session facebookInit has sent the user to sign in: no request goes out without a user.
        if(isFinishing()){
            return;
        }
        setContentView(R.layout.activity_ranking);

        lv = findViewById(R.id.friends_ranking);
        dataChart = getLayoutInflater().inflate(R.layout.ranking_chart,null);
        listFriends = findViewById(R.id.friends_ranking);
        Bundle b = getIntent().getExtras();
        // Without extras no request is sent, and the ranking list is not shown.
        if(b == null){
            toast(getString(R.string.error_addiction));
            return;
        }
        int value = b.getInt(AddictionActivity.KEY_ADDICTION);
        Map<String,String> params = new HashMap<>();
        params.put("value",String.valueOf(value));
        GET(SERVER + "/stats",params);
    }

    @Override
    public void requestDone(String response) {
        Friend friend;
        float betterRanking;

        requestNumber++;

        if (requestNumber == 1) {
            betterRanking = parser.getStat(response);
            // A negative value is getStat's failure result: the chart is skipped, but friends are
            // still ranked.
            if(betterRanking < 0){
                toast(getString(R.string.error_stats));
            }
            friendsRanking();
            if(betterRanking >= 0)
                drawChart(1 - betterRanking);
        } else {
            friend = getFriendById(parser.getUserId(response));
            if (friend != null) {
                friend.setAddiction(parser.getAddiction(response));
            }
            // requestNumber - 1 is the number of addiction replies so far, and every reply counts,
            // even one whose user cannot be matched. Example: with 3 friends the list appears on
            // the fourth call.
            if (requestNumber - 1 == friends.size()) {
                showRanking();
            }
        }
    }

    public void showRanking(){
        // Highest addiction first. A friend whose reply had no readable addiction holds -1 from
        // getAddiction.
        Collections.sort(friends, new AddictionComparator());
        lv.setAdapter(new RankingAdapter(this,friends));
        // The chart view is added as the list header even when drawChart was skipped.
        listFriends.addHeaderView(dataChart);
        allVisible();
    }

    public Friend getFriendById(String id){
        Friend foundFriend = null;
        for(Friend friend : friends){
            if(friend.getId().equals(id)){
                foundFriend = friend;
                break;
            }
        }
        return foundFriend;
    }

    /**
     * Picks the message by which side of 0.5 the value lies on and fills its "X" with a rounded
     * percent. For values from 0 to 1 that percent is 50 or less. Example: 0.7 gives the bad text
     * with 30 (100 - 70), and 0.2 gives the good text with 20.
     */
    public void drawChart(float betterRanking) {
        String text = getString(R.string.ranking_addiction_good);
        float number = betterRanking * 100;
        if (betterRanking > 0.5f) {
            text = getString(R.string.ranking_addiction_bad);
            number = 100f - number;
        }
        shareText = text.replace("X", String.valueOf(Math.round(number)));

        chart = dataChart.findViewById(R.id.world_chart);
        chart.setUsePercentValues(true);
        chart.setDescription(null);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColorTransparent(true);
        chart.setRotationEnabled(false);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(45f);
        chart.setTransparentCircleRadius(48f);
        chart.setDrawCenterText(true);
        chart.setCenterText(getString(R.string.worldwide));
        chart.setCenterTextSize(18f);
        Legend legend = chart.getLegend();
        legend.setTextSize(17f);
        legend.setFormSize(10f);

        setData(betterRanking);
    }

    /**
     * Builds two slices that add up to 1: index 0 is betterRanking under the more_than label, and
     * index 1 is the rest under less_than. With percent values on, the chart shows them as shares
     * of 100.
     */
    private void setData(float betterRanking) {
        ArrayList<Entry> yVals = new ArrayList<>();
        yVals.add(new Entry(betterRanking, 0));
        float worseRanking = 1 - betterRanking;
        yVals.add(new Entry(worseRanking, 1));

        PieDataSet dataSet = new PieDataSet(yVals,"");

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.bg_login));
        colors.add(getResources().getColor(R.color.com_facebook_blue));
        dataSet.setColors(colors);

        ArrayList<String> labels = new ArrayList<>();
        labels.add(getString(R.string.more_than));
        labels.add(getString(R.string.less_than));

        PieData data = new PieData(labels,dataSet);

        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(18f);
        data.setValueTextColor(Color.WHITE);

        chart.setData(data);
        chart.setDrawSliceText(false);
        chart.setCenterTextWordWrapEnabled(true);
        chart.invalidate();
    }

    public void friendsRanking(){
        Bundle parameters = new Bundle();
        parameters.putString("fields","name,picture");
        fb.makeRequest("/me/friends", parameters, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        processResponse(response);
                    }
                });
    }

    /**
     * Puts higher scores first: compare(7, 3) returns 3 - 7 = -4, placing the friend with 7 ahead.
     */
    public class AddictionComparator implements Comparator<Friend> {
        @Override
        public int compare(Friend friend1, Friend friend2) {
            return friend2.getAddiction() - friend1.getAddiction();
        }
    }

    @Override
    public void showData(GraphResponse response) {
        // Parses friends with names and pictures. getAddictions then sends one request per friend,
        // and requestDone matches each reply back by id.
        friends = parser.getFriends(response);
        getAddictions();
        // With no friends no reply follows, so the chart is shown alone.
        if (friends.isEmpty()) {
            showRanking();
        }
    }

    public void getAddictions(){
        Map<String,String> params;
        for(Friend friend : friends) {
            params = new HashMap<>();
            params.put("user",friend.getId());
            GET(SERVER+"/users/addiction",params);
        }
    }

    public void allVisible(){
        findViewById(R.id.loading_ranking).setVisibility(View.GONE);
        findViewById(R.id.friends_ranking).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_addiction, menu);
        return true;
    }

}
