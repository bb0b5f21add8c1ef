package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for the app under Robolectric: the network, location and permissions a
 * device has, launching the activities the app starts (and handing results back), and waiting for
 * the app's background tasks. Used by the start command and the tests.
 */
public class Host {

    /** Intents the app started that no activity of its own answers (browser, market, share...). */
    public final List<Intent> outside = new ArrayList<>();
    private final List<Screen> stack = new ArrayList<>();

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity parent;
        int requestCode;
        boolean paused;
    }

    public Host() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        network(true);
    }

    /** A connected Wi-Fi network, or none. */
    public static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        setNetwork(cm, ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        setNetwork(cm, ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
    }

    private static void setNetwork(ConnectivityManager cm, int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadowOf(cm).setNetworkInfo(type, info);
    }

    /** The device's position, as its GPS provider last reported it. */
    public static void location(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /** Launches an activity as the system does and runs until the app is quiet. */
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = launch(cls, intent, null, -1);
        settle();
        return a;
    }

    public <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private <T extends Activity> T launch(Class<T> cls, Intent intent, Activity parent, int requestCode) {
        if (!stack.isEmpty()) {
            Screen below = stack.get(stack.size() - 1);
            if (!below.paused && !below.controller.get().isFinishing()) {
                below.controller.pause();
                below.paused = true;
            }
        }
        Screen s = new Screen();
        s.parent = parent;
        s.requestCode = requestCode;
        s.controller = Robolectric.buildActivity(cls, intent);
        stack.add(s);
        s.controller.setup();
        return cls.cast(s.controller.get());
    }

    /** The activity on top: the one a user sees. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The topmost running activity of a class, or null. */
    public <T extends Activity> T find(Class<T> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            if (cls.isInstance(a)) return cls.cast(a);
        }
        return null;
    }

    /** Presses Back on the top activity. */
    public void back() {
        top().onBackPressed();
        settle();
    }

    /** Runs the app until its tasks are done, its started screens are up and finished ones gone. */
    public void settle() {
        await(() -> true);
    }

    /** Runs the app (as settle does) until the condition holds; fails after 10 seconds. */
    public void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            boolean moved = step();
            if (!moved && quiet() && condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) {
                if (condition.getAsBoolean()) return;
                throw new AssertionError("the app did not reach the expected state; on top: " + top());
            }
            if (!moved) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static boolean quiet() {
        // A task handed to a worker that has not picked it up yet shows as neither active nor
        // queued: the pool must stay quiet for a while.
        for (int i = 0; i < 3; i++) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            if (pool.getActiveCount() != 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle()) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    /** One round of the system's work; true when something happened. */
    private boolean step() {
        boolean moved;
        // Workers post their results through the main queue's lock; held here, a screen a worker
        // started is up before a result it posted after that is delivered.
        synchronized (Looper.getMainLooper().getQueue()) {
            moved = launchStarted();
            if (!moved) {
                shadowOf(Looper.getMainLooper()).idle();
                moved = launchStarted();
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            Activity a = s.controller.get();
            if (!a.isFinishing()) continue;
            moved = true;
            stack.remove(i);
            boolean wasTop = i == stack.size();
            if (!s.paused) s.controller.pause();
            s.controller.stop().destroy();
            if (s.parent != null && s.requestCode >= 0 && !s.parent.isDestroyed()) {
                shadowOf(s.parent).callOnActivityResult(s.requestCode, shadowOf(a).getResultCode(),
                        shadowOf(a).getResultIntent());
            }
            if (wasTop && !stack.isEmpty() && stack.get(stack.size() - 1).paused) {
                stack.get(stack.size() - 1).paused = false;
                stack.get(stack.size() - 1).controller.resume();
            }
        }
        return moved;
    }

    /** Launches the activities the app started; true when there were any. */
    private boolean launchStarted() {
        boolean moved = false;
        Activity top = top();
        if (top != null) {
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult r;
            while ((r = shadowOf(top).getNextStartedActivityForResult()) != null) {
                started.add(0, r);
            }
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult next : started) {
                moved = true;
                Class<? extends Activity> cls = appActivity(next.intent);
                if (cls == null) {
                    outside.add(next.intent);
                    continue;
                }
                if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    for (Screen s : stack) {
                        if (!s.controller.get().isFinishing()) s.controller.get().finish();
                    }
                }
                launch(cls, next.intent, top, next.requestCode);
            }
        }
        return moved;
    }

    private static Class<? extends Activity> appActivity(Intent intent) {
        if (intent.getComponent() == null) return null;
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The texts a user sees in a view tree, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0) t = ((TextView) v).getHint();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
