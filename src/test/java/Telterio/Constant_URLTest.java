/*
 * Checks Constant_URL.isNetworkAvailable under Robolectric, with Host.network setting which
 * connections the shadow ConnectivityManager reports.
 */
package Telterio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class Constant_URLTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test starts with Wi-Fi and mobile both disconnected, so a case sets only the
        // network it needs.
        Host.network(false);
    }

    @Test
    public void aConnectedWifiOrMobileNetworkCounts() {
        Host.network(ConnectivityManager.TYPE_WIFI, "wifi", true);
        assertTrue(Constant_URL.isNetworkAvailable(activity));

        // The first assertion passes with the lowercase name "wifi". Wi-Fi is dropped here, so
        // only the mobile network can make the second one pass.
        Host.network(ConnectivityManager.TYPE_WIFI, "WIFI", false);
        Host.network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
        assertTrue(Constant_URL.isNetworkAvailable(activity));
    }

    @Test
    public void otherTypesOrNoConnectionDoNotCount() {
        assertFalse(Constant_URL.isNetworkAvailable(activity));
        Host.network(ConnectivityManager.TYPE_ETHERNET, "ETHERNET", true);
        assertFalse(Constant_URL.isNetworkAvailable(activity));
    }

    @Test
    public void aContextThatIsNotAnActivityReportsNoNetwork() {
        Host.network(ConnectivityManager.TYPE_WIFI, "WIFI", true);
        // Even with Wi-Fi connected, an Application context must give false.
        assertFalse(Constant_URL.isNetworkAvailable(RuntimeEnvironment.getApplication()));
    }
}
