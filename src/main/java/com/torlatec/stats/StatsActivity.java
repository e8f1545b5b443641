/*
 * Main menu: a list of six options, each opening one statistics screen, plus background sync with
 * the app server. onCreate registers the user through /users/add when not yet created, then
 * requests the friend ids from Graph. showData runs twice in turn: first for the friends reply,
 * which is posted to /users/friends and then starts updateProfile, and then for the /me reply,
 * which is posted to /users/profile. The updatingFriends flag tells the two replies apart, which
 * works because updateProfile starts only after the friends reply. Server replies reach
 * requestDone(url, json).
 */
package com.torlatec.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatsActivity extends GenericActivity {

    ListView lv;
    Context context;
    /**
     * Friend ids accumulated by parseData; it is appended to and not cleared.
     */
    ArrayList<String> friends = new ArrayList<>();
    private boolean updatingFriends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no session facebookInit has sent the user to sign in: no request goes out without a user.
        if(isFinishing()){
            return;
        }
        setContentView(R.layout.activity_stats);
        getSupportActionBar().setTitle(R.string.title_activity_stats);
        context = this;

        lv = findViewById(R.id.statsOptionsList);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Positions 0 to 5 follow the order of optionsTitles and the icon array; any other
                // position does nothing.
                switch(position){
                    case 0:
                        context.startActivity(new Intent(context,PostsActivity.class));
                        break;
                    case 1:
                        context.startActivity(new Intent(context,PhotosActivity.class));
                        break;
                    case 2:
                        context.startActivity(new Intent(context,FansActivity.class));
                        break;
                    case 3:
                        context.startActivity(new Intent(context,LikesActivity.class));
                        break;
                    case 4:
                        context.startActivity(new Intent(context,AddictionActivity.class));
                        break;
                    case 5:
                        context.startActivity(new Intent(context,RecommendedActivity.class));
                        break;
                }
            }
        });
        // The order of titles and icons must match the switch above, or a row would open the wrong
        // screen.
        String[] optionsTitles = {getString(R.string.title_activity_posts),
                getString(R.string.title_activity_photos),getString(R.string.title_activity_fans),
                getString(R.string.title_activity_likes), getString(R.string.title_activity_addiction),
                getString(R.string.title_activity_recommended)};
        lv.setAdapter(new OptionsAdapter(this,optionsTitles,new int[]{
                R.drawable.pencil, R.drawable.camera,R.drawable.heart, R.drawable.magazine,R.drawable.pills,R.drawable.discover}));

        // The add request is sent only while the user is not yet created. requestDone calls
        // doneUserCreated on a 200 reply to it.
        Map<String,String> params = new HashMap<>();
        params.put("user", fb.getUser());
        if(!fb.isUserCreated()){
            POST(SERVER +"/users/add",params);
        }

        // Set before the friends request, so the first showData call is handled as the friends
        // reply.
        updatingFriends = true;
        updateFriends();
    }

    @Override
    public void requestDone(String url, String jsonString){
        // Every server reply is checked, so a non-200 from /users/friends or /users/profile also
        // shows the error toast, while only /users/add marks the user as created.
        boolean statusOk = parser.statusResponse(jsonString);
        if(statusOk){
            if(url.equals(SERVER + "/users/add"))
                fb.doneUserCreated();
        }else{
            toast(getString(R.string.error_server));
        }
    }

    public void updateFriends(){
        Bundle parameters = new Bundle();
        parameters.putString("fields","id");
        fb.makeRequest("/me/friends", parameters, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        processResponse(response,true);
                    }
                });
    }

    public void updateProfile(){
        Bundle parameters = new Bundle();
        parameters.putString("fields","id,name,picture");
        fb.makeRequest("/me", parameters, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        processResponse(response);
                    }
                });
    }

    @Override
    public void parseData(GraphResponse response){
        // Appends to the existing list, so a second friends reply would add its ids after the
        // first.
        friends.addAll(parser.getFriendsId(response));
    }

    @Override
    public void showData(GraphResponse response){
        if (updatingFriends) {
            parseData(response);
            Map<String, String> params = new HashMap<>();
            params.put("user", fb.getUser());
            params.put("friends", joinArray(friends));
            POST(SERVER + "/users/friends", params);
            updatingFriends = false;
            // Started only after the flag is cleared, so the /me reply takes the profile branch.
            updateProfile();
        } else {
            // user is null when the /me reply cannot be read, and then nothing is sent.
            Friend user = parser.getFriend(response);
            if (user != null) {
                Map<String, String> params = new HashMap<>();
                params.put("user", user.getId());
                params.put("name", user.getName());
                params.put("pic", user.getImage());
                POST(SERVER + "/users/profile", params);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stats, menu);
        return true;
    }

}
