/*
 * Covers a playlist's own screen and the screens that change what it holds: playing through its
 * rows, each row's menu, follow and profile links, picking news for it, adding a feed item to
 * chosen playlists, edit-mode deletion and failed replies. Each test makes two server users; me
 * owns the playlists and poster authors every story. Setup mostly goes straight to the backend
 * through post and makePlaylist, and then the UI is driven from the launcher. Rows are read
 * through the static lists and adapters on Inside_playlist and the helpers in PlaylistRun.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import Alvitra.fragments.Inner_fragment;
import Alvitra.fragments.Playlists;

import com.zenritor.radiyo.AddtoPlaylist;
import com.zenritor.radiyo.Inside_playlist;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.Play_list_all;
import com.zenritor.radiyo.Profile_Activity;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Share;
import com.zenritor.radiyo.Splash;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.NewsServer;

/** Jobs 28-30: a playlist's news (open, play, menu, follow), picking its news, adding news to playlists. */
public class PlaylistNewsTest extends PlaylistRun {

    /**
     * me is the signed-in owner of every playlist these tests make; poster is the author that
     * news() gives each story.
     */
    NewsServer.User me, poster;

    @Before
    public void people() {
        // news_array is static on Inside_playlist, so rows from an earlier test would otherwise
        // still be in it when the screen opens.
        Inside_playlist.news_array.clear();
        me = server.addUser("a@x.com", "secret123", "Asha");
        poster = server.addUser("p@x.com", "secret123", "Poster");
    }

    @Test
    public void openedPlaylistPlaysPausesResumesAndMovesOn() throws Exception {
        NewsServer.News one = news("First story"), two = news("Second story");
        String pl = makePlaylist(me, "Morning");
        // Stories are added through the backend in this order, and the screen lists them the same
        // way: First, then Second.
        post("add_to_playlist", "access_token", me.accessToken, "news_id", one.id, "playlist_id", pl);
        post("add_to_playlist", "access_token", me.accessToken, "news_id", two.id, "playlist_id", pl);
        openPlaylist();
        ListView list = Inside_playlist.list_news;
        assertEquals(List.of("First story", "Second story"), titles(list));

        // The same play button toggles: the first tap starts, the second pauses and the third
        // resumes.
        tap(row(list, 0).findViewById(R.id.btn_play));
        // The player is read from the adapter's private field "player" by reflection, because the
        // adapter exposes no accessor for it.
        MediaPlayer player = ReflectionHelpers.getField(Inside_playlist.adp_inside, "player");
        assertTrue(player.isPlaying());
        // One second of main-looper time moves playback forward; the check of at least 1000 ms
        // after resuming shows play went on from the paused point rather than from zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(row(list, 0).findViewById(R.id.btn_play));
        assertFalse(player.isPlaying());
        tap(row(list, 0).findViewById(R.id.btn_play));
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 1000);

