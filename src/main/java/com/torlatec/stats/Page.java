/*
 * Holds a liked page from the Graph API. The constructor fixes the id, name, like count and link.
 * about and cover are filled in later through their setters and stay null until then.
 */
package com.torlatec.stats;

/**
 * A page that the user likes, with its own like count.
 */
public class Page {
    private String id;
    private String name;
    private int likes;
    private String link;
    private String about;
    private String cover;

    public Page(String id, String name, int likes, String link) {
        this.id = id;
        this.name = name;
        this.likes = likes;
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLikes() {
        return likes;
    }

    public String getLink() {
        return link;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
