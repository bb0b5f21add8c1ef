/*
 * Tests the app's push-message handling and its audio download service under Robolectric, against
 * a NewsServer fake. The tests play the push service themselves: they build GCMIntentService and
 * hand it intents directly, and push() first sets the app's reported process importance so both
 * the foreground and the background paths run. Posted notifications are read back from the shadow
 * NotificationManager and tapped by starting the activity their content intent names, then
 * checking what that screen shows. The download tests start Download_Audio_Service with its path
 * set by reflection, then check its notification, its toasts and the file it writes under external
 * storage.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.google.android.gcm.GCMBaseIntentService;
import com.zenritor.radiyo.Download_Audio_Service;
import com.zenritor.radiyo.GCMIntentService;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.Profile_Activity;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Search_deatils;
import com.zenritor.radiyo.Signin;
import com.zenritor.radiyo.Signup;
import com.zenritor.radiyo.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import host.AppRun;
import server.NewsServer;

/** The push service (played by the test) and the download service. */
public class PushTest extends AppRun {

    /** Hands GCMIntentService an intent as the push service delivers it. */
    private static void deliver(Intent intent) {
        // A new service is built on each delivery, and create() runs its onCreate. Calling
        // onHandleIntent directly then runs the handler synchronously on the test thread, with no
        // worker queue in between.
        Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(intent);
    }

    private void push(boolean foreground, String message) {
        // The process entry carries the app's own package name with pid 1. Only its importance,
        // set on the next line, decides whether the app looks foreground or background to the
        // service.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        app.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // setProcesses replaces the whole list, so each push sees exactly this one entry and not
        // the importance left over from an earlier push.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(app));
        // The only extra is "message", which holds the JSON payload. Its "type" field selects the
        // kind of notification.
        deliver(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("message", message));
        // The test settles the host before returning, so callers can read notifications and prefs
        // right away.
        host.settle();
    }

    /**
     * The shadow records posted notifications by id. The tests read them with getNotification(id)
     * and count them with size().
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** A tap on the notification: the system starts its content intent. */
    private <T extends android.app.Activity> T tap(Notification n, Class<T> screen) {
        // getSavedIntent gives back the intent the PendingIntent was built from. The component
        // check fails the test if the notification opens a different screen; only then is that
        // screen started with the same intent and its extras.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return host.start(screen, intent);
    }

    private static String votes(NewsServer.News n) {
        // Builds a type "1" vote payload with vote_count fixed at "3". For news id "1" and
        // headline "Rain in Pune" the payload begins {"type":"1","id":"1","headline":"Rain in
        // Pune".
        return "{\"type\":\"1\",\"id\":\"" + n.id + "\",\"headline\":\"" + n.headline + "\",\"vote_count\":\"3\"}";
    }

    @Test
    public void registrationIdIsStoredShownAndSentWithSignIn() {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        host.start(Splash.class);
        tap(host.find(Signup.class).findViewById(R.id.text_signin));
        Signin signin = host.find(Signin.class);

        // The registration intent carries the id as "registration_id", the way the push service
        // delivers it.
        deliver(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "reg-42"));
        host.settle();
        // The id is kept under device_token before any sign-in, and a wake lock has been taken
        // while the intent was handled.
        assertEquals("reg-42", prefs().getString("device_token", ""));
        assertNotNull(ShadowPowerManager.getLatestWakeLock());

