/*
 * Photo statistics screen. It sets the user_photos permission before the parent onCreate runs,
 * then gives DataActivity the /me/photos/uploaded path, a cap of PHOTOS_ANALYZED items and the
 * info and share strings, and starts loading with getPhotos. Each response is turned into Photo
 * objects by Parser.setPhotos, and the stats come from getPhotoStats.
 */
package com.torlatec.stats;

import android.os.Bundle;

import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class PhotosActivity extends DataActivity {
    public static int PHOTOS_ANALYZED = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        permissionsNeeded = Arrays.asList(new String[]{"user_photos"});
        super.onCreate(savedInstanceState);
        // With no session facebookInit has sent the user to sign in: no request goes out without a user.
        if(isFinishing()){
            return;
        }
        maxCount = PHOTOS_ANALYZED;
        path = "/me/photos/uploaded";
        info = makeString(R.string.info_photos,PHOTOS_ANALYZED);
        preShare = getString(R.string.stats_photos);
        midShare = getString(R.string.with_an);
        getPhotos();
    }

    @Override
    public ArrayList<Stat> getStats() {
        return data.getPhotoStats();
    }

    @Override
    public void parseData(GraphResponse response){
        parser.setPhotos(response,data);
    }
}
