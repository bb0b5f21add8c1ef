/*
 * Drives the app from its launcher screen, Splash, through a host that starts activities and
 * reports which one is on top. The tests check where the sign-in state routes a user, that the
 * guest path ends on Landing with a guest account created on the server, and that a picked
 * language and category reach both the stored preferences and the feed request. Requests the app
 * sent are read back from the server's record of the last parameters for each endpoint.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zenritor.radiyo.Categories;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.Language;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Signup;
import com.zenritor.radiyo.Splash;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import host.AppRun;
import host.Host;
import server.NewsServer;

/** Launch, the guest path and the onboarding choices, from the launcher. */
public class OnboardingTest extends AppRun {

    @Before
    public void noLanguagePicked() {
        // Language.selected is static, so a pick left by an earlier test would carry into this one
        // and let Next through without a choice.
        Language.selected = "";
    }

    @Test
    public void splashSendsNewUsersToSignupAndSignedInOnesToLanding() {
        host.start(Splash.class);
        assertTrue(host.top() instanceof Signup);

        // The same host starts Splash a second time and only the signed-in state differs, so the
        // different screen on top comes from that state alone.
        signedIn(server.addUser("ravi@example.com", "password1", "Ravi"));
        host.start(Splash.class);
        assertTrue(host.top() instanceof Landing);
    }

    @Test
    public void guestSkipsThroughOnboardingToLanding() {
        host.start(Splash.class);
        tap(host.find(Signup.class).findViewById(R.id.btn_skip));
        tap(host.find(Language.class).findViewById(R.id.lay_skip));
        tap(host.find(Categories.class).findViewById(R.id.lay_skip));

        // The guest path's sign-in update must have gone out with user_type "3", and the account
        // the stored access token points to on the server carries that type as well.
        Map<String, String> sent = params("sign_in_update");
        assertEquals("3", sent.get("user_type"));
        NewsServer.User guest = server.userByToken(prefs().getString("access_token", ""));
        assertEquals("3", guest.userType);
        assertEquals("0", prefs().getString("not_login", ""));
        assertTrue(host.top() instanceof Landing);
    }

    @Test
    public void pickedLanguageAndCategoryAreStoredAndFilterTheFeed() {
        host.start(Splash.class);
        tap(host.find(Signup.class).findViewById(R.id.btn_skip));
        Language language = host.find(Language.class);
        tap(language.findViewById(R.id.btn_Next));
        assertEquals("Please select a language to proceed further.", toast());
        assertTrue(host.top() instanceof Language);

        // The language row is found by its shown text rather than its position, so a change in
        // list order does not break the test.
        tap(row(language.findViewById(R.id.list_language), "Hindi"));
        tap(language.findViewById(R.id.btn_Next));
        Categories categories = host.find(Categories.class);
        tap(categories.findViewById(R.id.lay_sports));
        tap(categories.findViewById(R.id.btn_lets));

        assertTrue(host.top() instanceof Landing);
        assertEquals("Hindi", prefs().getString("language", ""));
        assertEquals("Sports", prefs().getString("category", ""));
        Map<String, String> feed = params("news_feed_new");
        assertEquals("Hindi", feed.get("language"));
        assertEquals("Sports", feed.get("category"));
    }

    /** The row of the language list showing this text, as a user sees it. */
    private static View row(View list, String text) {
        // Only the rows currently attached as children are searched, so a row scrolled out of view
        // is not found and the error reports how many rows were searched.
        ListView l = (ListView) list;
        for (int i = 0; i < l.getChildCount(); i++) {
            View r = l.getChildAt(i);
            if (Host.texts(r).contains(text)) return r.findViewById(R.id.main_lay);
        }
        throw new AssertionError("no row " + text + " among " + l.getChildCount());
    }

    private Map<String, String> params(String endpoint) {
        // The tests take the server's lock whenever they read its state. A null result means the
        // app never called that endpoint.
        synchronized (server) {
            return server.lastParams.get(endpoint);
        }
    }
}
