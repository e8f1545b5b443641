package com.torlatec.stats;

import android.os.Bundle;

import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class LikesActivity extends DataActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        permissionsNeeded = Arrays.asList("user_likes");
        super.onCreate(savedInstanceState);
        // With no session facebookInit has sent the user to sign in: no request goes out without a user.
        if(isFinishing()){
            return;
        }
        path = "/me/likes";
        info = getString(R.string.info_pages);
        preShare = getString(R.string.stats_pages);
        getPages();
    }

    public ArrayList<Stat> getStats(){
        return data.getPagesStats();
    }

    public void parseData(GraphResponse response){
        parser.setPages(response, data);
    }
}
