/*
 * Checks each statistics screen end to end against the test Graph data: posts, photos and liked
 * pages render their stat lines, links and share text, and the fans and addiction screens rank,
 * chart, store and report to the backend. The helper open signs in, starts a screen and requires
 * its list to be shown and its spinner gone, so each test reads stats only after loading finished.
 * Tests that change the graph data call writeGraph before opening a screen, so the screen reads
 * the changed data.
 */
package com.torlatec.stats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DataJobsTest extends AppTestBase {

    /**
     * Collects the stat messages in display order, so a whole screen can be compared as one string
     * in the List.toString form "[a, b, ...]".
     */
    private List<String> messages(DataActivity screen) {
        List<String> messages = new ArrayList<>();
        for (Stat stat : screen.stats) {
            messages.add(stat.getMessage());
        }
        return messages;
    }

    private <T extends DataActivity> T open(Class<T> screen) throws Exception {
        signIn();
        T activity = start(screen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stats_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_stats).getVisibility());
        return activity;
    }

    @Test
    public void postsStats() throws Exception {
        PostsActivity posts = open(PostsActivity.class);
        assertEquals("[A new post every 2 hours, Average of 2 likes a post, Most liked post: 5 likes, "
                + "Average of 2 comments a post, Most commented post: 4 comments]", messages(posts).toString());
        // Index 2 is the most-liked line and index 4 the most-commented line, so those two carry
        // the post's text, image and link.
        Stat best = posts.stats.get(2);
        assertEquals("Read this", best.getText());
        assertEquals("http://localhost/img/p2.jpg", best.getImage());
        assertEquals("http://news.example/p2", best.getLink());
        assertEquals("http://fb.example/p3", posts.stats.get(4).getLink());
        // The share text is built from the first two stats, the posting rate and the like average.
        assertEquals("My posts on Facebook: a new post every 2 hours with an average of 2 likes a post",
                posts.shareText);
    }

    @Test
    public void photosStats() throws Exception {
        PhotosActivity photos = open(PhotosActivity.class);
        assertEquals("[A new photo every 26 hours, Average of 7 likes a photo, Most liked photo: 10 likes, "
                + "Average of 1 comments a photo, Most commented photo: 3 comments]", messages(photos).toString());
        assertEquals("http://localhost/img/ph1-720.jpg", photos.stats.get(2).getImage());
        assertEquals("Sunset", photos.stats.get(2).getText());
        assertEquals("http://fb.example/ph2", photos.stats.get(4).getLink());
    }

    @Test
    public void likedPagesStatsReadEveryGraphPage() throws Exception {
        // Thirty pages exceed the 25 items a Graph page holds by default, so the counts below only
        // hold if the screen follows paging.next to the second page.
        graph.put("/me/likes", items(30, "{\"id\": \"N\", \"name\": \"Page N\", \"likes\": N00, "
                + "\"link\": \"http://fb.example/N\", \"about\": \"About N\"}"));
        writeGraph();
        LikesActivity likes = open(LikesActivity.class);
        // Pages N have N00 likes, that is 100 to 3,000, so the average is (100 + 3000) / 2 =
        // 1,550; numbers are shown with grouping commas.
        assertEquals("[Pages liked: 30, Average of 1,550 likes a page, "
                + "the most popular is \"Page 30\", with 3,000 likes, "
                + "the least popular is \"Page 1\", with 100 likes]", messages(likes).toString());
        assertEquals("http://fb.example/30", likes.stats.get(2).getLink());
        assertEquals("About 1", likes.stats.get(3).getText());
        assertEquals("Of the pages I like on Facebook: the most popular is \"Page 30\", with 3,000 likes",
                likes.shareText);
    }

    @Test
    public void noDataShowsTheNoDataLine() throws Exception {
        graph.put("/me/posts", new JSONArray()).put("/me/photos/uploaded", new JSONArray()).put("/me/likes", new JSONArray());
        writeGraph();
        // Each screen lines up by index with its own no-data string.
        int[] lines = {R.string.no_posts, R.string.no_photos, R.string.no_pages};
        Class<?>[] screens = {PostsActivity.class, PhotosActivity.class, LikesActivity.class};
        for (int i = 0; i < screens.length; i++) {
            DataActivity screen = open(screens[i].asSubclass(DataActivity.class));
            // With empty lists the screen shows that single line in place of every stat, and
            // sharing falls back to the app's generic text.
            assertEquals("[" + screen.getString(lines[i]) + "]", messages(screen).toString());
            assertEquals(screen.getString(R.string.share_app), screen.shareText);
        }
    }

    @Test
    public void statRowsShowDetailsOpenLinksAndTheMenuWorks() throws Exception {
        graph.getJSONArray("/me/posts").getJSONObject(1).put("full_picture", "drawable://" + R.drawable.heart);
        writeGraph();
        PostsActivity posts = open(PostsActivity.class);
        ListView list = posts.findViewById(R.id.stats_list);
        View row = row(list, 2);
        TextView text = row.findViewById(R.id.detail_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Read this", text.getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.more_data).getVisibility());
        // The image loads asynchronously, so the test waits for it to become visible before
        // checking that the loading spinner was hidden.
        await(() -> row.findViewById(R.id.detail_image).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.loading_image).getVisibility());

        row.performClick();
        Intent view = nextStarted(posts);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://news.example/p2", view.getDataString());
        // Row 0 is the posting-rate line, which has no link, so clicking it starts nothing.
        row(list, 0).performClick();
        assertNull(nextStarted(posts));

        shadowOf(posts).clickMenuItem(R.id.action_info);
        assertEquals("Stats over your last 25 posts", toast());
        shadowOf(posts).clickMenuItem(android.R.id.home);
        // Home navigates up to the declared parent screen and finishes this one.
        assertEquals(StatsActivity.class.getName(), NavUtils.getParentActivityName(posts));
        assertTrue(posts.isFinishing());
    }

    @Test
    public void fansRankLikesAndCommentsAndMoveAgainstTheLastVisit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The fans preferences hold each friend id's rank from the last visit; 204 has none.
        app.getSharedPreferences(app.getString(R.string.fans_file_key), Context.MODE_PRIVATE).edit()
                .putInt("201", 2).putInt("202", 1).putInt("203", 3).commit();
        signIn();
        FansActivity fans = start(FansActivity.class);
        ListView list = fans.findViewById(R.id.friends_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        String[] names = {"1. Bo Lind", "2. Cy Moss", "3. Di Park", "4. Ed Ross"};
        String[] points = {"9 points", "6 points", "1 points", "1 points"};
        // With 201 to 204 as the rows in ranking order, as the sent friends list shows, rank 2 to
        // 1 gives an up arrow, 1 to 2 down, 3 to 3 equal, and an unranked friend up.
        int[] arrows = {R.drawable.arrow_up, R.drawable.arrow_down, R.drawable.equal, R.drawable.arrow_up};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = row(list, i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.name_friend)).getText().toString());
            assertEquals(points[i], ((TextView) row.findViewById(R.id.points_friend)).getText().toString());
            ImageView arrow = row.findViewById(R.id.delta_fan);
            assertEquals(arrows[i], shadowOf(arrow.getDrawable()).getCreatedFromResId());
        }
        assertEquals("My best fan on Facebook is Bo Lind", fans.shareText);
        await(() -> calls("/users/friends/best").size() == 1);
        // The ranking is sent once, as the friend ids in rank order joined by dashes together with
        // the user id.
        assertEquals("[/users/friends/best {friends=201-202-203-204, user=100}]", calls("/users/friends/best").toString());
    }

    @Test
    public void addictionShowsStoresChartsAndSendsTheFactor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Five stored history slots, newest first.
        app.getSharedPreferences(app.getString(R.string.addiction_file_key), Context.MODE_PRIVATE).edit()
                .putInt("HISTORY_0", 10).putInt("HISTORY_1", 20).putInt("HISTORY_2", 30)
                .putInt("HISTORY_3", 40).putInt("HISTORY_4", 50).commit();
        signIn();
        AddictionActivity addiction = start(AddictionActivity.class);
        assertEquals(View.VISIBLE, addiction.findViewById(R.id.data_addiction).getVisibility());
        // Posts every 2 hours and photos every 26 hours: 45000 / 2 + 75000 / 26.
        assertEquals("25384", ((TextView) addiction.findViewById(R.id.addiction_factor)).getText().toString());
        // The new factor is shifted in at the front and the oldest slot, 50, drops out.
        assertArrayEquals(new int[]{25384, 10, 20, 30, 40}, addiction.getHistory());
        LineChart chart = addiction.findViewById(R.id.history_addiction);
        List<Entry> entries = chart.getData().getDataSet().getYVals();
        // The chart draws the history reversed: the newest value takes x index 4 (the right end)
        // and the oldest kept value, 40, takes index 0.
        assertEquals(25384, entries.get(0).getVal(), 0);
        assertEquals(4, entries.get(0).getXIndex());
        assertEquals(40, entries.get(4).getVal(), 0);
        assertEquals(0, entries.get(4).getXIndex());
        await(() -> calls("/users/update").size() == 1);
        assertEquals("[/users/update {addiction=25384, user=100}]", calls("/users/update").toString());

        addiction.findViewById(R.id.ranking_button).performClick();
        Intent ranking = nextStarted(addiction);
        assertEquals(RankingActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals(25384, ranking.getIntExtra(AddictionActivity.KEY_ADDICTION, 0));

        // Reopening with the same factor leaves the history unchanged.
        AddictionActivity again = start(AddictionActivity.class);
        assertArrayEquals(new int[]{25384, 10, 20, 30, 40}, again.getHistory());
        // The pause and idle give any second update request time to run, so the count of 1 proves
        // an unchanged factor is not sent again.
        Thread.sleep(300);
        idle();
        assertEquals(1, calls("/users/update").size());
    }
}
