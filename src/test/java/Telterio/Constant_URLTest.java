package Telterio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Constant_URLTest {

    private Activity activity;
    private ShadowConnectivityManager connectivity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        network(ConnectivityManager.TYPE_WIFI, "WIFI", false);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
    }

    private void network(int type, String typeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        connectivity.setNetworkInfo(type, info);
    }

    @Test
    public void aConnectedWifiOrMobileNetworkCounts() {
        network(ConnectivityManager.TYPE_WIFI, "wifi", true);
        assertTrue(Constant_URL.isNetworkAvailable(activity));

        network(ConnectivityManager.TYPE_WIFI, "WIFI", false);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
        assertTrue(Constant_URL.isNetworkAvailable(activity));
    }

    @Test
    public void otherTypesOrNoConnectionDoNotCount() {
        assertFalse(Constant_URL.isNetworkAvailable(activity));
        network(ConnectivityManager.TYPE_ETHERNET, "ETHERNET", true);
        assertFalse(Constant_URL.isNetworkAvailable(activity));
    }

    @Test
    public void aContextThatIsNotAnActivityReportsNoNetwork() {
        network(ConnectivityManager.TYPE_WIFI, "WIFI", true);
        assertFalse(Constant_URL.isNetworkAvailable(RuntimeEnvironment.getApplication()));
    }
}
