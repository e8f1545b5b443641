/*
 * Tests the app's exchange with the backend and the backend's own replies. App-side tests start
 * activities, then use await until the recorded calls or a list's visibility show that the
 * asynchronous replies arrived. Backend-side tests use RecordingServer.call, which goes straight
 * to the backend without recording or failure injection, and compare the exact JSON returned.
 * Either kind may seed backend state before starting screens.
 */
package com.torlatec.stats;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BackendJobsTest extends AppTestBase {

    @Test
    public void mainScreenRegistersOnceAndSendsEveryFriendAndTheProfile() throws Exception {
        // Thirty friends with ids 31 to 330 from the template "3N"; the loop below expects all of
        // them in one call, joined by hyphens.
        graph.put("/me/friends", items(30, "{\"id\": \"3N\"}"));
        writeGraph();
        signIn();
        // The first /users/add answers 500, so this start must leave the user not created,
        // although it still sends the profile.
        failing.add("/users/add");
        StatsActivity failed = start(StatsActivity.class);
        await(() -> calls("/users/profile").size() == 1);
        // The sleep and extra idle let any late reply arrive before checking that the flag stayed
        // false.
        Thread.sleep(300);
        idle();
        assertFalse(failed.fb.isUserCreated());

        StatsActivity stats = start(StatsActivity.class);
        // The second start registers again, and this time it succeeds.
        await(() -> calls("/users/profile").size() == 2 && stats.fb.isUserCreated());
        StringBuilder ids = new StringBuilder();
        for (int i = 1; i <= 30; i++) {
            ids.append(i > 1 ? "-" : "").append("3").append(i);
        }
        // Parameters are recorded sorted by key, so friends comes before user in the expected
        // text.
        assertEquals("/users/friends {friends=" + ids + ", user=100}", calls("/users/friends").get(1));
        assertEquals("/users/profile {name=Ana Reyes, pic=http://localhost/img/100.jpg, user=100}",
                calls("/users/profile").get(1));

        start(StatsActivity.class);
        await(() -> calls("/users/profile").size() == 3);
        assertEquals("[/users/add {user=100}, /users/add {user=100}]", calls("/users/add").toString());

        // With no picture in /me, the next start sends no profile, so the count stays at 3.
        graph.getJSONObject("/me").remove("picture");
        writeGraph();
        start(StatsActivity.class);
        assertEquals(3, calls("/users/profile").size());
    }

    @Test
    public void recommendedListsFriendsOfFriends() throws Exception {
        // The backend is filled directly: user 100 lists 201 and 202, and 201 lists 100, 202, 301
        // and 302.
        server.call("/users/friends", "user", "100", "friends", "201-202");
        server.call("/users/friends", "user", "201", "friends", "100-202-301-302");
        server.call("/users/profile", "user", "301", "name", "Gus Hale", "pic", "http://localhost/img/301.jpg");
        server.call("/users/profile", "user", "202", "name", "Cy Moss", "pic", "http://localhost/img/202.jpg");
        signIn();
        RecommendedActivity activity = start(RecommendedActivity.class);
        ListView list = activity.findViewById(R.id.recommended_list);
        await(() -> list.getVisibility() == View.VISIBLE);
        // Only 301 is listed. User 100 itself and the direct friend 202 are left out, and 302,
        // which has no stored profile, does not appear.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Gus Hale", ((TextView) row(list, 0).findViewById(R.id.name_friend)).getText().toString());
        assertEquals("http://localhost/img/301.jpg", activity.friends.get(0).getImage());
    }

    @Test
    public void rankingShowsTheWorldShareAndFriendsByAddiction() throws Exception {
        // Values are stored for two friends and for user 999, who is not in the friend list; the
        // intent carries this user's own value, 1000.
        server.call("/users/update", "user", "201", "addiction", "500");
        server.call("/users/update", "user", "202", "addiction", "30000");
        server.call("/users/update", "user", "999", "addiction", "40000");
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class);
        intent.putExtra(AddictionActivity.KEY_ADDICTION, 1000);
        RankingActivity ranking = start(RankingActivity.class, intent);
        ListView list = ranking.findViewById(R.id.friends_ranking);
        await(() -> list.getVisibility() == View.VISIBLE);

        // Three values are stored (500, 30000, 40000), and 1000 is above only 500. So the expected
        // figures are a third: 33 in place of X, and 1/3 in the first slice. User 999 counts here
        // even though it is not a friend.
        assertEquals(ranking.getString(R.string.ranking_addiction_good).replace("X", "33"), ranking.shareText);
        PieChart chart = ranking.dataChart.findViewById(R.id.world_chart);
        assertEquals(1 / 3f, chart.getData().getDataSet().getYVals().get(0).getVal(), 0.001);
        assertEquals(ranking.getString(R.string.worldwide), chart.getCenterText());
        // A positive height shows the chart was laid out, not only given data.
        assertTrue(chart.getHeight() > 0);
        String[] rows = {"1. Cy Moss", "2. Bo Lind", "3. Di Park"};
        // Sorted from highest addiction; the friend with no stored value shows empty points.
        String[] values = {"30000", "500", ""};
        for (int i = 0; i < rows.length; i++) {
            // The place numbers show that the list's adapter puts another row at position 0, so
            // the first friend is at 1.
            View row = row(list, i + 1);
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.name_friend)).getText().toString());
            assertEquals(values[i], ((TextView) row.findViewById(R.id.points_friend)).getText().toString());
        }

        // With no friends, the list must still become visible.
        graph.put("/me/friends", new org.json.JSONArray());
        writeGraph();
        ListView alone = start(RankingActivity.class, intent).findViewById(R.id.friends_ranking);
        await(() -> alone.getVisibility() == View.VISIBLE);
    }

    @Test
    public void unreachableBackendClosesAScreenButNotTheMainOne() throws Exception {
        // With the server stopped, every backend call fails to connect.
        server.stop();
        signIn();
        RecommendedActivity recommended = start(RecommendedActivity.class);
        // A secondary screen shows the server error and closes; the main screen below shows the
        // same toast but stays open.
        await(() -> recommended.isFinishing());
        assertEquals(recommended.getString(R.string.error_server), toast());

        // Resetting keeps the next check from matching the earlier toast.
        org.robolectric.shadows.ShadowToast.reset();
        StatsActivity stats = start(StatsActivity.class);
        await(() -> stats.getString(R.string.error_server).equals(toast()));
        assertFalse(stats.isFinishing());
    }

    @Test
    public void backendStatsShareCountsOnlyFactorsAbove() {
        // With no stored values the share is 0.0.
        assertEquals("{\"response\":{\"code\":200,\"value\":0.0}}", server.call("/stats", "value", "10"));
        server.call("/users/update", "user", "1", "addiction", "10");
        server.call("/users/update", "user", "2", "addiction", "20");
        // Updating user 1 replaces 10 with 30, leaving 30 and 20; for 20, one of the two values is
        // above it, which gives 0.5.
        server.call("/users/update", "user", "1", "addiction", "30");
        assertEquals("{\"response\":{\"code\":200,\"value\":0.5}}", server.call("/stats", "value", "20"));
        // A missing value parameter gets code 400.
        assertEquals("{\"response\":{\"code\":400}}", server.call("/stats"));
        assertEquals("{\"response\":{\"code\":200,\"user\":\"2\",\"addiction\":20}}",
                server.call("/users/addiction", "user", "2"));
        // An unknown user gets 404, with the id echoed back.
        assertEquals("{\"response\":{\"code\":404,\"user\":\"3\"}}", server.call("/users/addiction", "user", "3"));
    }

    @Test
    public void backendRecommendsThroughFriendshipEitherWay() {
        // Each call stores one user's list: 1 lists 2, and 3 lists 2 and 4.
        server.call("/users/friends", "user", "1", "friends", "2");
        server.call("/users/friends", "user", "3", "friends", "2-4");
        for (String id : new String[]{"1", "3", "4"}) {
            server.call("/users/profile", "user", id, "name", "N\"" + id, "pic", "p" + id);
        }
        // User 1 gets 3 through 2, although only 3's list names 2; the quote in the name comes
        // back escaped.
        assertEquals("{\"response\":{\"code\":200,\"recommended\":[{\"id\":\"3\",\"name\":\"N\\\"3\",\"pic\":\"p3\"}]}}",
                server.call("/users/recommended", "user", "1"));
        // User 4's candidates through 3 are 2, which has no profile, and 4 itself, so the list is
        // empty.
        assertEquals("{\"response\":{\"code\":200,\"recommended\":[]}}", server.call("/users/recommended", "user", "4"));
        // A profile call without name and pic is rejected with 400.
        assertEquals("{\"response\":{\"code\":400}}", server.call("/users/profile", "user", "5"));
    }
}
