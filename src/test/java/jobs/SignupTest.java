package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenritor.radiyo.Language;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Signup;
import com.zenritor.radiyo.Splash;

import org.junit.Test;

import host.AppRun;
import server.NewsServer;

public class SignupTest extends AppRun {

    @Test
    public void emailSignUpStoresTheAccountAndOpensLanguage() {
        host.start(Splash.class);
        Signup signup = host.find(Signup.class);
        type(signup.findViewById(R.id.edit_name), "Asha");
        type(signup.findViewById(R.id.edit_email), "asha@example.com");
        type(signup.findViewById(R.id.edit_pass), "secret123");
        tap(signup.findViewById(R.id.btn_signup));

        NewsServer.User user = server.userByEmail("asha@example.com");
        assertEquals(user.accessToken, prefs().getString("access_token", ""));
        assertEquals(user.id, prefs().getString("user_id", ""));
        assertEquals("Asha", prefs().getString("username", ""));
        assertEquals("1", prefs().getString("not_login", ""));
        assertTrue(host.top() instanceof Language);
    }
}