        // Five more seconds runs past the first story's audio, so the adapter goes on to the next
        // row. The first row's check flag is back to "0", the second's is "2", and the player
        // field is read again so the assertion concerns whatever player the adapter holds now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.settle();
        assertEquals("0", Inside_playlist.news_array.get(0).getCheck());
        assertEquals("2", Inside_playlist.news_array.get(1).getCheck());
        player = ReflectionHelpers.getField(Inside_playlist.adp_inside, "player");
        assertTrue(player.isPlaying());
    }

    @Test
    public void playlistRowSharesDownloadsFollowsAndOpensThePoster() throws Exception {
        NewsServer.News one = news("First story");
        String pl = makePlaylist(me, "Morning");
        post("add_to_playlist", "access_token", me.accessToken, "news_id", one.id, "playlist_id", pl);
        openPlaylist();
        View r = row(Inside_playlist.list_news, 0);

        // Share hands its data through preferences: "desc" holds the headline and "url" holds the
        // news id.
        menu(r.findViewById(R.id.btn_options), "Share");
        assertTrue(host.top() instanceof Share);
        assertEquals("First story", prefs().getString("desc", ""));
        assertEquals(one.id, prefs().getString("url", ""));
        host.back();

        // Download writes exactly one file into the Radiyo folder of external storage, and its
        // content is the two bytes {7, 8} that news() gave the story.
        menu(r.findViewById(R.id.btn_options), "Download");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Radiyo").listFiles();
        assertEquals(1, saved.length);
        assertEquals(List.of((byte) 7, (byte) 8), bytes(Files.readAllBytes(saved[0].toPath())));

        // The server's following set is read under its lock.
        tap(r.findViewById(R.id.img_follow));
        synchronized (server) {
            assertTrue(me.following.contains(poster.id));
        }
        // The poster's avatar area opens Profile_Activity with the poster's id in the "user_id"
        // extra.
        tap(r.findViewById(R.id.ripple_profile));
        assertEquals(poster.id, host.top().getIntent().getStringExtra("user_id"));
        assertTrue(host.top() instanceof Profile_Activity);
    }

    @Test
    public void pickingNewsSetsThePlaylistsContents() throws Exception {
        List<NewsServer.News> all = new ArrayList<>();
        // Twelve stories are more than one picker page of 10, so reaching the last two needs a
        // second page.
        for (int i = 1; i <= 12; i++) all.add(news("Story " + i));
        String pl = makePlaylist(me, "Morning");
        post("add_to_playlist", "access_token", me.accessToken, "news_id", all.get(0).id, "playlist_id", pl);
        Inside_playlist in = openPlaylist();
        tap(in.findViewById(R.id.add_button));
        Play_list_all pick = (Play_list_all) host.top();
        ListView list = list(pick.findViewById(R.id.list_news));
        assertEquals(10, rows(list));
        // Selecting and laying out row 9, the last of the first page, makes the picker fetch the
        // next page; after settling it holds all 12.
        list.setSelection(9);
        row(list, 9);
        host.settle();
        assertEquals(12, rows(list));
        // The picker starts with the ids already in the playlist, here only Story 1, marked as
        // selected.
        assertEquals(List.of(all.get(0).id), Play_list_all.selected);

        // The picker lists newest first, so row 11 is Story 1, the first story made, and its menu
        // works on that story.
        View last = row(list, 11);
        assertEquals("Story 1", text(last.findViewById(R.id.text_tittle)));
        menu(last.findViewById(R.id.btn_options), "Share");
        assertEquals("Story 1", prefs().getString("desc", ""));
        host.back();

        // Row 0 is Story 12; picking it and saving sends the playlist back to Inside_playlist.
        tap(row(list, 0).findViewById(R.id.btn_select));
        tap(pick.findViewById(R.id.button_save));
        assertTrue(host.top() instanceof Inside_playlist);
        // The reply is rebuilt inserting each item at index 0 (Play_list_all:330): shown newest pick first.
        assertEquals(List.of("Story 12", "Story 1"), titles(Inside_playlist.list_news));
        synchronized (server) {
            // The server keeps ids in the order they were added: Story 1 from setup, then Story 12
            // from the pick.
            assertEquals(List.of(all.get(0).id, all.get(11).id), server.playlists.get(pl).newsIds);
        }
    }

    @Test
    public void feedRowMenuAddsTheNewsToChosenPlaylists() throws Exception {
        NewsServer.News one = news("First story");
        // Playlists are listed newest first, so with Morning, Evening and Night made in that
        // order, rows 1 and 2 are Evening (b) and Morning (a), and Night receives nothing.
        String a = makePlaylist(me, "Morning"), b = makePlaylist(me, "Evening");
        makePlaylist(me, "Night");
        signedIn(me);
        host.start(Splash.class);
        menu(row(feed(), 0).findViewById(R.id.btn_options), "Add to playlist");
        AddtoPlaylist add = (AddtoPlaylist) host.top();
        ListView list = list(add.findViewById(R.id.list_playlist));
        tap(row(list, 1).findViewById(R.id.img_sel));
        tap(row(list, 2).findViewById(R.id.img_sel));
        tap(add.findViewById(R.id.button_save));
        assertEquals("Added to playlist successfully", toast());
        assertTrue(host.top() instanceof Landing);
        synchronized (server) {
            assertEquals(List.of(one.id), server.playlists.get(a).newsIds);
            assertEquals(List.of(one.id), server.playlists.get(b).newsIds);
        }
    }

    @Test
    public void refusalsWhenNothingIsPickedOrTheNewsIsGone() throws Exception {
        NewsServer.News one = news("First story");
        makePlaylist(me, "Morning");
        makePlaylist(me, "Empty");
        // With Morning made before Empty, row 0 of the newest-first list is Empty, so its screen
        // shows the empty view.
        openPlaylists(me);
        tap(row(Playlists.list_playlist, 0).findViewById(R.id.main_lay));
        assertTrue(shown(Inside_playlist.empty_lay));
        tap(host.top().findViewById(R.id.add_button));
        View pick = row(list(host.top().findViewById(R.id.list_news)), 0).findViewById(R.id.btn_select);
        // The second tap on the same select button undoes the first, so save finds nothing picked
        // and the picker stays on top.
        tap(pick);
        tap(pick);
        tap(host.top().findViewById(R.id.button_save));
        assertEquals("Please select a news...", toast());
        assertTrue(host.top() instanceof Play_list_all);

        // Restarting from the launcher brings the Trending feed back for the add-to-playlist path.
        host.start(Splash.class);
        menu(row(feed(), 0).findViewById(R.id.btn_options), "Add to playlist");
        tap(host.top().findViewById(R.id.button_save));
        assertEquals("Please select a playlist !!!", toast());
        tap(row(list(host.top().findViewById(R.id.list_playlist)), 0).findViewById(R.id.img_sel));
        synchronized (server) {
            // The story is marked deleted after a playlist was picked, so the save itself meets
            // the deleted-news reply and returns to Landing.
            one.deleted = true;
        }
        tap(host.top().findViewById(R.id.button_save));
        assertEquals("Oops it seems that this news has been deleted by owner...", toast());
        assertTrue(host.top() instanceof Landing);
    }

    @Test
    public void editModeDeletesThePickedRowsThenTheLast() throws Exception {
        NewsServer.News one = news("First story"), two = news("Second story"), three = news("Third story");
        String pl = makePlaylist(me, "Morning");
        for (NewsServer.News n : List.of(one, two, three)) {
            post("add_to_playlist", "access_token", me.accessToken, "news_id", n.id, "playlist_id", pl);
        }
        Inside_playlist in = openPlaylist();
        ListView list = Inside_playlist.list_news;
        View edit = in.findViewById(R.id.button_edit);
        assertTrue(shown(edit));
        tap(edit);
        // Row 1 is the Second story; deleting it leaves First and Third, both on screen and on the
        // server.
        tap(row(list, 1).findViewById(R.id.btn_select));
        tap(in.findViewById(R.id.button_delete));
        assertTrue(host.top() instanceof Inside_playlist);
        assertEquals(List.of("First story", "Third story"), titles(list));
        synchronized (server) {
            assertEquals(List.of(one.id, three.id), server.playlists.get(pl).newsIds);
        }

        // The second round deletes both remaining rows. The screen then shows its empty view and
        // hides both the edit and delete buttons.
        tap(edit);
        tap(row(list, 0).findViewById(R.id.btn_select));
        tap(row(list, 1).findViewById(R.id.btn_select));
        tap(in.findViewById(R.id.button_delete));
        assertTrue(host.top() instanceof Inside_playlist);
        assertTrue(shown(Inside_playlist.empty_lay));
        assertFalse(shown(edit) || shown(in.findViewById(R.id.button_delete)));
        synchronized (server) {
            assertTrue(server.playlists.get(pl).newsIds.isEmpty());
        }
    }

    @Test
    public void recreatedPlaylistScreenShowsEachRowOnce() throws Exception {
        NewsServer.News one = news("First story");
        String pl = makePlaylist(me, "Morning");
        post("add_to_playlist", "access_token", me.accessToken, "news_id", one.id, "playlist_id", pl);
        // Recreating the screen runs its loading again while the static news_array still exists; a
        // single title shows the reloaded rows did not add to the old ones.
        openPlaylist().recreate();
        host.settle();
        assertEquals(List.of("First story"), titles(Inside_playlist.list_news));
    }

    @Test
    public void failedRequestsCloseTheLoadingScreen() throws Exception {
        for (int i = 1; i <= 12; i++) news("Story " + i);
        makePlaylist(me, "Morning");
        Inside_playlist in = openPlaylist();
        tap(in.findViewById(R.id.add_button));
        Play_list_all pick = (Play_list_all) host.top();
        ListView list = list(pick.findViewById(R.id.list_news));
        // After notJson() the next page request fails with an error toast. Once server.pointApp()
        // is called, scrolling back to the top and down to row 9 again asks for the page anew, and
        // the list reaches 12.
        notJson();
        list.setSelection(9);
        row(list, 9);
        host.settle();
        assertEquals("Oops something went wrong...", toast());
        server.pointApp();
        list.setSelection(0);
        row(list, 0);
        list.setSelection(9);
        row(list, 9);
        host.settle();
        assertEquals(12, rows(list));

        tap(row(list, 0).findViewById(R.id.btn_select));
        // With replies failing again, the save leaves the picker on top. Two backs return to the
        // playlist list, and reopening the playlist still shows Inside_playlist with the error
        // toast instead of a stuck loading screen.
        notJson();
        tap(pick.findViewById(R.id.button_save));
        assertTrue(host.top() instanceof Play_list_all);
        host.back();
        host.back();
        tap(row(Playlists.list_playlist, 0).findViewById(R.id.main_lay));
        assertTrue("on top: " + host.top(), host.top() instanceof Inside_playlist);
        assertEquals("Oops something went wrong...", toast());
    }

    @Test
    public void addToPlaylistWithABadReplyClosesItsLoadingScreen() throws Exception {
        news("First story");
        signedIn(me);
        host.start(Splash.class);
        // Replies fail before the menu item is chosen, so the playlist load behind AddtoPlaylist
        // fails while that screen stays on top.
        notJson();
        menu(row(feed(), 0).findViewById(R.id.btn_options), "Add to playlist");
        assertTrue("on top: " + host.top(), host.top() instanceof AddtoPlaylist);
        assertEquals("Oops something went wrong ...", toast());
    }

    // ---- helpers ----

    NewsServer.News news(String headline) {
        // Every story is by poster, in Sports and English, with the two audio bytes {7, 8} that
        // the Download check later reads back.
        NewsServer.News n = server.addNews(poster, headline, "Sports", "English", new byte[] {7, 8});
        playable(n);
        return n;
    }

    /** From the launcher to the first playlist's screen. */
    Inside_playlist openPlaylist() {
        // Row 0 of the playlist list is the most recently made playlist, which is the only one in
        // most tests.
        openPlaylists(me);
        tap(row(Playlists.list_playlist, 0).findViewById(R.id.main_lay));
        return (Inside_playlist) host.top();
    }

    /** The Trending tab's list on the landing screen. */
    ListView feed() {
        // The decor view may hold more than one ListView, so the Trending one is found by its
        // adapter, Inner_fragment.adp_trend.
        return find(host.top().getWindow().getDecorView(), Inner_fragment.adp_trend);
    }

    /**
     * Depth-first search for the first ListView whose adapter is this exact object. A header or
     * footer wraps the adapter in a HeaderViewListAdapter, so the wrapped adapter is compared.
     * Returns null if none matches.
     */
    static ListView find(View v, Object adapter) {
        if (v instanceof ListView) {
            ListAdapter a = ((ListView) v).getAdapter();
            if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
            if (a == adapter) return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((android.view.ViewGroup) v).getChildAt(i), adapter);
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * Counts the wrapped adapter's items, so header and footer rows are left out: 10 stories plus
     * a footer count as 10.
     */
    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // row() scrolls each index into view first, so titles below the screen are read too.
        for (int i = 0; i < rows(list); i++) out.add(text(row(list, i).findViewById(R.id.text_tittle)));
        return out;
    }

    /**
     * Boxing into a List lets assertEquals compare the bytes by content; two arrays would be
     * compared by identity.
     */
    static List<Byte> bytes(byte[] b) {
        List<Byte> out = new ArrayList<>();
        for (byte x : b) out.add(x);
        return out;
    }
}
