/*
 * Covers the Playlists screen opened from the drawer: listing a user's playlists or the empty
 * view, error and leave-early handling of the loading dialog, creating and deleting playlists, and
 * refusals for empty names and guests. The tests set up playlists through the backend, drive the
 * screen through PlaylistRun's helpers, and check both what is shown and what the server holds.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import Alvitra.fragments.Playlists;

import com.zenritor.radiyo.Add_Playlist;
import com.zenritor.radiyo.Inside_playlist;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.LoadingDialog;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Splash;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.NewsServer;

/** Jobs 25-27: the Playlists screen from the drawer, creating and deleting playlists. */
public class PlaylistsTest extends PlaylistRun {

    @Test
    public void listShowsTheUsersPlaylistsOrTheEmptyView() throws Exception {
        NewsServer.User u = server.addUser("a@x.com", "secret123", "Asha");
        makePlaylist(u, "Morning");
        makePlaylist(u, "Evening");
        openPlaylists(u);
        // Evening was made after Morning and is listed first, so the list runs newest first.
        assertEquals(List.of("Evening", "Morning"), names());
        assertFalse(shown(Playlists.empty_lay));

        // A second user with no playlists gets the empty view, and the list itself is hidden.
        openPlaylists(server.addUser("c@x.com", "secret123", "Cy"));
        assertTrue(shown(Playlists.empty_lay));
        assertFalse(shown(Playlists.list_playlist));
    }

    @Test
    public void aRefusedListClosesTheLoadingAndSaysSo() {
        NewsServer.User u = server.addUser("a@x.com", "secret123", "Asha");
        synchronized (server) {
            // With the user gone from the server, the app's playlist request is refused, yet
            // Landing stays on top with an error toast.
            server.users.remove(u.id);
        }
        openPlaylists(u);
        assertTrue("on top: " + host.top(), host.top() instanceof Landing);
        assertEquals("Oops something went wrong...", toast());
    }

    @Test
    public void leavingPlaylistsBeforeTheirReplyClosesTheLoading() throws Exception {
        NewsServer.User u = server.addUser("a@x.com", "secret123", "Asha");
        makePlaylist(u, "Morning");
        signedIn(u);
        host.start(Splash.class);
        Landing l = (Landing) host.top();
        // The reply waits until the user, with the loading dialog up, has gone on to Settings.
        boolean[] left = {false};
        // server.held starts true so the reply is held. The host calls this hook with a held flag.
        // The first time the flag is false while LoadingDialog is on top, it taps drawer row 5,
        // runs pending fragment transactions and a second of looper time. From then on it passes
        // the flag through to server.held.
        server.held = true;
        host.holdReplies = held -> {
            if (!held && !left[0] && host.top() instanceof LoadingDialog) {
                left[0] = true;
                Landing.mRecyclerView.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tittle_lay).performClick();
                l.getSupportFragmentManager().executePendingTransactions();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            if (left[0]) server.held = held;
        };
        drawerRow(4);
        // left[0] proves the hook actually moved the user on before the reply arrived.
        assertTrue(left[0]);
        assertTrue("on top: " + host.top(), host.top() instanceof Landing);
    }

    @Test
    public void createPutsTheNewPlaylistAtTheTop() {
        NewsServer.User u = server.addUser("a@x.com", "secret123", "Asha");
        Landing l = openPlaylists(u);
        create(l, "Drive");
        assertTrue("on top: " + host.top(), host.top() instanceof Landing);
        assertEquals(List.of("Drive"), names());
        assertFalse(shown(Playlists.empty_lay));
        // The padded name comes out trimmed as "Walk" and sits above "Drive".
        create(l, "  Walk ");
        assertEquals(List.of("Walk", "Drive"), names());
        synchronized (server) {
            assertEquals(2, server.playlists.size());
            for (NewsServer.Playlist p : server.playlists.values()) assertEquals(u, p.owner);
        }
    }

    @Test
    public void deleteRemovesTheRowOnTheServerToo() throws Exception {
        NewsServer.User u = server.addUser("a@x.com", "secret123", "Asha");
        String morning = makePlaylist(u, "Morning");
        makePlaylist(u, "Evening");
        openPlaylists(u);
        // Row 0 is Evening, the newer of the two, so confirming leaves only Morning. The long
        // press must not also open the playlist.
        Dialog confirm = longPress(row(Playlists.list_playlist, 0).findViewById(R.id.main_lay));
        assertNull("the long press opened the playlist too", host.find(Inside_playlist.class));
        tap(confirm.findViewById(R.id.button_check));
        assertEquals(List.of("Morning"), names());
        synchronized (server) {
            assertEquals(List.of(morning), new ArrayList<>(server.playlists.keySet()));
        }
        tap(longPress(row(Playlists.list_playlist, 0).findViewById(R.id.main_lay)).findViewById(R.id.button_check));
        assertTrue(shown(Playlists.empty_lay));
        synchronized (server) {
            assertTrue(server.playlists.isEmpty());
        }
    }

    @Test
    public void guestsAndEmptyNamesAreRefused() {
        NewsServer.User u = server.addUser("a@x.com", "secret123", "Asha");
        Landing l = openPlaylists(u);
        tap(l.findViewById(R.id.add_button));
        Add_Playlist add = (Add_Playlist) host.top();
        // An empty name is refused with a toast, the form stays open and no playlist reaches the
        // server.
        type(add.findViewById(R.id.edit_play), "");
        tap(add.findViewById(R.id.button_create));
        assertEquals("Please enter playlists name...", toast());
        assertTrue(host.top() instanceof Add_Playlist);
        synchronized (server) {
            assertTrue(server.playlists.isEmpty());
        }

        signedIn(u);
        // not_login "0" is the value the guest path stores, so this run behaves as a guest.
        prefs().edit().putString("not_login", "0").commit();
        host.start(Splash.class);
        // Toasts from earlier in the test are cleared so the check below sees only the guest
        // refusal.
        clearToasts();
        drawerRow(4);
        assertEquals("Please Sign in or Sign up to continue radiyo services", toast());
        // The Landing title does not switch to "Playlist" when the guest is refused.
        assertFalse(text(Landing.text_tittle).equals("Playlist"));
    }
}
