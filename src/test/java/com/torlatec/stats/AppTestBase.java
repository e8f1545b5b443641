package com.torlatec.stats;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.torlatec.stats.backend.StatsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the app as the manifest joins it: the Graph data file src/test/resources/graph.json
 * (created_time "@N" is N minutes ago) and the backend replacement on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected JSONObject graph;
    protected RecordingServer server;
    /** Every backend call, as "path user" with the parameters. */
    protected final List<String> calls = new ArrayList<>();
    /** Paths whose next call the backend answers with code 500. */
    protected final java.util.Set<String> failing = new java.util.HashSet<>();

    @Before
    public void setUpApp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AccessToken.setCurrentAccessToken(null);
        try (InputStream in = getClass().getResourceAsStream("/graph.json")) {
            graph = new JSONObject(dated(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        writeGraph();
        server = new RecordingServer();
        GenericActivity.SERVER = "http://localhost:" + server.getPort();
    }

    /** The backend replacement, recording every call as "path {parameters}". */
    protected class RecordingServer extends StatsServer {
        RecordingServer() throws IOException {
            super(0);
        }

        @Override
        protected String answer(String path, Map<String, String> params) {
            synchronized (calls) {
                calls.add(path + " " + new java.util.TreeMap<>(params));
                if (failing.remove(path)) {
                    return "{\"response\":{\"code\":500}}";
                }
            }
            return super.answer(path, params);
        }

        /** Calls the backend directly with key, value pairs. */
        public String call(String path, String... pairs) {
            Map<String, String> params = new java.util.TreeMap<>();
            for (int i = 0; i < pairs.length; i += 2) {
                params.put(pairs[i], pairs[i + 1]);
            }
            return super.answer(path, params);
        }
    }

    /** The backend calls made to path, in order. */
    protected List<String> calls(String path) {
        List<String> found = new ArrayList<>();
        synchronized (calls) {
            for (String call : calls) {
                if (call.startsWith(path + " ")) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Puts the Graph's UTC time of N minutes ago in place of each "@N". */
    protected static String dated(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Matcher m = Pattern.compile("\"@(\\d+)\"").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Date date = new Date(System.currentTimeMillis() - Long.parseLong(m.group(1)) * 60000);
            m.appendReplacement(out, "\"" + format.format(date) + "\"");
        }
        return m.appendTail(out).toString();
    }

    /** Writes graph where the stand-in SDK reads it. */
    protected void writeGraph() throws IOException {
        File file = File.createTempFile("graph", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), graph.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("facebook.graph", file.getPath());
    }

    /** A Graph list of n items made from a JSON template where "N" stands for the item's number. */
    protected static JSONArray items(int n, String template) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 1; i <= n; i++) {
            list.put(new JSONObject(template.replace("N", String.valueOf(i))));
        }
        return list;
    }

    protected void signIn() {
        new FacebookUtils(RuntimeEnvironment.getApplication()).saveSession("100", "token100", FacebookData.allPermissions);
    }

    protected <T extends GenericActivity> T start(Class<T> activity) throws Exception {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    protected <T extends GenericActivity> T start(Class<T> activity, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return controller.get();
    }

    /** Runs the main looper until the condition holds, the backend's replies included. */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; backend calls: " + calls);
            }
            Thread.sleep(10);
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextStarted(GenericActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The row that the list's adapter makes for position. */
    protected static android.view.View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
