/*
 * Ranks the people who liked the user's recent posts and lists the top 20 with arrows showing how
 * their rank moved. onCreate sets the permission it needs, then getPosts asks the Graph API for
 * posts with their likes and comments. The reply goes through processResponse without paging into
 * showData. showData parses into the shared data object, sorts the fans, swaps in this run's ranks
 * for the stored ones, fills the list and posts the top five ids to the server, whose reply lands
 * in requestDone.
 */
package com.torlatec.stats;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FansActivity extends GenericActivity {

    ListView lv;
    /**
     * Sent as the Graph limit, so at most this many posts are read per request.
     */
    private int maxCount = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, whose facebookInit asks for each permission in this
        // list.
        permissionsNeeded = Arrays.asList(new String[]{"user_posts"});
        super.onCreate(savedInstanceState);
        // With no session facebookInit has sent the user to sign in: no request goes out without a user.
        if(isFinishing()){
            return;
        }
        setContentView(R.layout.activity_fans);

        lv = findViewById(R.id.friends_list);
        getPosts();
    }

    public void getPosts(){
        Bundle parameters = new Bundle();
        parameters.putString("fields", "likes{name,pic_crop},comments");
        parameters.putInt("limit", maxCount);
        // processResponse(response) does no paging, so only this first page of posts reaches
        // showData.
        fb.makeRequest("/me/posts", parameters, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                processResponse(response);
            }
        });
    }

    /**
     * Returns the first maxSize fans in their current order, or fewer when the list is shorter:
     * with 12 fans, getSubList(20) gives all 12, and with no fans the result is empty.
     */
    public ArrayList<Friend> getSubList(int maxSize) {
        ArrayList<Friend> smallList = new ArrayList<Friend>();
        if(data.getFans().size() < maxSize){
            maxSize = data.getFans().size();
        }
        for(int i=0; i<maxSize; i++){
            smallList.add(data.getFans().get(i));
        }
        return smallList;
    }

    public void showData(GraphResponse response){
        parseData(response);

        findViewById(R.id.loading_friends).setVisibility(View.GONE);

        // Sorting must come before updateLastPositions so the ranks stored there match the rows
        // shown.
        data.orderFans();

        updateLastPositions();
        ArrayList<Friend> smallList = getSubList(20);

        if(smallList.size()>0){
            shareText = getString(R.string.best_fan) + " " + smallList.get(0).getName();
        }

        FriendsAdapter adapter = new FriendsAdapter(this, smallList);
        lv.setAdapter(adapter);
        lv.setVisibility(View.VISIBLE);


        Map<String, String> params = new HashMap<String, String>();
        params.put("user", fb.getUser());

        ArrayList<Friend> bestFriends = getSubList(5);
        ArrayList<String> bestFriendsId = new ArrayList<String>();
        for(Friend f: bestFriends){
            bestFriendsId.add(f.getId());
        }

        // Ids are joined with '-', so three fans give "id1-id2-id3".
        params.put("friends", joinArray(bestFriendsId));
        POST(SERVER+"/users/friends/best", params);
    }

    public void parseData(GraphResponse response){
        parser.getPostsLikesAndComments(response, data);
    }

    @Override
    public void requestDone(String response){
        // Replaces the base behaviour of toasting the raw reply: a good status stays silent and
        // any other status shows the server error.
        if(!parser.statusResponse(response)){
            toast(getString(R.string.error_server));
        }
    }


    /**
     * Reads each fan's rank from the last run, or Integer.MAX_VALUE if none was stored, then
     * queues this run's 1-based rank. For example, a fan 5th before and 2nd now gets lastFanPos 5
     * and stores 2. Fans missing this time keep their old entry.
     */
    public void updateLastPositions(){
        SharedPreferences values = getSharedPreferences(getString(R.string.fans_file_key), MODE_PRIVATE);
        SharedPreferences.Editor editor = values.edit();
        for(int i=0; i<data.getFans().size(); i++){
            Friend f = data.getFans().get(i);
            f.setLastFanPos(values.getInt(f.getId(), Integer.MAX_VALUE));
            editor.putInt(f.getId(), i+1);
        }
        editor.commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fans, menu);
        return true;
    }
}
