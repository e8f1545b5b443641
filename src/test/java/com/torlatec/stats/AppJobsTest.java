package com.torlatec.stats;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppJobsTest extends AppTestBase {

    @Test
    public void startOpensTheMainScreen() throws Exception {
        signIn();
        StatsActivity stats = start(StatsActivity.class);
        assertNotNull(StatsApp.queue);
        assertFalse(stats.isFinishing());
        ListView options = stats.findViewById(R.id.statsOptionsList);
        assertEquals(6, options.getAdapter().getCount());
        assertEquals("Posts", ((TextView) row(options, 0).findViewById(R.id.text_stat)).getText().toString());
    }
}
