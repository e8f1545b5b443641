/*
 * Holds the photos, pages, posts and fans parsed from Graph responses and turns them into display
 * lines (Stat objects) built from localized strings through the owning activity. The averages walk
 * a list, comparing each item's date with the previous one and starting from the current time;
 * getValueUnit then expresses the minute gap as a number and a unit. getAddiction combines the
 * post and photo gaps into one score. Getters return the live lists, set methods replace them, and
 * add methods append to whichever list is current.
 */
package com.torlatec.stats;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FacebookData {
    /**
     * Every permission the app can ask for; FacebookUtils.setAccessToken also uses it as the
     * fallback set for a stored session saved without permissions.
     */
    public static List<String> allPermissions = Arrays.asList("user_likes", "user_photos", "user_posts", "user_friends");
    /**
     * Selectors for getAverage and getAveragePhotos; any other value makes them return 0.
     */
    public static int AVERAGE_TIME_DIFF = 0, AVERAGE_LIKES = 1, AVERAGE_COMMENTS = 2;
    private ArrayList<Photo> photos;
    private ArrayList<Page> pages;
    private ArrayList<Post> posts;
    private ArrayList<Friend> fans;
    /**
     * Activity used to resolve string resources in every stats method.
     */
    private GenericActivity act;

    public FacebookData(GenericActivity act) {
        photos = new ArrayList<>();
        pages = new ArrayList<>();
        posts = new ArrayList<>();
        fans = new ArrayList<>();
        this.act = act;
    }

    /**
     * Linear search by id: the first match wins, and null means no entry has that id. getPhoto and
     * getPage search the same way.
     */
    public Friend getFan(String id) {
        Friend f = null;
        for (Friend fan : fans) {
            if (fan.getId().equals(id)) {
                f = fan;
                break;
            }
        }
        return f;
    }

    public void addFan(Friend fan) {
        fans.add(fan);
    }

    public ArrayList<Friend> getFans() {
        return fans;
    }

    /**
     * Sorts the live list in place, highest fan factor first, through FanComparator.
     */
    public void orderFans() {
        // Sort the friends array based on the fan factor
        Collections.sort(fans, new FanComparator());
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photo> fotos) {
        this.photos = fotos;
    }

    public void addPhoto(Photo newFoto) {
        this.photos.add(newFoto);
    }

    public Photo getPhoto(String id) {
        Photo f = null;
        for(Photo foto : photos) {
            if(foto.getId().equals(id)) {
                f = foto;
                break;
            }
        }
        return f;
    }



    public ArrayList<Post> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }

    public void addPost(Post p) {
        this.posts.add(p);
    }

    public ArrayList<Page> getPages() {
        return pages;
    }

    public void setPages(ArrayList<Page> pages) {
        this.pages = pages;
    }

    public void addPage(Page newPage) {
        this.pages.add(newPage);
    }

    public Page getPage(String id) {
        Page f = null;
        for(Page page : pages) {
            if(page.getId().equals(id)) {
                f = page;
                break;
            }
        }
        return f;
    }

    /**
     * Whole days, truncated: 1439 minutes gives 0 and 4000 gives 2.
     */
    public int days(int minutes) {
        return minutes / 1440;
    }

    public int hours(int minutes) {
        return minutes / 60;
    }

    /**
     * Minutes from d2 to d1, positive when d1 is later; the division truncates toward zero, so
     * 119999 ms gives 1.
     */
    public int minutesBetween(Date d1, Date d2) {
        return (int) ((d1.getTime() - d2.getTime()) / (1000 * 60));
    }

    /**
     * Returns the photo with the most comments (true) or likes (false). max starts at -1, so a
     * list whose items all have 0 still yields its first item; ties keep the earlier item, and an
     * empty list gives null.
     */
    public Photo getBestPhoto(boolean comments) {
        int max = -1, current;
        Photo result = null;
        for(Photo p : photos) {
            current = comments ? p.getComments() : p.getLikes();
            if(current > max) {
                result = p;
                max = current;
            }
        }
        return result;
    }

    public Post getBestPost(boolean comments) {
        int max = -1, current;
        Post result = null;
        for(Post p : posts) {
            current = comments ? p.getComments() : p.getLikes();
            if(current > max) {
                result = p;
                max = current;
            }
        }
        return result;
    }

    /**
     * Non-empty lines, in order: average gap with its unit, average likes, the record-likes photo
     * with link, text and image, average comments, the record-comments photo. This branch needs at
     * least one photo for the best-photo lookups and the averages. An empty list gives the single
     * no_photos line, which DataActivity treats as no data.
     */
    public ArrayList<Stat> getPhotoStats() {
        String message;
        ArrayList<Stat> stats = new ArrayList<>();
        if(photos.size() > 0) {
            message = act.makeString(R.string.uploaded_photos,
                    getValue(getAveragePhotos(FacebookData.AVERAGE_TIME_DIFF)) + " " +
                    getUnit(getAveragePhotos(FacebookData.AVERAGE_TIME_DIFF)));
            stats.add(new Stat(message));

            message = act.makeString(R.string.likes_photos, getAveragePhotos(FacebookData.AVERAGE_LIKES));
            stats.add(new Stat(message));

            Photo photo = getBestPhoto(false);
            message = act.makeString(R.string.record_likes_photos, photo.getLikes());
            stats.add(new Stat(message, photo.getLink(), photo.getMessage(), photo.getImageUrl()));

            message = act.makeString(R.string.comments_photos, getAveragePhotos(FacebookData.AVERAGE_COMMENTS));
            stats.add(new Stat(message));

            photo = getBestPhoto(true);
            message = act.makeString(R.string.record_comments_photos, photo.getComments());
            stats.add(new Stat(message, photo.getLink(), photo.getMessage(), photo.getImageUrl()));
        }
        else {
            stats.add(new Stat(act.getString(R.string.no_photos)));
        }
        return stats;
    }

    /**
     * Uses the default locale's grouping, for example 12345 as "12,345" in an English locale.
     */
    public String formatInt(int number) {
        NumberFormat nf = NumberFormat.getIntegerInstance();
        return nf.format(number);
    }

    /**
     * First page with the highest like count; null when there are no pages.
     */
    public Page getMostPopularPage() {
        int max = -1;
        Page result = null;
        for(Page p : pages) {
            if(p.getLikes() > max) {
                result = p;
                max = p.getLikes();
            }
        }
        return result;
    }

    /**
     * First page with the lowest like count; starting from Integer.MAX_VALUE lets any count
     * qualify, and an empty list gives null.
     */
    public Page getLeastPopularPage() {
        int min = Integer.MAX_VALUE;
        Page result = null;
        for(Page p : pages) {
            if(p.getLikes() < min) {
                result = p;
                min = p.getLikes();
            }
        }
        return result;
    }

    /**
     * Lines: number of pages, mean likes per page, and the most and least popular page with link,
     * about text and cover. The mean uses integer division, so 7 likes over 2 pages show 3. No
     * pages gives the no_pages line.
     */
    public ArrayList<Stat> getPagesStats() {
        String message;
        int totalLikes = 0;
        ArrayList<Stat> stats = new ArrayList<>();
        if(pages.size() > 0) {
            message = act.makeString(R.string.pages_liked, formatInt(pages.size()));
            stats.add(new Stat(message));

            for(Page p : pages)
                totalLikes += p.getLikes();
            message = act.makeString(R.string.average_likes, formatInt(totalLikes / pages.size()));
            stats.add(new Stat(message));

            Page p = getMostPopularPage();
            message = act.makeString(R.string.page_popular, p.getName(), formatInt(p.getLikes()));
            stats.add(new Stat(message, p.getLink(), p.getAbout(), p.getCover()));

            p = getLeastPopularPage();
            message = act.makeString(R.string.page_unpopular, p.getName(), formatInt(p.getLikes()));
            stats.add(new Stat(message, p.getLink(), p.getAbout(), p.getCover()));
        }
        else {
            stats.add(new Stat(act.getString(R.string.no_pages)));
        }
        return stats;
    }

    /**
     * Tries days, then hours, then minutes. 5000 minutes give 3 days; 4000 give 2 days, so hours
     * are used: 66 hours; 100 give 1 hour, so 100 minutes. With getUnit false the number comes
     * back as a string instead of the unit name.
     */
    public String getValueUnit(int diff, boolean getUnit) {
        String unit;
        int result = days(diff);
        unit = act.getString(R.string.days);
        // If the result is less than 3 days, hours will be used
        if(result < 3) {
            result = hours(diff);
            unit = act.getString(R.string.hours);
            // If the result is less than 2 hours, minutes will be used
            if(result < 2) {
                result = diff;
                unit = act.getString(R.string.minutes);
            }
        }
        if(!getUnit)
            unit = String.valueOf(result);
        return unit;
    }

    /**
     * Parses back the number that getValueUnit returns as text.
     */
    public int getValue(int diff) {
        return Integer.valueOf(getValueUnit(diff, false));
    }

    public String getUnit(int diff) {
        return getValueUnit(diff, true);
    }

    public int differenceTimeZones() {
        // Converts the raw offset, in milliseconds, to minutes: 3600000 gives 60. The raw offset
        // excludes daylight saving.
        return Calendar.getInstance().getTimeZone().getRawOffset() / 60000;
    }

    /**
     * Each dated post adds the minutes since the date before it, starting from now, so the sum
     * telescopes to about now minus the last dated post in list order, plus the starting negative
     * zone offset. Example: at UTC+1 (offset 60), posts 60 and 180 minutes old give -60 + 60 + 120
     * = 120, and over 2 posts that is 60. Every sum divides by all posts, dated or not, so at
     * least one post is required.
     */
    public int getAverage(int requestType) {
        Date d1, d2 = Calendar.getInstance().getTime();
        int totalTime = 0, totalLikes = 0, totalComments = 0;
        // Get the current minutes offset considering the timezones
        totalTime = differenceTimeZones() * -1;
        for(Post p : posts) {
            d1 = p.getDate();
            if (d1 != null) {
                totalTime += minutesBetween(d2, d1);
                d2 = d1;
                totalLikes += p.getLikes();
                totalComments += p.getComments();
            }
        }
        if(requestType == AVERAGE_TIME_DIFF)
            return totalTime / posts.size();
        else if(requestType == AVERAGE_LIKES)
            return totalLikes / posts.size();
        else if(requestType == AVERAGE_COMMENTS)
            return totalComments / posts.size();
        return 0;
    }

    /**
     * Same computation over the photos; at least one photo is required.
     */
    public int getAveragePhotos(int requestType) {
        Date d1, d2 = Calendar.getInstance().getTime();
        int totalTime = 0, totalLikes = 0, totalComments = 0;
        // Get the current minutes offset considering the timezones
        totalTime = differenceTimeZones() * -1;
        for(Photo p : photos) {
            d1 = p.getDate();
            if (d1 != null) {
                totalTime += minutesBetween(d2, d1);
                d2 = d1;
                totalLikes += p.getLikes();
                totalComments += p.getComments();
            }
        }
        if(requestType == AVERAGE_TIME_DIFF)
            return totalTime / photos.size();
        else if(requestType == AVERAGE_LIKES)
            return totalLikes / photos.size();
        else if(requestType == AVERAGE_COMMENTS)
            return totalComments / photos.size();
        return 0;
    }

    /**
     * The same five lines as getPhotoStats, built from posts and using each record post's preview
     * image; no posts gives the no_posts line.
     */
    public ArrayList<Stat> getPostsStats() {
        String message;
        ArrayList<Stat> stats = new ArrayList<>();
        if(posts.size() > 0) {
            message = act.makeString(R.string.uploaded_posts,
                    getValue(getAverage(FacebookData.AVERAGE_TIME_DIFF)) + " " +
                    getUnit(getAverage(FacebookData.AVERAGE_TIME_DIFF)));
            stats.add(new Stat(message));

            message = act.makeString(R.string.likes_posts, getAverage(FacebookData.AVERAGE_LIKES));
            stats.add(new Stat(message));

            Post post = getBestPost(false);
            message = act.makeString(R.string.record_likes_posts, post.getLikes());
            stats.add(new Stat(message, post.getLink(), post.getMessage(), post.getPreview()));

            message = act.makeString(R.string.comments_posts, getAverage(FacebookData.AVERAGE_COMMENTS));
            stats.add(new Stat(message));

            post = getBestPost(true);
            message = act.makeString(R.string.record_comments_posts, post.getComments());
            stats.add(new Stat(message, post.getLink(), post.getMessage(), post.getPreview()));
        }
        else {
            stats.add(new Stat(act.getString(R.string.no_posts)));
        }
        return stats;
    }

    public int getAddiction() {
        // Each average gap is converted to hours. Example: posts every 300 minutes give 45000/5 =
        // 9000, and photos every 3000 minutes give 75000/50 = 1500, for a total of 10500. A gap
        // under an hour counts as one hour, and no posts or no photos add nothing.
        int factor = (posts.size() > 0 ? 45000 / Math.max(1, hours(getAverage(FacebookData.AVERAGE_TIME_DIFF))) : 0) +
                (photos.size() > 0 ? 75000 / Math.max(1, hours(getAveragePhotos(FacebookData.AVERAGE_TIME_DIFF))) : 0);
        return factor;
    }

    /**
     * Orders by fan factor, descending: a factor of 9 sorts before 4 because 4 - 9 is negative.
     */
    public class FanComparator implements Comparator<Friend> {
        @Override
        public int compare(Friend first, Friend second) {
            return second.getFanFactor() - first.getFanFactor();
        }
    }
}
