package com.torlatec.stats;

/**
 * A Graph user: a friend, a fan counted from likes and comments, or a recommended person.
 */
public class Friend {
    // A comment counts as much as two likes in the fan factor.
    private static int COMMENT_POINTS = 2;
    private String id;
    private String name;
    private String image;
    private int likes;
    private int comments;
    private int lastFanPos;
    private int addiction = AddictionActivity.DEF_VALUE;

    public Friend(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void addLike() {
        likes++;
    }

    public void addComment() {
        comments++;
    }

    public int getFanFactor() {
        return likes + COMMENT_POINTS * comments;
    }

    public int getLastFanPos() {
        return lastFanPos;
    }

    public void setLastFanPos(int lastFanPos) {
        this.lastFanPos = lastFanPos;
    }

    public int getAddiction() {
        return addiction;
    }

    public void setAddiction(int addiction) {
        this.addiction = addiction;
    }
}
