/*
 * Robolectric tests of whole app flows: sign-in, storing and reusing the session, the main
 * screen's options and menu, and Graph errors. Each test starts activities through AppTestBase,
 * then checks toasts, the next started intent and whether the screen is finishing. The Graph data
 * file and the recording backend are set up fresh before every test.
 */
package com.torlatec.stats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppJobsTest extends AppTestBase {

    @Test
    public void startOpensTheMainScreen() throws Exception {
        // A saved session keeps StatsActivity open, so it gets to set up the request queue and the
        // image loader.
        signIn();
        StatsActivity stats = start(StatsActivity.class);
        assertNotNull(StatsApp.queue);
        assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
        assertFalse(stats.isFinishing());
    }

    @Test
    public void signInStoresTheSessionAndTheNextStartKeepsIt() throws Exception {
        // With no session, a secondary screen closes without a toast, while the main screen starts
        // the sign-in screen.
        assertTrue(start(FansActivity.class).isFinishing());
        assertNull(toast());
        StatsActivity first = start(StatsActivity.class);
        assertTrue(first.isFinishing());
        Intent login = nextStarted(first);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The intent the main screen sent is replayed, so sign-in starts as it would in the app.
        LoginActivity activity = start(LoginActivity.class, login);
        // The click runs the SDK sign-in, which completes before the next line, so onSuccess has
        // already stored the session.
        activity.findViewById(R.id.login_button).performClick();
        // A new FacebookUtils reads the stored session, which shows it was persisted rather than
        // only held by the activity.
        FacebookUtils fb = new FacebookUtils(activity);
        assertEquals("100", fb.getUser());
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), fb.getToken());
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().containsAll(FacebookData.allPermissions));
        assertTrue(activity.isFinishing());
        assertEquals(StatsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // Clearing the SDK token checks that the next start rebuilds it from the stored session.
        AccessToken.setCurrentAccessToken(null);
        StatsActivity next = start(StatsActivity.class);
        assertFalse(next.isFinishing());
        assertEquals("100", AccessToken.getCurrentAccessToken().getUserId());
        // Registration with the backend is asynchronous, so the test waits for it, then checks
        // that exactly one call was made for user 100.
        await(() -> fb.isUserCreated());
        assertEquals(1, calls("/users/add").size());
        assertTrue(calls("/users/add").get(0).contains("user=100"));

        // Storing a single permission checks that checkSession restores permissions from storage,
        // not from the earlier sign-in.
        fb.saveSession("100", "token100", java.util.Arrays.asList("user_posts"));
        AccessToken.setCurrentAccessToken(null);
        assertTrue(fb.checkSession());
        assertTrue(fb.isPermissionGranted("user_posts"));
        assertFalse(fb.isPermissionGranted("user_likes"));
    }

    @Test
    public void signInWithoutAGraphUserShowsTheFacebookError() throws Exception {
        // Without /me in the Graph data, sign-in fails and takes the onError path.
        graph.remove("/me");
        writeGraph();
        LoginActivity activity = start(LoginActivity.class);
        activity.findViewById(R.id.login_button).performClick();
        assertEquals(activity.getString(R.string.error_facebook), toast());
        assertFalse(activity.isFinishing());
        // A failed sign-in stores nothing.
        assertFalse(new FacebookUtils(activity).isSessionActive());
    }

    @Test
    public void mainScreenOptionsOpenTheirScreens() throws Exception {
        signIn();
        StatsActivity stats = start(StatsActivity.class);
        ListView options = stats.findViewById(R.id.statsOptionsList);
        Class<?>[] screens = {PostsActivity.class, PhotosActivity.class, FansActivity.class,
                LikesActivity.class, AddictionActivity.class, RecommendedActivity.class};
        int[] titles = {R.string.title_activity_posts, R.string.title_activity_photos, R.string.title_activity_fans,
                R.string.title_activity_likes, R.string.title_activity_addiction, R.string.title_activity_recommended};
        int[] icons = {R.drawable.pencil, R.drawable.camera, R.drawable.heart, R.drawable.magazine,
                R.drawable.pills, R.drawable.discover};
        // Six options in the order of the three parallel arrays; each row's text, icon and target
        // screen are checked by position.
        assertEquals(6, options.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            android.view.View row = row(options, i);
            assertEquals(stats.getString(titles[i]), ((TextView) row.findViewById(R.id.text_stat)).getText().toString());
            ImageView icon = row.findViewById(R.id.icon_stat);
            // getCreatedFromResId gives the drawable resource the ImageView was set from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // The id passed equals the position, matching the adapter's getItemId.
            options.performItemClick(row, i, i);
            assertEquals(screens[i].getName(), nextStarted(stats).getComponent().getClassName());
        }
    }

    @Test
    public void menuSharesTheScreenTextAndLogsOut() throws Exception {
        signIn();
        StatsActivity stats = start(StatsActivity.class);
        // Sharing wraps an ACTION_SEND intent in a chooser; its text is the share message and the
        // app link joined by a space.
        shadowOf(stats).clickMenuItem(R.id.app_share);
        Intent chooser = nextStarted(stats);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(stats.getString(R.string.share_app) + " " + stats.getString(R.string.link_app),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Logout clears both the stored session and the SDK token, opens sign-in and finishes this
        // screen.
        shadowOf(stats).clickMenuItem(R.id.action_logout);
        assertFalse(new FacebookUtils(stats).isSessionActive());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(LoginActivity.class.getName(), nextStarted(stats).getComponent().getClassName());
        assertTrue(stats.isFinishing());
    }

    @Test
    public void graphErrorShowsTheFacebookErrorAndClosesTheScreen() throws Exception {
        // Removing /me/posts makes the posts request fail, which must show the error toast and
        // close the screen.
        graph.remove("/me/posts");
        writeGraph();
        signIn();
        PostsActivity posts = start(PostsActivity.class);
        assertEquals(posts.getString(R.string.error_facebook), toast());
        assertTrue(posts.isFinishing());
    }
}
