/*
 * Fills the app's sign-up form from the launcher and checks the outcome. One case is a new account
 * stored in the preferences that opens Language. The other is an email already held by the server,
 * or one without an @, which signs nobody up.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zenritor.radiyo.Language;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Signup;
import com.zenritor.radiyo.Splash;

import org.junit.Test;

import host.AppRun;
import server.NewsServer;

public class SignupTest extends AppRun {

    /** From the launcher, fills the sign-up form and taps Sign up. */
    private Signup signUp(String name, String email, String password) {
        host.start(Splash.class);
        Signup signup = host.find(Signup.class);
        type(signup.findViewById(R.id.edit_name), name);
        type(signup.findViewById(R.id.edit_email), email);
        type(signup.findViewById(R.id.edit_pass), password);
        tap(signup.findViewById(R.id.btn_signup));
        return signup;
    }

    @Test
    public void emailSignUpStoresTheAccountAndOpensLanguage() {
        signUp("Asha", "asha@example.com", "secret123");

        NewsServer.User user = server.userByEmail("asha@example.com");
        assertEquals(user.accessToken, prefs().getString("access_token", ""));
        assertEquals(user.id, prefs().getString("user_id", ""));
        assertEquals("Asha", prefs().getString("username", ""));
        // A fresh sign-up is expected to store not_login as "1".
        assertEquals("1", prefs().getString("not_login", ""));
        assertTrue(host.top() instanceof Language);
    }

    @Test
    public void takenOrInvalidEmailSignsNobodyUp() {
        server.addUser("asha@example.com", "secret123", "Asha");
        Signup signup = signUp("Asha Two", "asha@example.com", "secret456");
        assertEquals("Email already exsist.", toast());
        assertEquals("", prefs().getString("access_token", ""));
        // A taken email shows a toast and keeps the same Signup instance on top, so the form can
        // be retried in place.
        assertSame(signup, host.top());

        type(signup.findViewById(R.id.edit_email), "asha.example.com");
        tap(signup.findViewById(R.id.btn_signup));
        // The address has no @, so the error is expected on the email field itself.
        assertEquals("Invalid Email!", String.valueOf(((MaterialEditText) signup.findViewById(R.id.edit_email)).getError()));
        synchronized (server) {
            // The last sign_up_update still carries the first attempt's email, so the malformed
            // address never reached the server. One user means the duplicate added none.
            assertEquals("asha@example.com", server.lastParams.get("sign_up_update").get("email"));
            assertEquals(1, server.users.size());
        }
    }
}
