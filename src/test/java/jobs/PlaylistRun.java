/*
 * Shared steps for the playlist tests, built on AppRun. A user is signed in, the app starts from
 * Splash and the Playlists row of Landing's drawer is tapped. Rows are reached by laying lists out
 * and scrolling as needed, and row menus are driven through the latest popup window. A long press
 * is sent as raw touch events. Backend setup goes through plain form posts to the test server,
 * which is how playlists are made without the UI.
 */
package jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import Alvitra.fragments.Playlists;

import com.zenritor.radiyo.Add_Playlist;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Splash;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.AppRun;
import server.NewsServer;

/** Helpers of the playlist job tests: the drawer's Playlists row, list rows, long press, menus. */
public abstract class PlaylistRun extends AppRun {

    /** Signs the user in, starts the app from the launcher and taps the drawer's Playlists row. */
    Landing openPlaylists(NewsServer.User u) {
        signedIn(u);
        host.start(Splash.class);
        Landing l = (Landing) host.top();
        // Drawer position 4 is the Playlists row.
        drawerRow(4);
        return l;
    }

    void drawerRow(int position) {
        // This holder is null if that position is not laid out, and the tap would then fail with a
        // NullPointerException.
        RecyclerView.ViewHolder vh = Landing.mRecyclerView.findViewHolderForAdapterPosition(position);
        tap(vh.itemView.findViewById(R.id.tittle_lay));
    }

    void create(Landing l, String name) {
        tap(l.findViewById(R.id.add_button));
        Add_Playlist add = (Add_Playlist) host.top();
        type(add.findViewById(R.id.edit_play), name);
        tap(add.findViewById(R.id.button_create));
    }

    /** A finger held on the view past the long-press time, then lifted. */
    Dialog longPress(View v) {
        // Down and up share one down time and are 1000 ms apart. The looper is idled in between so
        // the long-press callback fires while the finger is still down, and the newest dialog must
        // then be showing.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        host.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** The rows a user sees, laid out. */
    static View row(ListView list, int i) {
        laidOut(list);
        // Rows outside the visible range are scrolled into view first. The child index is offset
        // by the first visible position: with position 3 first on screen, index 5 is child 2.
        if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
            list.setSelection(i);
            laidOut(list);
        }
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    static void laidOut(View v) {
        // Idles in 20 ms steps until no layout is pending, so children exist and match the adapter
        // before they are read.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (v.isLayoutRequested());
    }

    List<String> names() {
        List<String> out = new ArrayList<>();
        ListView list = Playlists.list_playlist;
        // Laying out from row 0 means the names are those of the rows on screen from the top; rows
        // off screen are not read.
        row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i).findViewById(R.id.text_tittlee)));
        return out;
    }

    /** What another of the user's devices would do: create a playlist through the backend. */
    String makePlaylist(NewsServer.User u, String name) throws Exception {
        String reply = post("create_playlist_folder", "access_token", u.accessToken, "playlist_name", name);
        // Keeps only the digits after "playlist_id" with or without quotes:
        // ..."playlist_id":"42"... gives "42". If nothing matches, replaceAll returns the whole
        // reply unchanged.
        return reply.replaceAll(".*\"playlist_id\":\"?(\\d+).*", "$1");
    }

    /** Picks a row menu's item as a user does: opens the menu and taps the item with this title. */
    void menu(View options, String title) {
        tap(options);
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = list(w.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by their toString text, and every match is clicked with a null
            // view. If no title matches, nothing happens besides the settle.
            if (items.getAdapter().getItem(i).toString().equals(title)) items.performItemClick(null, i, i);
        }
        host.settle();
    }

    /**
     * Depth-first search for the first ListView under v, or null when there is none.
     */
    static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = list(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    String post(String endpoint, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // kv alternates keys and values, so an odd length throws ArrayIndexOutOfBoundsException.
        // Only values are URL-encoded: ("name", "a b") gives name=a+b.
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a
        // refused request fails the calling test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
