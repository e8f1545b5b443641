/*
 * Turns Graph API responses and the app server's JSON replies into model objects and plain values.
 * Small per-field readers pull one value from a post, photo, page or user. The list parsers walk
 * the "data" array returned by getData and either pass each built object to a FacebookData store
 * or collect it into a returned list. Server replies are unwrapped through getResponse, which
 * expects a "response" object. Many methods catch JSONException, print it and return a fallback
 * ("", 0, -1, null or a partial list), so callers get partial data instead of an exception.
 */
package com.torlatec.stats;

import com.facebook.GraphResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
    private GenericActivity context;

    public Parser(GenericActivity newContext){
        context = newContext;
    }

    /**
     * Walks the "images" array and keeps the "source" of the entry whose width is nearest to
     * optimal. Example: widths 720, 480 and 600 give differences 70, 170 and 50, so the 600-wide
     * URL is returned. An empty array returns "", and a missing "images" key throws to the caller.
     */
    public String selectImageUrl(JSONObject post) throws JSONException{
        JSONArray images = post.getJSONArray("images");
        JSONObject image;
        int dif;
        int width;
        String url = "";
        int imageDif;
        //the optimal width for a photo / preview image
        int optimal = 650;
        int i;
        //we start looking in the images that come from facebook and choose whichever size is closest to our optimal
        dif = Integer.MAX_VALUE; //set the biggest number as the initial width difference so we can compare
        for(i = 0; i < images.length(); i++){
            try{
                // An entry lacking width or source is skipped with a stack trace. dif is updated
                // only after source has been read, so a skipped entry cannot block later ones.
                image = (JSONObject) images.get(i);
                width = image.getInt("width");
                imageDif = Math.abs(width - optimal);
                // The strict comparison keeps the earlier entry on a tie, so widths 600 and 700
                // (both 50 away) return the 600 one.
                if (imageDif < dif){
                    url = image.getString("source");
                    dif = imageDif;
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Parses created_time with a pattern that has no zone. parse(String) ignores any text after
     * the seconds, such as an offset, and reads the time in the default time zone. A missing field
     * gives "" from optString, which fails to parse, so the result is null and callers must check
     * for it.
     */
    public Date getTime(JSONObject post){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date;
        String strDate = post.optString("created_time");
        date = null;
        try {
            date = dateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Reads field.summary.total_count. A missing field or summary object is caught and yields 0,
     * and a missing total_count also gives 0 through optInt, so 0 cannot tell "no reactions" from
     * "no data".
     */
    public int getCount(JSONObject post, String field){
        JSONObject postLikes;
        int count = 0;
        try{
            postLikes = post.getJSONObject(field);
            count = postLikes.getJSONObject("summary").optInt("total_count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    public int getLikes(JSONObject post){
        return getCount(post, "likes");
    }

    public int getComments(JSONObject post){
        return getCount(post, "comments");
    }

    /**
     * getString throws when id is missing. In the list parsers this ends the loop and drops every
     * later item.
     */
    public String getId(JSONObject jsonObject) throws JSONException{
        return jsonObject.getString("id");
    }

    /**
     * optString gives "" for a missing link, message or full_picture, so these readers never abort
     * parsing, unlike getId and getType.
     */
    public String getLink(JSONObject post) throws JSONException{
        return post.optString("link");
    }

    public String getType(JSONObject post) throws JSONException{
        return post.getString("type");
    }

    public String getMessage(JSONObject post) throws JSONException{
        return post.optString("message");
    }

    public String getPicture(JSONObject post) throws JSONException{
        return post.optString("full_picture");
    }

    /**
     * Shared entry point of the list parsers. A body that could not be read as JSON (getJSONObject
     * returns null) becomes a JSONException, as does a body without a "data" array, so callers
     * handle both in a single catch.
     */
    public JSONArray getData(GraphResponse response) throws JSONException{
        JSONArray posts;
        JSONObject json;
        json = response.getJSONObject();
        if (json == null) {
            throw new JSONException("Data field not existent");
        }
        posts = json.getJSONArray("data");
        return posts;
    }

    /**
     * getInt throws when "likes" is missing or not a number, which stops the page loop in
     * setPages.
     */
    public int getPageLikes(JSONObject page) throws JSONException{
        return page.getInt("likes");
    }

    public String getName(JSONObject jsonObject) throws JSONException{
        return jsonObject.optString("name");
    }

    public String getAbout(JSONObject jsonObject) throws JSONException {
        return jsonObject.optString("about");
    }

    /**
     * Returns cover.source, or "" when either level is missing. The exception is swallowed
     * silently, so a page without a cover is still added.
     */
    public String getCover(JSONObject jsonObject) {
        String cover = "";
        JSONObject jsonCover;
        try {
            jsonCover = jsonObject.getJSONObject("cover");
            cover = jsonCover.getString("source");
        } catch (JSONException e) {
        }
        return cover;
    }


    /**
     * Unlike getPictureData, this expects pic_crop.url and throws if it is absent.
     */
    public String getPic(JSONObject jsonObject) throws JSONException{
        JSONObject jsonPic = jsonObject.getJSONObject("pic_crop");
        return jsonPic.getString("url");
    }

    /**
     * Returns the "after" cursor only when paging.next is non-empty, that is, when another page
     * exists. "" means no further page, an unreadable body, or a missing paging or cursors object.
     */
    public String getPagingAfter(GraphResponse response){
        String after;
        String next;
        after = "";
        JSONObject jsonResponse = response.getJSONObject();
        if (jsonResponse == null) {
            after = "";
        }else {
            try {
                JSONObject jsonPaging = jsonResponse.getJSONObject("paging");
                next = jsonPaging.optString("next");
                if (next.length() > 0) {
                    JSONObject jsonCursors = jsonPaging.getJSONObject("cursors");
                    after = jsonCursors.getString("after");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return after;
    }

    /**
     * Builds a Photo for each entry of "data" and adds it to fbData in array order. A
     * JSONException from getData, getId or a missing "images" array ends the whole loop, and
     * photos added before it stay in fbData.
     */
    public void setPhotos(GraphResponse response, FacebookData fbData){
        Photo photo;
        JSONObject jsonPhoto;
        JSONArray photos;
        String id, imageUrl, link;
        Date date;
        int likes, comments;

        try {
            photos = getData(response);
            for (int i = 0; i < photos.length(); i++) {
                jsonPhoto = (JSONObject) photos.get(i);

                id = getId(jsonPhoto);
                date = getTime(jsonPhoto);
                likes = getLikes(jsonPhoto);
                comments = getComments(jsonPhoto);
                link = getLink(jsonPhoto);
                imageUrl = selectImageUrl(jsonPhoto);

                photo = new Photo(id, date, likes, comments, link,imageUrl);
                // The photo's "name" field is stored as its message.
                photo.setMessage(getName(jsonPhoto));
                fbData.addPhoto(photo);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Same walk as setPhotos, for posts. Besides getId, a missing "type" throws and ends the loop;
     * link, message and full_picture fall back to "".
     */
    public void setPosts(GraphResponse response, FacebookData fbData) {
        Post post;
        JSONObject jsonPost;
        JSONArray posts;
        String message, id, link, type, preview;
        Date date;
        int likes, comments;
        try {
            posts = getData(response);
            for (int i = 0; i < posts.length(); i++) {
                jsonPost = (JSONObject) posts.get(i);

                id = getId(jsonPost);
                date = getTime(jsonPost);
                likes = getLikes(jsonPost);
                comments = getComments(jsonPost);
                link = getLink(jsonPost);
                type = getType(jsonPost);
                message = getMessage(jsonPost);
                preview = getPicture(jsonPost);

                post = new Post(id, date, likes, comments, link,type);
                post.setMessage(message);
                post.setPreview(preview);
                fbData.addPost(post);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tallies likes and comments per fan over all posts in the page. For each post, setLikes runs
     * before setComments, because setComments only credits people already recorded as fans.
     * Example: if A comments on post 1 and likes only post 2, that comment is not counted, since A
     * is not yet a fan when post 1 is handled.
     */
    public void getPostsLikesAndComments(GraphResponse response, FacebookData fbData) {
        JSONArray posts;
        JSONObject jsonPost, jsonLikes, jsonComments;
        try {
            posts = getData(response);
            for (int i = 0; i < posts.length(); i++) {
                jsonPost = (JSONObject) posts.get(i);
                try {
                    jsonLikes = jsonPost.getJSONObject("likes");
                    setLikes(jsonLikes, fbData);
                    // The comments try sits inside the likes try, so a post without a "likes"
                    // object is skipped entirely, its comments included.
                    try {
                        jsonComments = jsonPost.getJSONObject("comments");
                        setComments(jsonComments, fbData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up each liker by id, creating and adding a Friend on first sight, then counts one
     * like. A liker without pic_crop makes getPic throw and ends this post's loop; later posts are
     * still processed.
     */
    private void setLikes(JSONObject jsonLikes, FacebookData fbData) {
        JSONArray likes;
        JSONObject jsonLike;
        String id;
        Friend friend;

        try {
            likes = jsonLikes.getJSONArray("data");
            for(int i = 0; i < likes.length(); i++){
                jsonLike = (JSONObject) likes.get(i);
                id = getId(jsonLike);
                friend = fbData.getFan(id);
                if (friend == null){
                    friend = new Friend(id,getName(jsonLike),getPic(jsonLike));
                    fbData.addFan(friend);
                }
                friend.addLike();
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Counts one comment for each commenter whose from.id matches an existing fan. Unknown
     * commenters are ignored rather than added.
     */
    private void setComments(JSONObject jsonComments, FacebookData fbData) {
        JSONArray comments;
        JSONObject jsonComment, jsonFrom;
        String id;
        Friend friend;

        try {
            comments = jsonComments.getJSONArray("data");
            for(int i = 0; i < comments.length(); i++){
                jsonComment = (JSONObject) comments.get(i);
                jsonFrom = jsonComment.getJSONObject("from");
                id = getId(jsonFrom);
                friend = fbData.getFan(id);
                if (friend != null){
                    friend.addComment();
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Reads picture.data.url. A missing picture or data object throws; a missing url gives "".
     */
    private String getPictureData(JSONObject jsonObject) throws JSONException{
        JSONObject jsonData;
        JSONObject jsonPic  = jsonObject.getJSONObject("picture");
        jsonData = jsonPic.getJSONObject("data");
        return jsonData.optString("url");
    }

    /**
     * Creates one Friend per entry with id, name and picture URL. On any JSONException the friends
     * parsed so far are returned, so the list may be partial or empty but is not null.
     */
    public ArrayList<Friend> getFriends(GraphResponse response){
        Friend friend;
        JSONArray friends;
        JSONObject jsonFriend;
        ArrayList<Friend> finalFriends = new ArrayList<>();
        try{
            friends = getData(response);
            for(int i = 0; i < friends.length(); i++){
                jsonFriend = (JSONObject) friends.get(i);
                friend = new Friend(getId(jsonFriend),getName(jsonFriend),getPictureData(jsonFriend));
                finalFriends.add(friend);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return finalFriends;
    }

    /**
     * Same walk, keeping only ids, with the same partial-result rule.
     */
    public ArrayList<String> getFriendsId(GraphResponse response){
        JSONArray friends;
        JSONObject jsonFriend;
        ArrayList<String> finalFriends = new ArrayList<>();
        try{
            friends = getData(response);
            for(int i = 0; i < friends.length(); i++){
                jsonFriend = (JSONObject) friends.get(i);
                finalFriends.add(getId(jsonFriend));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return finalFriends;
    }

    /**
     * Server reply: reads response.user and returns null when the body is not JSON or either key
     * is missing.
     */
    public String getUserId(String jsonString){
        JSONObject jsonUser;
        String user;
        try {
            jsonUser = getResponse(jsonString);
            user = jsonUser.getString("user");
        } catch (JSONException e) {
            e.printStackTrace();
            user = null;
        }
        return user;
    }

    /**
     * Reads response.addiction, with -1 as the failure value.
     */
    public int getAddiction(String jsonString){
        JSONObject jsonObject;
        int index;
        try{
            jsonObject = getResponse(jsonString);
            index = jsonObject.getInt("addiction");
        } catch (JSONException e) {
            e.printStackTrace();
            index = -1;
        }
        return index;
    }

    public String getSimplePic(JSONObject jsonObject) throws JSONException{
        return jsonObject.getString("pic");
    }

    /**
     * Reads response.recommended. Each entry needs id and pic, while name falls back to "". On
     * failure the entries parsed so far are returned.
     */
    public ArrayList<Friend> getRecommended(String jsonString){
        ArrayList<Friend> recommended;
        JSONArray jsonArray;
        JSONObject jsonObject;
        recommended = new ArrayList<>();
        try {
            jsonObject = getResponse(jsonString);
            jsonArray = jsonObject.getJSONArray("recommended");
            for(int i = 0; i < jsonArray.length(); i++){
                jsonObject = (JSONObject) jsonArray.get(i);
                recommended.add(new Friend(getId(jsonObject),getName(jsonObject),getSimplePic(jsonObject)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recommended;
    }

    /**
     * Adds each page to fbData, then returns the cursor from getPagingAfter whether or not the
     * loop finished. A bad entry therefore still leaves a cursor for the next request.
     */
    public String setPages(GraphResponse response, FacebookData fbData){
        JSONArray pages;
        JSONObject jsonPage;
        String id;
        String link;
        Page page;

        try {
            pages = getData(response);
            for (int i = 0; i < pages.length(); i++) {
                jsonPage = (JSONObject) pages.get(i);
                id = getId(jsonPage);
                link = getLink(jsonPage);
                page = new Page(id,getName(jsonPage), getPageLikes(jsonPage), link);
                page.setAbout(getAbout(jsonPage));
                page.setCover(getCover(jsonPage));
                fbData.addPage(page);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPagingAfter(response);
    }

    /**
     * Returns null when the body, id or picture.data cannot be read.
     */
    public Friend getFriend(GraphResponse response){
        Friend me;
        JSONObject jsonUser;
        try {
            jsonUser = response.getJSONObject();
            if (jsonUser == null) {
                throw new JSONException("User not existent");
            }
            me = new Friend(getId(jsonUser),getName(jsonUser),getPictureData(jsonUser));
        } catch (JSONException e) {
            e.printStackTrace();
            me = null;
        }
        return me;
    }

    /**
     * Counts whole days since postDate: the millisecond difference is divided by 86,400,000 and
     * truncated. Example: 36 hours ago gives 1, 23 hours ago gives 0, and a future date gives 0 or
     * a negative count. postDate must not be null.
     */
    public int getDaysOld(Date postDate){
        int postDays;

        Date nowDate = Calendar.getInstance().getTime();
        long difference = nowDate.getTime() - postDate.getTime();
        postDays = (int) (difference/(1000*60*60*24));
        return postDays;
    }

    /**
     * Counts items younger than 60 days and stops at the first older or undated one. Only the
     * leading run is counted, and later recent items are never reached.
     */
    public int getDataCount(GraphResponse response){
        JSONArray posts;
        JSONObject jsonPost;
        Date date;
        int counter = 0;
        try {
            posts = getData(response);
            for (int i = 0; i < posts.length(); i++) {
                jsonPost = (JSONObject) posts.get(i);
                date = getTime(jsonPost);
                // The null check comes first because getDaysOld dereferences the date, so an
                // unparsable created_time ends the count. Example: ages of 3, 10, 75 and 5 days
                // give 2.
                if (date != null && getDaysOld(date) < 60) {
                    counter++;
                }else{
                    break;
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return counter;
    }

    /**
     * Every server-reply parser goes through here: the body must be a JSON object that contains a
     * "response" object.
     */
    private JSONObject getResponse(String jsonString) throws JSONException{
        return new JSONObject(jsonString).getJSONObject("response");
    }

    private int getCode(JSONObject jsonObject) throws JSONException{
        return jsonObject.getInt("code");
    }

    private boolean statusOK(int status){
        return (status == 200);
    }

    /**
     * Returns true only when response.code is exactly 200. An unreadable body or a missing code
     * counts as failure.
     */
    public boolean statusResponse(String jsonString){
        JSONObject jsonResponse;
        boolean status;
        int code;
        try {
            jsonResponse = getResponse(jsonString);
            code = getCode(jsonResponse);
            status = statusOK(code);
        } catch (JSONException e) {
            e.printStackTrace();
            status = false;
        }
        return status;

    }

    private double getValue(JSONObject jsonObject) throws JSONException{
        return jsonObject.getDouble("value");
    }

    /**
     * Reads response.value as a float. -1 is returned when it cannot be read, and callers test for
     * that as a negative value.
     */
    public float getStat(String jsonString){
        JSONObject jsonObject;
        float value;
        value = -1;
        try {
            jsonObject = getResponse(jsonString);
            value = (float) getValue(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
