package com.torlatec.stats;

/**
 * One row of a stats screen: a message, and optionally a link, a detail text and an image URL.
 * An empty link, text or image counts as absent.
 */
public class Stat {
    private String message;
    private String link;
    private String text;
    private String image;

    public Stat(String message) {
        this.message = message;
    }

    public Stat(String message, String link, String text, String image) {
        this.message = message;
        this.link = link;
        this.text = text;
        this.image = image;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public boolean hasLink() {
        return link != null && link.length() > 0;
    }

    public boolean hasText() {
        return text != null && text.length() > 0;
    }

    public boolean hasImage() {
        return image != null && image.length() > 0;
    }
}
