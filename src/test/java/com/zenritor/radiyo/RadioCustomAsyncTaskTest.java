/*
 * Drives RadioCustomAsyncTask with a recording listener. The id passed to the constructor, not the
 * execute argument, reaches doInBackground and onPostExecuteConcluded, and with no listener the
 * result is null.
 */
package com.zenritor.radiyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioCustomAsyncTaskTest {

    @Test
    public void handsTheTaskIdToTheListenerAndTheResultBack() throws Exception {
        final List<String> calls = new ArrayList<>();
        RadioCustomAsyncTask task = new RadioCustomAsyncTask(RuntimeEnvironment.getApplication(), "feed");
        task.setListener(new RadioCustomAsyncTask.MyAsyncTaskListener() {
            public void onPreExecuteConcluded() { }

            public JSONObject doInBackground(String taskid) {
                calls.add("work " + taskid);
                try {
                    return new JSONObject().put("response", taskid);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            public void onPostExecuteConcluded(JSONObject result, String taskId) {
                calls.add("done " + taskId + " " + result.optString("response"));
            }
        });
        // "ignored" shows that the execute argument plays no part; only the id "feed" reaches the
        // listener.
        task.execute("ignored");
        // get() waits for the background work. The post-execute callback runs on the main looper,
        // which idle() drains before the check.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The order is pinned: work runs before done, and done sees the JSON built in
        // doInBackground, whose "response" is "feed".
        assertEquals("[work feed, done feed feed]", calls.toString());
    }

    @Test
    public void withoutAListenerNothingRuns() throws Exception {
        RadioCustomAsyncTask task = new RadioCustomAsyncTask(RuntimeEnvironment.getApplication(), "feed");
        task.execute();
        // With no listener set, get() returns null rather than throwing.
        assertNull(task.get());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
