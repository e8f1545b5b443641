/*
 * Checks the statistics rules one at a time: unit switching, averages with the time-zone offset,
 * the addiction factor, tie breaking for best and least items, Graph parsing with paging, and the
 * addiction history. Each test works on the data object of a freshly started sign-in screen, which
 * starts empty. The graph helper puts a value under a path, writes the file and runs the request
 * synchronously, returning only the first page of a list.
 */
package com.torlatec.stats;

import static org.junit.Assert.*;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RulesTest extends AppTestBase {
    private GenericActivity activity;
    private FacebookData data;

    @Before
    public void setUp() throws Exception {
        activity = start(LoginActivity.class);
        data = activity.data;
    }

    private GraphResponse graph(String path, Object value) throws Exception {
        graph.put(path, value);
        writeGraph();
        // A token for user 100; the request answers with an error when the token is null.
        AccessToken token = new AccessToken("t", null, "100", Arrays.asList("user_posts"), null, null, null, null);
        return new GraphRequest(token, path, null, HttpMethod.GET, null).executeAndWait();
    }

    @Test
    public void unitsSwitchAtThreeDaysAndTwoHours() {
        // 4320 minutes is 72 hours, the first value shown in days; one minute less truncates to 71
        // hours.
        assertEquals("3 days", data.getValue(4320) + " " + data.getUnit(4320));
        assertEquals("71 hours", data.getValue(4319) + " " + data.getUnit(4319));
        assertEquals("2 hours", data.getValue(120) + " " + data.getUnit(120));
        assertEquals("119 minutes", data.getValue(119) + " " + data.getUnit(119));
    }

    @Test
    public void averagesCorrectTheZoneOffsetAndLeaveUndatedPostsOut() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        JSONArray posts = new JSONArray(dated("[{\"id\": \"a\", \"type\": \"status\", \"created_time\": \"@60\", "
                + "\"likes\": {\"summary\": {\"total_count\": 4}}}, {\"id\": \"b\", \"type\": \"status\", "
                + "\"created_time\": \"@180\", \"likes\": {\"summary\": {\"total_count\": 2}}}, "
                + "{\"id\": \"c\", \"type\": \"status\", \"likes\": {\"summary\": {\"total_count\": 9}}}]"));
        activity.parser.setPosts(graph("/me/posts", posts), data);
        assertEquals(3, data.getPosts().size());
        // GMT+2 is 120 minutes ahead of UTC.
        assertEquals(2 * 60, data.differenceTimeZones());
        // The divisor is all three posts, undated c included.
        assertEquals((60 + 120) / 3, data.getAverage(FacebookData.AVERAGE_TIME_DIFF));
        // c's 9 likes are left out of the sum while c still counts in the divisor: (4 + 2) / 3 =
        // 2.
        assertEquals((4 + 2) / 3, data.getAverage(FacebookData.AVERAGE_LIKES));
    }

    @Test
    public void addictionTakesGapsUnderAnHourAndNoPhotos() {
        data.addPost(new Post("a", new Date(System.currentTimeMillis() - 30 * 60000), 0, 0, "", "status"));
        // A post 30 minutes old with no photos gives exactly the posts term, 45000, as if the gap
        // were one hour.
        assertEquals(45000, data.getAddiction());
    }

    @Test
    public void bestAndLeastKeepTheFirstOnTiesAndTakeZeros() {
        data.addPost(new Post("a", null, 0, 0, "", "status"));
        data.addPost(new Post("b", null, 0, 0, "", "status"));
        // With all counts zero, the first post still wins.
        assertEquals("a", data.getBestPost(false).getId());
        data.addPost(new Post("c", null, 3, 1, "", "status"));
        data.addPost(new Post("d", null, 3, 1, "", "status"));
        // c and d tie on likes and on comments, and the first of each tie is kept.
        assertEquals("c", data.getBestPost(false).getId());
        assertEquals("c", data.getBestPost(true).getId());
        data.addPage(new Page("x", "X", 5, ""));
        data.addPage(new Page("y", "Y", 5, ""));
        data.addPage(new Page("z", "Z", 9, ""));
        // x and y tie at 5 likes for least popular, and x, added first, is kept.
        assertEquals("x", data.getLeastPopularPage().getId());
        assertEquals("z", data.getMostPopularPage().getId());
    }

    @Test
    public void parserReadsTheGraphHourImagesCountsAndPaging() throws Exception {
        Parser parser = activity.parser;
        Calendar noon = Calendar.getInstance();
        noon.setTime(parser.getTime(new JSONObject("{\"created_time\": \"2026-12-01T12:30:00+0000\"}")));
        assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, noon.get(Calendar.MINUTE));
        assertNull(parser.getTime(new JSONObject("{}")));
        // Only the item with created_time is counted.
        assertEquals(1, parser.getDataCount(graph("/me/posts", new JSONArray(dated("[{\"created_time\": \"@60\"}, {}]")))));
        // A request without a token answers with an error, and getFriend turns that into null.
        assertNull(parser.getFriend(new GraphRequest(null, "/me", null, HttpMethod.GET, null).executeAndWait()));

        JSONObject photo = new JSONObject("{\"images\": [{\"width\": 480, \"source\": \"a\"}, {\"width\": \"x\"}, "
                + "{\"width\": 820, \"source\": \"b\"}, {\"width\": 700, \"source\": \"c\"}, {\"width\": 600, \"source\": \"d\"}], "
                + "\"likes\": {\"data\": []}, \"comments\": {\"summary\": {\"total_count\": 7}}}");
        // The non-numeric width is skipped, the 820 image is passed over, and 700 wins over 480
        // and 600.
        assertEquals("c", parser.selectImageUrl(photo));
        assertEquals("", parser.selectImageUrl(new JSONObject("{\"images\": []}")));
        // An empty likes data list counts as zero, while comments are read from the summary total.
        assertEquals(0, parser.getLikes(photo));
        assertEquals(7, parser.getComments(photo));

        GraphResponse first = graph("/me/likes", items(26, "{\"id\": \"N\", \"likes\": N}"));
        // The first page holds 25 of the 26 items, and setPages returns the after cursor "25"; on
        // the last page it returns an empty string.
        assertEquals("25", parser.setPages(first, data));
        GraphResponse last = first.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT).executeAndWait();
        assertEquals("", parser.setPages(last, data));
        assertNull(last.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT));
        assertEquals(26, data.getPages().size());
    }

    @Test
    public void historyFillsUnsetSlotsAndShiftsOnAChange() throws Exception {
        signIn();
        AddictionActivity addiction = start(AddictionActivity.class);
        // With no stored history every slot takes the current factor.
        assertArrayEquals(new int[]{25384, 25384, 25384, 25384, 25384}, addiction.getHistory());
        addiction.updateHistory(7);
        assertArrayEquals(new int[]{7, 25384, 25384, 25384, 25384}, addiction.getHistory());
    }
}
