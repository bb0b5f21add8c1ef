/*
 * Drives a guest from Splash to Landing by skipping onboarding, then uses the drawer header's
 * sign-in and sign-up dialogs, their cancel links and the Logout row. Each test checks the stored
 * preferences, the users and request parameters the test server recorded, and the activity on top
 * of the host. Drawer rows are reached by laying out Landing's RecyclerView directly rather than
 * by sliding the drawer open.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.zenritor.radiyo.Country_codes;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Signin_dialog;
import com.zenritor.radiyo.Signup;
import com.zenritor.radiyo.Signup_dialog;
import com.zenritor.radiyo.Splash;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppRun;
import host.Host;
import server.NewsServer;

/** The in-app sign-in and sign-up dialogs of a guest, and logout, from the drawer of Landing. */
public class AccountTest extends AppRun {

    @Test
    public void guestSignsInFromTheDrawerAndTheDrawerShowsTheUser() {
        server.addUser("ravi@example.com", "password1", "Ravi");
        // The SIM country is set before launch because the sign_in_update request checked at the
        // end is expected to carry "+44" for "gb".
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso("gb");
        Landing landing = landingAsGuest();
        tap(header(landing).findViewById(R.id.lay_signin));
        Signin_dialog dialog = host.find(Signin_dialog.class);
        type(dialog.findViewById(R.id.edit_email), "ravi@example.com");
        type(dialog.findViewById(R.id.edit_pass), "password1");
        tap(dialog.findViewById(R.id.btn_signin));

        // not_login moves from "0", which landingAsGuest asserts, to "1" once sign-in succeeds.
        assertEquals("1", prefs().getString("not_login", ""));
        assertEquals(server.userByEmail("ravi@example.com").accessToken, prefs().getString("access_token", ""));
        assertTrue(host.top() instanceof Landing);
        assertEquals("Ravi", text(header(landing).findViewById(R.id.text_name)));
        // lastParams is read while holding the server's lock, as every access to server state in
        // these tests is.
        synchronized (server) {
            assertEquals("+44", server.lastParams.get("sign_in_update").get("country_code"));
        }
    }

    @Test
    public void cancelClosesTheSignInAndSignUpDialogs() {
        Landing landing = landingAsGuest();
        tap(header(landing).findViewById(R.id.lay_signin));
        tap(host.find(Signin_dialog.class).findViewById(R.id.text_cancel));
        // assertSame rather than instanceof: cancelling must leave this same Landing instance on
        // top, not start a new one.
        assertSame(landing, host.top());
        tap(header(landing).findViewById(R.id.signup_lay));
        tap(host.find(Signup_dialog.class).findViewById(R.id.text_cancel));
        assertSame(landing, host.top());
    }

    @Test
    public void guestSignsUpFromTheDrawerWithAPickedCountryCode() {
        Landing landing = landingAsGuest();
        tap(header(landing).findViewById(R.id.signup_lay));
        Signup_dialog dialog = host.find(Signup_dialog.class);
        tap(dialog.findViewById(R.id.lay_code));
        ListView codes = host.find(Country_codes.class).findViewById(R.id.list_codes);
        int in = -1;
        // Scans the country list for the "+91 IN" entry and stops at the first match, keeping its
        // index in in for the click below.
        for (int i = 0; i < codes.getCount() && in < 0; i++) {
            if ("+91 IN".equals(codes.getItemAtPosition(i))) in = i;
        }
        codes.performItemClick(null, in, in);
        // The click goes to the list directly, so settle runs the work it queued before edit_code
        // is read.
        host.settle();
        assertEquals("+91", text(dialog.findViewById(R.id.edit_code)));

        type(dialog.findViewById(R.id.edit_name), "Asha");
        type(dialog.findViewById(R.id.edit_email), "asha@example.com");
        type(dialog.findViewById(R.id.edit_pass), "secret123");
        type(dialog.findViewById(R.id.edit_phone), "9876543210");
        tap(dialog.findViewById(R.id.btn_signup));

        NewsServer.User asha = server.userByEmail("asha@example.com");
        assertEquals("+91", asha.countryCode);
        assertEquals("9876543210", asha.phone);
        assertEquals(asha.accessToken, prefs().getString("access_token", ""));
        assertEquals("1", prefs().getString("not_login", ""));
        assertTrue(host.top() instanceof Landing);
        assertEquals("Asha", text(header(landing).findViewById(R.id.text_name)));
    }

    @Test
    public void logoutFromTheDrawerClearsEverythingAndShowsSignup() {
        NewsServer.User ravi = server.addUser("ravi@example.com", "password1", "Ravi");
        signedIn(ravi);
        host.start(Splash.class);
        Landing landing = host.find(Landing.class);
        // Position 7 is the Logout row: the header is at 0, then Home, Languages, Categories,
        // Playlists, Settings, Invite and Logout, the order HomeTest asserts.
        tap(row(landing, 7));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // button_check is the confirm button of the latest dialog, the one the Logout tap opened.
        tap(confirm.findViewById(R.id.button_check));

        synchronized (server) {
            assertEquals(ravi.accessToken, server.lastParams.get("logout").get("access_token"));
        }
        // contains() checks that logout removed the keys rather than blanking them.
        assertFalse(prefs().contains("access_token"));
        assertFalse(prefs().contains("username"));
        assertTrue(String.valueOf(host.top()), host.top() instanceof Signup);
    }

    /** Landing as a guest reaches it: Skip through onboarding from the launcher. */
    private Landing landingAsGuest() {
        // Splash leads to Signup; Skip there, then lay_skip on each of the two screens that
        // follow, whichever activity is on top at that moment, ends on Landing as a guest.
        host.start(Splash.class);
        tap(host.find(Signup.class).findViewById(R.id.btn_skip));
        tap(host.top().findViewById(R.id.lay_skip));
        tap(host.top().findViewById(R.id.lay_skip));
        assertEquals("0", prefs().getString("not_login", ""));
        return host.find(Landing.class);
    }

    private View header(Landing landing) {
        return row(landing, 0);
    }

    /** The drawer's row at this adapter position, laid out as the open drawer shows it. */
    private View row(Landing landing, int position) {
        RecyclerView list = (RecyclerView) landing.findViewById(R.id.RecyclerView);
        // The list is measured and laid out by hand at 720 by 5000 pixels so its rows get bound
        // holders without the drawer opening; findViewHolderForAdapterPosition gives null for
        // positions with no laid-out holder, and the tall height keeps position 7 in range.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The header at position 0 is returned whole because its sign-in and sign-up links are
        // looked up inside it; other rows return their tittle_lay, the view tapped to pick the
        // row.
        return position == 0 ? row : row.findViewById(R.id.tittle_lay);
    }
}
