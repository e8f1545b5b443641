/*
 * Holds one post from the Graph API. The constructor fixes the id, date, like and comment counts,
 * link and type. The message and preview are set afterwards and stay null until then.
 */
package com.torlatec.stats;

import java.util.Date;

/**
 * A post read from the Graph API. preview holds the picture shown with it.
 */
public class Post {
    /**
     * The type string that identifies a photo post.
     */
    public static String TYPE_PHOTO = "photo";
    private String id;
    private Date date;
    private int likes;
    private int comments;
    private String link;
    private String type;
    private String message;
    /**
     * Protected, so a subclass can set it directly as well as through setPreview.
     */
    protected String preview;

    public Post(String newId, Date newCreated, int likes, int comments, String link, String type) {
        id = newId;
        date = newCreated;
        this.likes = likes;
        this.comments = comments;
        this.link = link;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public int getLikes() {
        return likes;
    }

    public int getComments() {
        return comments;
    }

    public String getLink() {
        return link;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
}
