/*
 * Opens home as a signed-in user and checks what Landing does besides the feed: the drawer rows,
 * saving the device location, reporting the app version and reacting to the server's version
 * reply, the first-run tutorial, and each Invite option. Before home opens, each test sets its
 * case through the server's updateVersion and forceUpdate fields or the host's holdReplies hook.
 * Intents that leave the app are read back from host.outside.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import Alvitra.fragments.Landingfr;

import com.facebook.share.widget.ShareDialog;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Splash;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import host.Host;
import server.NewsServer;

public class HomeTest extends FeedRun {

    @Test
    public void homeListsTheDrawerSavesTheLocationAndChecksTheVersion() {
        NewsServer.User me = server.addUser("me@example.com", "pw", "Meera");
        Host.location(12.5, 77.25);
        // The launch count is read before home opens, so the check below expects one more than
        // whatever earlier runs stored.
        int launches = RuntimeEnvironment.getApplication().getSharedPreferences("appirater", 0).getInt("launch_count", 0);
        Landing home = home(me);

        openDrawer();
        List<String> drawer = new java.util.ArrayList<>();
        // Each drawer child's texts are collected in order: the header gives the user's name
        // first, then each row gives its title.
        for (int i = 0; i < Landing.mRecyclerView.getChildCount(); i++) {
            drawer.addAll(Host.texts(Landing.mRecyclerView.getChildAt(i)));
        }
        assertEquals("Meera", drawer.get(0));
        assertEquals(List.of("Home", "Languages", "Categories", "Playlists", "Settings", "Invite", "Logout"),
                drawer.subList(1, drawer.size()));
        assertEquals("12.5", prefs().getString("lattitude", ""));
        assertEquals("77.25", prefs().getString("longitude", ""));
        assertEquals("3", server.reportedVersion);
        // With updateVersion left unset, no dialog is expected after the version report.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(launches + 1, RuntimeEnvironment.getApplication().getSharedPreferences("appirater", 0)
                .getInt("launch_count", 0));
        assertTrue(home == host.top());
    }

    @Test
    public void anotherServerVersionAsksForTheUpdate() {
        NewsServer.User me = server.addUser("me@example.com", "pw", "Meera");
        server.updateVersion = "4";
        home(me);
        // A server version of "4" differs from the reported "3", so the update dialog appears with
        // its close button shown.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("A newer version of Radiyo is available.\nWould you like to update?",
                ((TextView) d.findViewById(R.id.text_delete_hint)).getText().toString());
        assertTrue(d.findViewById(R.id.button_cross).isShown());
        tap(d.findViewById(R.id.button_check));
        // Confirming sends a store intent out of the app, captured as the first entry of
        // host.outside.
        assertEquals("market://details?id=com.zenritor.radiyo&hl=en", host.outside.get(0).getDataString());
    }

    @Test
    public void aVersionReplyAfterHomeIsLeftShowsNoDialog() {
        NewsServer.User me = server.addUser("me@example.com", "pw", "Meera");
        server.updateVersion = "4";
        // holdReplies is called with the held flag; when replies are released, Landing is finished
        // first, so the version reply arrives after home is gone and must show no dialog.
        host.holdReplies = held -> {
            // The user leaves home before the server answers.
            Landing home = host.find(Landing.class);
            if (!held && home != null) home.finish();
            server.held = held;
        };
        home(me);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aForcedUpdateHasNoClose() {
        NewsServer.User me = server.addUser("me@example.com", "pw", "Meera");
        // A forced update with forceUpdate "1" shows the dialog with button_cross hidden, so it
        // cannot be dismissed.
        server.updateVersion = "2";
        server.forceUpdate = "1";
        home(me);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.button_cross).getVisibility());
    }

    @Test
    public void aNewUserSeesTheFirstTutorialThenTheRecordHint() {
        NewsServer.User me = server.addUser("me@example.com", "pw", "Meera");
        signedIn(me);
        // With first_tut removed and tutorial_path set to "signup", Landing shows the first
        // tutorial and keeps the record hint hidden until the tutorial's cross is tapped, which
        // also stores first_tut as "1".
        prefs().edit().remove("first_tut").putString("tutorial_path", "signup").commit();
        host.start(Splash.class);
        Landing home = host.find(Landing.class);
        View first = home.findViewById(R.id.lay_first_tut);
        assertTrue(first.isShown());
        assertFalse(Landingfr.lay_tut.isShown());

        tap(home.findViewById(R.id.button_cross));
        assertFalse(first.isShown());
        assertTrue(Landingfr.lay_tut.isShown());
        assertEquals("1", prefs().getString("first_tut", ""));
    }

    @Test
    public void inviteHandsEachMessageOn() {
        NewsServer.User me = server.addUser("me@example.com", "pw", "Meera");
        home(me);
        String text = "Check out Radiyo app for your smartphone. Download it today from "
                + "https://play.google.com/store/apps/details?id=com.zenritor.radiyo&hl=en";

        invite("Facebook");
        assertEquals("https://play.google.com/store/apps/details?id=com.zenritor.radiyo&hl=en",
                ShareDialog.getLastShared().getContentUrl().toString());

        invite("Twitter");
        // The last entry of host.outside is the intent the latest invite option sent.
        Intent tweet = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text= Check out Radiyo app"));

        // Toasts are cleared here so toast() reads only the message from this tap.
        clearToasts();
        invite("WhatsApp");
        assertEquals("Please install whatsapp", toast());

        invite("SMS");
        Intent chooser = host.outside.get(host.outside.size() - 1);
        // SMS goes through a chooser; the message is in the intent wrapped as EXTRA_INTENT, under
        // sms_body.
        Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, sms.getStringExtra("sms_body"));
    }

    private void invite(String option) {
        // Each call reopens the drawer and the invite sheet, then taps the option in the first
        // list found in the sheet, searched breadth first.
        drawer("Invite");
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (View v : all(sheet.getWindow().getDecorView())) {
            if (v instanceof AbsListView) {
                listTap((AbsListView) v, option);
                return;
            }
        }
        throw new AssertionError("no invite sheet");
    }
}
