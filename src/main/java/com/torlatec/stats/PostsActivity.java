package com.torlatec.stats;

import android.os.Bundle;

import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Posts screen. Each Graph reply goes through Parser.setPosts into the shared data.
 */
public class PostsActivity extends DataActivity {
    //maximum amount of posts to analyze
    public static int POSTS_ANALYZED = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        permissionsNeeded = Arrays.asList(new String[]{"user_posts"});
        super.onCreate(savedInstanceState);
        // With no session facebookInit has sent the user to sign in: no request goes out without a user.
        if(isFinishing()){
            return;
        }
        // The same constant drives maxCount and the number in the info text.
        maxCount = POSTS_ANALYZED;
        path = "/me/posts";
        info = makeString(R.string.info_posts,POSTS_ANALYZED);
        preShare = getString(R.string.stats_posts);
        midShare = getString(R.string.with_an);
        getPosts();
    }

    @Override
    public ArrayList<Stat> getStats() {
        return data.getPostsStats();
    }

    @Override
    public void parseData(GraphResponse response){
        parser.setPosts(response,data);
    }

}
