/*
 * Robolectric tests for the settings page reached from the home screen's drawer: password change,
 * account deletion, outside links and the notification switch. Each test first calls settings(),
 * which creates and signs in a user, launches from Splash and taps drawer entry 5. Results are
 * checked through toasts, the shared preferences, the fake server's users and the outside intents
 * the host records.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import com.google.android.gcm.GCMBaseIntentService;
import com.zenritor.radiyo.GCMIntentService;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Signin;
import com.zenritor.radiyo.Signup;
import com.zenritor.radiyo.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import Adapters.MyAdapter;
import host.AppRun;
import server.NewsServer;

/** Settings, from the drawer: change password, delete account, links and the notification switch. */
public class SettingsTest extends AppRun {

    /**
     * Set by settings(); null until it runs.
     */
    private NewsServer.User user;

    /** Signed in, from the launcher, drawer → Settings. */
    private Landing settings() {
        user = server.addUser("asha@example.com", "secret123", "Asha");
        signedIn(user);
        MyAdapter.pos = 0;
        host.start(Splash.class);
        Landing l = host.find(Landing.class);
        tap(Landing.mRecyclerView.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tittle_lay));
        return l;
    }

    /**
     * Each call taps change again and fills the newest dialog, so the dialog of an earlier attempt
     * is never reused.
     */
    private void changePassword(Landing l, String old, String now, String confirm) {
        tap(l.findViewById(R.id.lay_change));
        Dialog d = ShadowDialog.getLatestDialog();
        type(d.findViewById(R.id.edit_old), old);
        type(d.findViewById(R.id.edit_new), now);
        type(d.findViewById(R.id.edit_confirm), confirm);
        tap(d.findViewById(R.id.btn_save));
    }

    @Test
    public void changedPasswordSignsIn() {
        Landing l = settings();
        changePassword(l, "secret123", "newsecret9", "newsecret9");
        assertEquals("Password changed successfully", toast());

        // The token is removed so only a fresh sign-in with the new password can store it again,
        // and it must be this user's token.
        prefs().edit().remove("access_token").commit();
        Signin signin = host.start(Signin.class);
        type(signin.findViewById(R.id.edit_email), "asha@example.com");
        type(signin.findViewById(R.id.edit_pass), "newsecret9");
        tap(signin.findViewById(R.id.btn_signin));
        assertEquals(user.accessToken, prefs().getString("access_token", ""));
    }

    @Test
    public void passwordChecksAndAWrongOldPassword() {
        Landing l = settings();
        // "short" has 5 characters, below the 8-character minimum. "  newsec  " is 10 characters
        // long but only 6 without its spaces and is still refused, so the length check ignores
        // surrounding spaces.
        changePassword(l, "short", "newsecret9", "newsecret9");
        assertEquals("Your password should contain minimum 8 characters!", toast());
        changePassword(l, "secret123", "newsecret9", "  newsec  ");
        assertEquals("Your password should contain minimum 8 characters!", toast());
        changePassword(l, "secret123", "newsecret9", "newsecret8");
        assertEquals("You must enter the same password twice in order to confirm it.", toast());
        // Only the server can reject the wrong old password, and the stored password must stay the
        // original.
        changePassword(l, "wrongpass1", "newsecret9", "newsecret9");
        assertEquals("Old password is invalid", toast());
        assertEquals("secret123", user.password);
    }

    @Test
    public void deletedAccountIsGoneAndTheAppSignsUpAgain() {
        Landing l = settings();
        // Confirming the delete must land on Signup, clear access_token and user_id from prefs and
        // remove the user from the server.
        tap(l.findViewById(R.id.btn_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_check));
        host.await(() -> host.top() instanceof Signup);

        assertFalse(prefs().contains("access_token"));
        assertFalse(prefs().contains("user_id"));
        assertNull(server.userByEmail("asha@example.com"));
    }

    @Test
    public void aRefusedOrFailedDeleteKeepsTheAccountAndSaysSo() {
        Landing l = settings();
        // The user is removed from the server first, so the delete request is refused; later,
        // notJson makes the reply unparsable. Both cases must toast, stay on Landing and keep the
        // token.
        synchronized (server) {
            server.users.remove(user.id);
        }
        tap(l.findViewById(R.id.btn_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_check));
        assertEquals("Oops something went wrong...", toast());
        assertTrue("on top: " + host.top(), host.top() instanceof Landing);
        assertEquals(user.accessToken, prefs().getString("access_token", ""));

        clearToasts();
        notJson();
        tap(l.findViewById(R.id.btn_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_check));
        assertEquals("Oops something went wrong...", toast());
        assertTrue("on top: " + host.top(), host.top() instanceof Landing);
    }

    @Test
    public void linksOpenTheirAddresses() {
        Landing l = settings();
        tap(l.findViewById(R.id.lay_rate));
        tap(l.findViewById(R.id.lay_privacy));
        tap(l.findViewById(R.id.lay_terms));
        tap(l.findViewById(R.id.lay_about));
        // host.outside is read in tap order: store listing, privacy policy, terms and about, each
        // sent as ACTION_VIEW.
        List<String> opened = new ArrayList<>();
        for (Intent i : host.outside) {
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            opened.add(i.getDataString());
        }
        assertEquals(List.of("market://details?id=com.zenritor.radiyo", "http://audio-station.example/policy",
                "http://audio-station.example/termsCondition", "http://audio-station.example/about"), opened);
    }

    @Test
    public void notificationsSwitchedOffStayOffAndNoPushIsPosted() {
        Landing l = settings();
        assertTrue(((Switch) l.findViewById(R.id.switchView)).isChecked());
        // The switch starts on; after turning it off and reopening settings from the drawer, it
        // must still be off.
        tap(l.findViewById(R.id.switchView));
        tap(Landing.mRecyclerView.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tittle_lay));
        assertFalse(((Switch) l.findViewById(R.id.switchView)).isChecked());

        NewsServer.News n = server.addNews(user, "Rain", "Weather", "English", new byte[] {1});
        // A type 1 push for a real item is handed straight to the intent service; with
        // notifications off, no notification may be posted.
        Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(new Intent(GCMBaseIntentService.ACTION_RECEIVE)
                .putExtra("message", "{\"type\":\"1\",\"id\":\"" + n.id + "\",\"headline\":\"" + n.headline + "\",\"vote_count\":\"3\"}"));
        host.settle();
        assertTrue(shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
