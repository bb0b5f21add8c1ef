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
    /**
     * Bottom to top: the last entry is the screen a user sees.
     */
    private final List<Screen> stack = new ArrayList<>();
    /** The activity launched last; its shadow reads the intents the app started. */
    private Activity last;
    /**
     * Holds (true) or lets go (false) the replies of the app's server. On a device a screen that
     * is started comes up before the reply to a request sent just then; the host holds replies
     * while it works on screens (whose lifecycle calls run the main thread) and lets them go once
     * the started screens are up.
     */
    public java.util.function.Consumer<Boolean> holdReplies = held -> { };

    /**
     * parent and requestCode route the result when this screen finishes; -1 means it was not
     * started for a result. paused records a pause done by the host, so the screen is resumed only
     * once.
     */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity parent;
        int requestCode;
        boolean paused;
    }

    public Host() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the app's runtime permission checks pass.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Wi-Fi connected, mobile disconnected.
        network(true);
        // AppCompat's TintResources load XML drawables through the system class loader, which on a
        // device holds the framework but here does not; the framework's spinner drawable is loaded
        // once through the app's loader so its class is known (DrawableInflater caches it).
        new android.widget.ProgressBar(app);
    }

    /** A connected Wi-Fi network, or none. */
    public static void network(boolean connected) {
        network(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        // Mobile is disconnected explicitly, so Wi-Fi alone decides.
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
    }

    /** A network of a type and type name, connected or not. */
    public static void network(int type, String name, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Subtype 0 and marked available. Only the connected flag changes between calls.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Set by reflection because newInstance takes no type name. getTypeName returns this.
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadowOf(cm).setNetworkInfo(type, info);
    }

    /** The device's position, as its GPS provider last reported it. */
    public static void location(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Enabled so that isProviderEnabled is true for GPS and its last known location is read.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        // Makes this the GPS provider's last known location.
        shadowOf(lm).simulateLocation(l);
    }

    /** Launches an activity as the system does and runs until the app is quiet. */
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        // No parent and request code -1, so no result is delivered when this screen finishes.
        T a = launch(cls, intent, null, -1);
        settle();
        return a;
    }

    public <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private <T extends Activity> T launch(Class<T> cls, Intent intent, Activity parent, int requestCode) {
        // Replies are held before any lifecycle call runs the main thread.
        holdReplies.accept(true);
        if (!stack.isEmpty()) {
            Screen below = stack.get(stack.size() - 1);
            // A screen that is already paused or finishing is not paused again.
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
        // last is set before setup, so activities started during onCreate to onResume are read
        // from this screen's shadow.
        last = s.controller.get();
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
        holdReplies.accept(true);
        // Called directly on the activity. settle then handles a finish or a start that it causes.
        top().onBackPressed();
        settle();
    }

    /** Runs the app until its tasks are done, its started screens are up and finished ones gone. */
    public void settle() {
        await(() -> true);
    }

    /** Runs the app (as settle does) until the condition holds; fails after a minute (the first run of a test JVM loads slowly). */
    public void await(BooleanSupplier condition) {
        // 60000 ms from the first call.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            boolean moved = step();
            // Quiet three times, moments apart: a task being handed to a worker thread is briefly
            // neither queued nor active.
            if (!moved && quiet() && condition.getAsBoolean() && quietAfterPause()) return;
            if (System.currentTimeMillis() > end) {
                System.err.println("host: the app is still busy after a minute; on top: " + top());
                // At the deadline a busy app still passes if the condition already holds. A
                // warning is printed instead of a failure.
                if (condition.getAsBoolean()) return;
                throw new AssertionError("the app did not reach the expected state; on top: " + top());
            }
            if (!moved) {
                try {
                    // Sleeps only when nothing moved, so a run of pending work is handled without
                    // delay.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static boolean quietAfterPause() {
        // Two more checks 10 ms apart. With the one in await, that makes three quiet readings.
        for (int i = 0; i < 2; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (!quiet()) return false;
        }
        return true;
    }

    private static boolean quiet() {
        // Only this pool and the main looper are checked. Work on any other executor or thread
        // goes unseen.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** One round of the system's work; true when something happened. */
    private boolean step() {
        // The system launches a started activity as soon as the main thread is free, so before a
        // task's reply (posted to the main thread) is handled: run the main thread's messages one
        // at a time, launching what was started in between.
        boolean moved = false;
        while (true) {
            // Started screens are launched before each main-thread message, so a screen comes up
            // before a reply that is already queued.
            moved |= launchStarted();
            if (shadowOf(Looper.getMainLooper()).isIdle()) break;
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Walks from the top down, so removing entry i does not shift the entries still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            Activity a = s.controller.get();
            if (!a.isFinishing()) continue;
            moved = true;
            holdReplies.accept(true);
            stack.remove(i);
            // After the removal, i equals the size only if the screen was on top.
            boolean wasTop = i == stack.size();
            // Paused only if the host has not paused it already, then stopped and destroyed.
            if (!s.paused) s.controller.pause();
            s.controller.stop().destroy();
            // A result goes back only for a request code of 0 or more and to a parent that is
            // still alive. Without setResult, the result code is RESULT_CANCELED.
            if (s.parent != null && s.requestCode >= 0 && !s.parent.isDestroyed()) {
                shadowOf(s.parent).callOnActivityResult(s.requestCode, shadowOf(a).getResultCode(),
                        shadowOf(a).getResultIntent());
            }
            // The screen below is resumed only when the top one left and the host had paused it.
            if (wasTop && !stack.isEmpty() && stack.get(stack.size() - 1).paused) {
                stack.get(stack.size() - 1).paused = false;
                stack.get(stack.size() - 1).controller.resume();
            }
        }
        return moved;
    }

    /** Launches the activities the app started, then lets the server's replies go; true when there were any. */
    private boolean launchStarted() {
        boolean moved = false;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult r;
        // Also when every screen has finished: a finished one may have started the next.
        while (last != null && (r = shadowOf(last).getNextStartedActivityForResult()) != null) {
            // Each entry read is inserted at the front, so the list ends up in reverse of the
            // order it was read.
            started.add(0, r);
        }
        // Read once, so every screen started in this round gets the same parent: the screen that
        // was on top before them.
        Activity top = top();
        for (ShadowActivity.IntentForResult next : started) {
            moved = true;
            Class<? extends Activity> cls = appActivity(next.intent);
            if (cls == null) {
                outside.add(next.intent);
                continue;
            }
            // CLEAR_TASK finishes every screen now in the stack. step removes them on its next
            // pass.
            if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (Screen s : stack) {
                    if (!s.controller.get().isFinishing()) s.controller.get().finish();
                }
            }
            launch(cls, next.intent, top, next.requestCode);
        }
        if (!moved) {
            // Replies are let go only in a round that launched nothing.
            holdReplies.accept(false);
        }
        return moved;
    }

    private static Class<? extends Activity> appActivity(Intent intent) {
        // Implicit intents have no component and go to outside.
        if (intent.getComponent() == null) return null;
        try {
            // A component that is not a class here also goes to outside.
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
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty text falls back to the hint, which may be null.
            if (t.length() == 0) t = ((TextView) v).getHint();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
