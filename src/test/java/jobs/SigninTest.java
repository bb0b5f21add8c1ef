package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.zenritor.radiyo.Forgotpassword;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.Language;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Signin;
import com.zenritor.radiyo.Signup;
import com.zenritor.radiyo.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import host.AppRun;
import server.NewsServer;

/** Email and Facebook sign-in and the forgotten password, reached from the launcher. */
public class SigninTest extends AppRun {

    @Before
    @After
    public void nobodyOnFacebook() {
        // AccessToken keeps the signed-in account in a static field, so clearing it both before
        // and after each test stops one test's Facebook account from turning a later login_button
        // tap into onSuccess instead of onCancel.
        FacebookSdk.setTestAccount(null, null, null);
    }

    @Test
    public void emailSignInStoresTheProfileAndOpensLanguage() {
        NewsServer.User ravi = server.addUser("ravi@example.com", "password1", "Ravi");
        Signin signin = openSignin();
        signIn(signin, "ravi@example.com", "password1");

        assertEquals(ravi.accessToken, prefs().getString("access_token", ""));
        assertEquals(ravi.id, prefs().getString("user_id", ""));
        assertEquals("Ravi", prefs().getString("username", ""));
        assertEquals("2", prefs().getString("user_type", ""));
        assertTrue(String.valueOf(host.top()), host.top() instanceof Language);
    }

    @Test
    public void wrongPasswordIsRefusedAndAGuestSigningInGoesToLanding() {
        NewsServer.User ravi = server.addUser("ravi@example.com", "password1", "Ravi");
        Signin signin = openSignin();
        signIn(signin, "ravi@example.com", "password2");
        // A refused sign-in stores no token and leaves the same Signin instance on top, so the
        // second attempt below reuses its filled-in fields.
        assertEquals("Invalid email or password", toast());
        assertEquals("", prefs().getString("access_token", ""));
        assertSame(signin, host.top());

        // With not_login set to "0" beforehand, the same successful sign-in is expected to open
        // Landing rather than Language.
        prefs().edit().putString("not_login", "0").commit();
        signIn(signin, "ravi@example.com", "password1");
        assertEquals(ravi.accessToken, prefs().getString("access_token", ""));
        assertTrue(host.top() instanceof Landing);
    }

    @Test
    public void facebookSignInFromSignupSendsTheFacebookId() {
        FacebookSdk.setTestAccount("fb-77", "Meera", "meera@example.com");
        host.start(Splash.class);
        tap(host.find(Signup.class).findViewById(R.id.login_button));

        Map<String, String> sent = params("sign_in_update");
        assertEquals("1", sent.get("user_type"));
        assertEquals("fb-77", sent.get("facebook_id"));
        NewsServer.User meera = server.userByEmail("meera@example.com");
        assertEquals("fb-77", meera.facebookId);
        assertEquals(meera.accessToken, prefs().getString("access_token", ""));
        assertTrue(String.valueOf(host.top()), host.top() instanceof Language);
    }

    @Test
    public void facebookSignInFromSigninNeedsSomeoneSignedInOnFacebook() {
        Signin signin = openSignin();
        tap(signin.findViewById(R.id.login_button));
        assertNull(params("sign_in_update"));
        assertSame(signin, host.top());

        FacebookSdk.setTestAccount("fb-78", "Kiran", "kiran@example.com");
        // The tap on the same Signin instance now reports onSuccess, because the account was set
        // just before it.
        tap(signin.findViewById(R.id.login_button));
        assertEquals("fb-78", params("sign_in_update").get("facebook_id"));
        assertEquals(server.userByEmail("kiran@example.com").accessToken, prefs().getString("access_token", ""));
    }

    @Test
    public void forgotPasswordMailsARegisteredEmailOnly() {
        server.addUser("ravi@example.com", "password1", "Ravi");
        Signin signin = openSignin();
        forgot(signin, "ravi@example.com");
        assertEquals("Your new password has been mailed to your registered email id.", toast());
        synchronized (server) {
            // Exactly one password request, for the registered address, is expected after the
            // first send.
            assertEquals("[ravi@example.com]", server.passwordRequests.toString());
        }

        // The dialog is opened again from Signin for the second send, and an unknown address gets
        // the "Invalid Email" toast.
        forgot(signin, "nobody@example.com");
        assertEquals("Invalid Email", toast());
    }

    /** Launcher, then Signup's sign-in link. */
    private Signin openSignin() {
        host.start(Splash.class);
        // Splash leads to Signup, and Signup's text_signin link opens Signin.
        tap(host.find(Signup.class).findViewById(R.id.text_signin));
        return host.find(Signin.class);
    }

    private void signIn(Signin signin, String email, String password) {
        type(signin.findViewById(R.id.edit_email), email);
        type(signin.findViewById(R.id.edit_pass), password);
        tap(signin.findViewById(R.id.btn_signin));
    }

    private void forgot(Activity signin, String email) {
        tap(signin.findViewById(R.id.text_forgot));
        Forgotpassword dialog = host.find(Forgotpassword.class);
        type(dialog.findViewById(R.id.edit_email), email);
        tap(dialog.findViewById(R.id.button_send));
    }

    /**
     * Returns the parameters of the most recent request the server recorded for that endpoint, or
     * null when the endpoint was never called.
     */
    private Map<String, String> params(String endpoint) {
        synchronized (server) {
            return server.lastParams.get(endpoint);
        }
    }
}
