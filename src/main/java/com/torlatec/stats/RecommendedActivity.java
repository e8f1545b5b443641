/*
 * Lists friends recommended by the app server. onCreate asks /users/recommended using the
 * signed-in user's id, and requestDone replaces the list with the parsed reply and makes it
 * visible. Because the parser returns what it managed to read, a bad reply shows an empty or
 * partial list.
 */
package com.torlatec.stats;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecommendedActivity extends GenericActivity {

    ListView lv;
    ArrayList<Friend> friends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no session facebookInit has sent the user to sign in: no request goes out without a user.
        if(isFinishing()){
            return;
        }
        friends = new ArrayList<>();
        setContentView(R.layout.activity_recommended);

        lv = findViewById(R.id.recommended_list);
        getRecommended();
    }

    public void getRecommended(){
        Map<String,String> params = new HashMap<>();
        params.put("user",fb.getUser());
        GET(SERVER +"/users/recommended",params);
    }

    @Override
    public void requestDone(String response) {
        // getRecommended never returns null, so the adapter always gets a list.
        friends = parser.getRecommended(response);
        lv.setAdapter(new RecommendedAdapter(this,friends));
        lv.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recommended, menu);
        return true;
    }
}