        type(signin.findViewById(R.id.edit_email), "asha@example.com");
        type(signin.findViewById(R.id.edit_pass), "secret123");
        tap(signin.findViewById(R.id.btn_signin));
        assertEquals(u.accessToken, prefs().getString("access_token", ""));
        // The server's user record now holds the registration id, so it was sent along with the
        // sign-in request.
        assertEquals("reg-42", u.deviceToken);
    }

    @Test
    public void voteNotificationsOpenTheirNewsInForegroundAndBackground() {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        NewsServer.News first = server.addNews(u, "Rain in Pune", "Weather", "English", new byte[] {1});
        NewsServer.News second = server.addNews(u, "Trains late", "Railway", "English", new byte[] {2});
        signedIn(u);

        push(true, votes(first));
        // Vote notifications are posted under the news id parsed as an int. Two news items
        // therefore get separate notifications, one at id 1 and one at id 2.
        Search_deatils shown = tap(notifications().getNotification(Integer.parseInt(first.id)), Search_deatils.class);
        assertEquals("Rain in Pune", text(shown.findViewById(R.id.text_tittle)));

        // The same kind of push, now with the app in the background, must also open the matching
        // news.
        push(false, votes(second));
        shown = tap(notifications().getNotification(Integer.parseInt(second.id)), Search_deatils.class);
        assertEquals("Trains late", text(shown.findViewById(R.id.text_tittle)));
    }

    @Test
    public void profileNewsAndGeneralPushesOpenTheirScreens() {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        NewsServer.User b = server.addUser("bala@example.com", "secret123", "Bala");
        NewsServer.News news = server.addNews(b, "Market up", "Business", "English", new byte[] {1});
        signedIn(u);
        // This fragment carries the signed-in user's own access token. Pushes that carry any other
        // token post nothing, as the next test shows.
        String mine = "\"user_access_token\":\"" + u.accessToken + "\",\"profile_pic\":\"\"";

        push(true, "{\"type\":\"2\"," + mine + ",\"message\":\"Bala follows you\",\"username\":\"Bala\",\"user_id\":\"" + b.id + "\"}");
        // Types 2, 3 and 4 are each read back at notification id 0, right after the push that
        // posted them.
        Profile_Activity profile = tap(notifications().getNotification(0), Profile_Activity.class);
        assertEquals("Bala", text(profile.findViewById(R.id.text_name)));

        push(false, "{\"type\":\"3\"," + mine + ",\"message\":\"Bala posted\",\"news_id\":\"" + news.id + "\"}");
        Search_deatils item = tap(notifications().getNotification(0), Search_deatils.class);
        assertEquals("Market up", text(item.findViewById(R.id.text_tittle)));

        push(false, "{\"type\":\"4\"," + mine + ",\"message\":\"Hello from Radiyo\"}");
        Notification general = notifications().getNotification(0);
        assertEquals("Hello from Radiyo", general.extras.getString(Notification.EXTRA_TEXT));
        // A type "4" general push shows its message as the notification text, and a tap on it
        // opens Landing.
        assertTrue(tap(general, Landing.class) != null);
    }

    @Test
    public void pushesForAnotherUsersTokenPostNothing() {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        signedIn(u);
        String other = "\"user_access_token\":\"someone-else\",\"profile_pic\":\"\",\"message\":\"Hi\"";
        // The loop sends all three token-bearing types once in the foreground and once in the
        // background, six pushes in all.
        for (boolean foreground : new boolean[] {true, false}) {
            push(foreground, "{\"type\":\"2\"," + other + ",\"username\":\"Bala\",\"user_id\":\"2\"}");
            push(foreground, "{\"type\":\"3\"," + other + ",\"news_id\":\"1\"}");
            push(foreground, "{\"type\":\"4\"," + other + "}");
        }
        assertEquals(0, notifications().size());
        // Besides posting no notification, no push_user_id is written for a foreign token.
        assertEquals("", prefs().getString("push_user_id", ""));
    }

    private ServiceController<Download_Audio_Service> download(String path) {
        ServiceController<Download_Audio_Service> service = Robolectric.buildService(Download_Audio_Service.class).create();
        // The path field is set after create() and before startCommand, so it is already in place
        // when the start command runs. The arguments are flags 0 and startId 1.
        ReflectionHelpers.setField(service.get(), "path", path);
        return service.startCommand(0, 1);
    }

    @Test
    public void downloadServiceSavesTheAudioIntoRadiyo() throws Exception {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        NewsServer.News n = server.addNews(u, "Rain", "Weather", "English", new byte[] {7, 8, 9, 10});
        ServiceController<Download_Audio_Service> service = download(n.audioUrl);
        // The download progress is posted at notification id 1, with the title "Download".
        Notification progress = notifications().getNotification(1);
        assertEquals("Download", progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Downloading Start", toast());

        // The test waits until the service calls stopSelf, which marks the end of the download.
        host.await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals("Download complete", notifications().getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        // Exactly one file lands in the Radiyo folder. Its name is "file", eight digits, an
        // underscore, six digits and ".mp3", and its length is 4 bytes, the same as the bytes the
        // server was given.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Radiyo").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("file\\d{8}_\\d{6}\\.mp3"));
        assertEquals(4, Files.readAllBytes(saved[0].toPath()).length);
    }

    @Test
    public void downloadOfAMissingAudioSaysSo() {
        // This URL has no file on the server, so the service shows the deleted-news toast and
        // posts no progress notification.
        download(server.baseUrl() + "/files/gone.mp3");
        host.settle();
        assertEquals("Sorry ! this news has been deleted by the owner.", toast());
        assertEquals(0, notifications().size());
    }
}
