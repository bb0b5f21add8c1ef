package host;

import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import server.NewsServer;

/**
 * Base of the job tests: the backend stand-in on a loopback port with the app pointed at it, and a
 * Host that plays the device and the system.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppRun {

    protected NewsServer server;
    protected Host host;

    @Before
    public void startServer() throws Exception {
        // A new server for every test, so no state carries over between tests.
        server = NewsServer.start();
        // Points the app's endpoints at this server.
        server.pointApp();
        host = new Host();
        // While the host holds replies, the server's held flag delays its answers until the
        // started screens are up.
        host.holdReplies = held -> server.held = held;
        // The device's external storage is mounted (the app makes only its own folder there).
        android.os.Environment.getExternalStorageDirectory().mkdirs();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * From now on every endpoint answers with a page that is not JSON, as a failing gateway would;
     * server.pointApp() ends it. Unlike server.stop(), the reply waits for the screens started first.
     */
    protected void notJson() {
        // Rebases every URL first. Each static String of Constant_URL then keeps only its last
        // path segment under /files/: base + "/files/login" for a URL ending in "/login".
        server.pointApp();
        try {
            // getFields returns only public fields. A value without '/' is kept whole, since
            // lastIndexOf gives -1 and the substring starts at 0.
            for (java.lang.reflect.Field f : Telterio.Constant_URL.class.getFields()) {
                if (f.getType() == String.class && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    String url = (String) f.get(null);
                    f.set(null, server.baseUrl() + "/files/" + url.substring(url.lastIndexOf('/') + 1));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's preferences file. */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("radiyo", 0);
    }

    /** Stores what sign-up or sign-in stores for this user, with the screen size Signup records. */
    protected static void signedIn(NewsServer.User user) {
        // 720 x 1280 is the configured 360dp x 640dp at xhdpi (2 pixels per dp).
        prefs().edit().putInt("width", 720).putInt("height", 1280)
                .putString("access_token", user.accessToken).putString("user_id", user.id)
                .putString("username", user.username).putString("user_type", user.userType)
                .putString("not_login", "1").putString("first_tut", "1").commit();
    }

    /** Headlines travel Base64-encoded, as the app encodes them. */
    protected static String b64(String text) {
        // Base64.DEFAULT inserts line breaks and a trailing newline, so expected values must be
        // built with the same flag.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    /** Taps a view as a user does and lets the app run. */
    protected void tap(View v) {
        // performClick runs the listener at once. settle then runs the tasks and screens the click
        // started.
        v.performClick();
        host.settle();
    }

    protected static void type(View v, String text) {
        ((TextView) v).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void clearToasts() {
        ShadowToast.reset();
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static boolean shown(View v) {
        // True only when the view and all of its ancestors are visible and attached.
        return v.isShown();
    }

    /** The news item's audio, which the device's media player would play, known to the shadow player. */
    protected void playable(NewsServer.News n) {
        // Registers 5000 ms of audio with no preparation delay. It must be registered before the
        // app sets this source on the player.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(n.audioUrl),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
    }
}
