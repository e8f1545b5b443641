/*
 * A Post whose type is fixed to photo; the selected image URL lives in the inherited preview
 * field.
 */
package com.torlatec.stats;

import java.util.Date;

public class Photo extends Post {

    public Photo(String newId, Date newCreated, int likes, int comments, String link, String newImageUrl) {
        super(newId, newCreated, likes, comments, link, Post.TYPE_PHOTO);
        preview = newImageUrl;

    }

    public String getImageUrl(){
        return preview;
    }


}
