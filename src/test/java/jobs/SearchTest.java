/*
 * Robolectric tests for the search screen, opened from the feed's toolbar, and for the details
 * screen opened from a search result. seed adds three items: two by poster in different languages
 * and one by the signed-in user, then fixes a device location and records the class of every
 * activity created, which tells a test whether the loading screen appeared. Helpers open search
 * through the toolbar menu, tap entries of the bottom sheet and of the language or category
 * dialog, and open details by matching a result's news id. Server effects are read under the
 * server's lock, and the static result list and selections in Search are checked directly.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenritor.radiyo.AddtoPlaylist;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.LoadingDialog;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Search;
import com.zenritor.radiyo.Search_deatils;
import com.zenritor.radiyo.Share;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import Models.News_model;
import Telterio.Search_service;
import host.AppRun;
import host.Host;
import server.NewsServer;

public class SearchTest extends AppRun {

    /**
     * me is the signed-in user and poster the owner of two items; both users share one password.
     */
    NewsServer.User me, poster;
    NewsServer.News delhi, cricket, rainbow;
    /** Screens the app created, in order. */
    final List<Class<?>> created = new ArrayList<>();

    @Before
    public void seed() {
        me = server.addUser("me@example.com", "secret123", "Me");
        poster = server.addUser("p@example.com", "secret123", "Poster");
        delhi = server.addNews(poster, "Rain in Delhi", "Sports", "English", "a".getBytes());
        delhi.link = "example.org/rain";
        cricket = server.addNews(poster, "Cricket final tonight", "Sports", "Hindi", "b".getBytes());
        // rainbow belongs to me, which lets the details test check that Report is hidden for the
        // user's own news.
        rainbow = server.addNews(me, "Rainbow seen", "Weather", "English", "c".getBytes());
        signedIn(me);
        Host.location(12.9, 77.6);
        ((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    public void onActivityCreated(Activity a, Bundle b) { created.add(a.getClass()); }
                    public void onActivityStarted(Activity a) { }
                    public void onActivityResumed(Activity a) { }
                    public void onActivityPaused(Activity a) { }
                    public void onActivityStopped(Activity a) { }
                    public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                    public void onActivityDestroyed(Activity a) { }
                });
    }

    /** The feed's Search menu item, tapped on the home screen. */
    private Search openSearch() {
        Landing landing = host.find(Landing.class);
        if (landing == null) {
            landing = host.start(Landing.class);
            host.await(() -> ((Toolbar) host.find(Landing.class).findViewById(R.id.tool_bar)).getMenu().size() > 0);
        }
        Menu menu = ((Toolbar) landing.findViewById(R.id.tool_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if ("Search".contentEquals(menu.getItem(i).getTitle())) ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
        }
        host.settle();
        return host.find(Search.class);
    }

    /**
     * Reads headlines straight from the adapter's items in adapter order, so rows count even when
     * they are not laid out.
     */
    private static List<String> headlines(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((News_model) list.getAdapter().getItem(i)).getHeadline());
        return out;
    }

    /** Taps the bottom sheet's entry with this id, as a finger on its grid cell would. */
    private void sheetItem(int id) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = find(sheet.getWindow().getDecorView(), GridView.class);
        ListAdapter a = grid.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof MenuItem && ((MenuItem) a.getItem(i)).getItemId() == id) {
                grid.performItemClick(a.getView(i, null, grid), i, a.getItemId(i));
            }
        }
        host.settle();
    }

    /**
     * Depth-first search that returns the first view of the class in child order, the root itself
     * included, or null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Picks a row of the language or category dialog. */
    private void dialogRow(int position) {
        // The row view is built from the adapter for the position, so the row need not be on
        // screen to be tapped.
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list_lang);
        tap(rows.getAdapter().getView(position, null, rows).findViewById(R.id.main_lay));
    }

    /**
     * Taps the row of every result whose news id equals n's. If none matches, nothing is tapped
     * and the details lookup can return null.
     */
    private Search_deatils openDetails(Search search, NewsServer.News n) {
        ListView list = search.findViewById(R.id.list_search);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((News_model) list.getAdapter().getItem(i)).getNews_id().equals(n.id)) {
                tap(list.getAdapter().getView(i, null, list).findViewById(R.id.main_lay));
            }
        }
        return host.find(Search_deatils.class);
    }

    @Test
    public void searchFiltersTheFeedByTextLanguageAndCategory() {
        Search search = openSearch();
        ListView list = search.findViewById(R.id.list_search);
        assertTrue(created.contains(LoadingDialog.class));
        // Results are listed in the reverse of the order the items were added, so the last one
        // added comes first.
        assertEquals(List.of("Rainbow seen", "Cricket final tonight", "Rain in Delhi"), headlines(list));

        View text = search.findViewById(R.id.edit_search);
        // Upper-case RAIN still keeps both headlines containing rain, so the text match ignores
        // case, and it drops the cricket item.
        type(text, "RAIN");
        assertEquals(List.of("Rainbow seen", "Rain in Delhi"), headlines(list));

        tap(search.findViewById(R.id.lay_down));
        sheetItem(R.id.cat);
        dialogRow(7); // Weather
        tap(search.findViewById(R.id.lay_down));
        sheetItem(R.id.langu);
        dialogRow(0); // English
        // Right after the category and language are picked, the two rows from the text filter
        // remain. Typing again applies all three filters, and only the Weather item in English is
        // left.
        assertEquals(2, list.getAdapter().getCount());
        type(text, "rain");
        assertEquals(List.of("Rainbow seen"), headlines(list));

        // Clearing brings back all three items.
        tap(search.findViewById(R.id.clear_button));
        assertEquals(3, list.getAdapter().getCount());

        // Closing search resets the static language and category selections to empty strings.
        host.back();
        assertNull(host.find(Search.class));
        assertEquals("", Search.selected);
        assertEquals("", Search.selected_cat);

        // created is cleared so only the second open is counted, and that open must not show the
        // loading screen.
        created.clear();
        openSearch();
        assertFalse(created.contains(LoadingDialog.class));
    }

    @Test
    public void detailsPlayVoteFollowLinkAndClose() {
        Search search = openSearch();
        playable(delhi);
        Search_deatils d = openDetails(search, delhi);
        assertEquals("Rain in Delhi", text(d.findViewById(R.id.text_tittle)));
        assertEquals("Poster", text(d.findViewById(R.id.text_posted)));

        // One play shows as "1 play". Up then down leaves the count at 1, so the second vote does
        // not undo the first.
        tap(d.findViewById(R.id.btn_play));
        assertEquals("1 play", text(d.findViewById(R.id.text_play_count)));
        tap(d.findViewById(R.id.img_up));
        tap(d.findViewById(R.id.img_down));
        assertEquals("1", text(d.findViewById(R.id.text_count)));
        tap(d.findViewById(R.id.img_follow));
        host.await(() -> { synchronized (server) { return me.following.contains(poster.id); } });
        // search_array holds results in list order: index 2 is delhi, and index 1 is cricket,
        // whose follow status changes too because it has the same poster.
        News_model row = Search.search_array.get(2);
        assertEquals("1", row.getFollow_status());
        assertEquals("1", row.getPlay_count());
        assertEquals("1", row.getVote_status());
        assertEquals("1", Search.search_array.get(1).getFollow_status()); // the poster's other item
        synchronized (server) {
            assertEquals(1, delhi.plays);
            assertEquals(1, delhi.voteCount());
        }
        // A second tap unfollows, both on the server and in the cached row.
        tap(d.findViewById(R.id.img_follow));
        host.await(() -> { synchronized (server) { return !me.following.contains(poster.id); } });
        assertEquals("0", row.getFollow_status());

        tap(d.findViewById(R.id.text_link));
        Intent view = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org/rain", view.getDataString());

        // The cross closes details and leaves Search on top.
        tap(d.findViewById(R.id.cross));
        assertTrue(host.top() instanceof Search);
    }

    @Test
    public void detailsLinkWithItsOwnSchemeOpensAsGiven() {
        // A link that already has a scheme is opened unchanged.
        cricket.link = "https://example.org/final";
        Search_deatils d = openDetails(openSearch(), cricket);
        tap(d.findViewById(R.id.text_link));
        assertEquals("https://example.org/final", host.outside.get(host.outside.size() - 1).getDataString());
    }

    @Test
    public void detailsOptionsShareDownloadReportAndPlaylist() throws Exception {
        Search search = openSearch();
        Search_deatils d = openDetails(search, delhi);
        // Each bottom sheet entry is tried in turn: Report files one report for the user, Add
        // opens AddtoPlaylist with the item's id, then back returns to details.
        tap(d.findViewById(R.id.btn_options));
        sheetItem(R.id.menu_Report);
        host.await(() -> { synchronized (server) { return server.reports.size() == 1; } });
        assertEquals(me.id, server.reports.get(0).userId);

        tap(d.findViewById(R.id.btn_options));
        sheetItem(R.id.menu_Add);
        assertEquals(delhi.id, host.find(AddtoPlaylist.class).getIntent().getStringExtra("id"));
        host.back();

        tap(d.findViewById(R.id.btn_options));
        // The download must write one file of one byte, delhi's seeded "a", into the app's folder
        // under external storage, and toast that it has started.
        sheetItem(R.id.menu_down);
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Radiyo");
        host.await(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() == 1);
        assertEquals("Downloading Start", toast());

        tap(d.findViewById(R.id.btn_options));
        // Share opens the Share screen and stores the item id and headline in prefs under url and
        // desc.
        sheetItem(R.id.menu_Share);
        assertTrue(host.top() instanceof Share);
        assertEquals(delhi.id, prefs().getString("url", ""));
        assertEquals("Rain in Delhi", prefs().getString("desc", ""));
    }

    @Test
    public void offlineSearchShowsTheCachedFeed() {
        // The first open caches the feed; with the network off, the second open toasts and still
        // lists the three cached items in the same order.
        openSearch();
        host.back();
        Host.network(false);
        Search search = openSearch();
        assertEquals("Internet Unavailable", toast());
        assertEquals(List.of("Rainbow seen", "Cricket final tonight", "Rain in Delhi"),
                headlines(search.findViewById(R.id.list_search)));
    }

    @Test
    public void detailsGuardsGuestsOwnNewsOfflineAndAColdStart() {
        // As a guest, follow, Report and Add each show the sign-in toast, and none of them opens a
        // screen or reaches the server.
        prefs().edit().putString("not_login", "0").commit();
        Search search = openSearch();
        Search_deatils d = openDetails(search, delhi);
        tap(d.findViewById(R.id.img_follow));
        assertEquals("Please Sign in or Sign up to continue radiyo services", toast());
        clearToasts();
        tap(d.findViewById(R.id.btn_options));
        sheetItem(R.id.menu_Report);
        assertEquals("Please Sign in or Sign up to continue radiyo services", toast());
        clearToasts();
        tap(d.findViewById(R.id.btn_options));
        sheetItem(R.id.menu_Add);
        assertEquals("Please Sign in or Sign up to continue radiyo services", toast());
        assertTrue(host.top() instanceof Search_deatils);
        synchronized (server) {
            assertTrue(me.following.isEmpty());
            assertTrue(server.reports.isEmpty());
        }
        // Offline, a vote only toasts and leaves the count at 0.
        Host.network(false);
        tap(d.findViewById(R.id.img_up));
        assertEquals("Internet Unavailable", toast());
        assertEquals("0", text(d.findViewById(R.id.text_count)));
        Host.network(true);
        host.back();

        d = openDetails(search, rainbow); // the user's own news: no Report
        tap(d.findViewById(R.id.btn_options));
        GridView grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            assertFalse(item instanceof MenuItem && ((MenuItem) item).getItemId() == R.id.menu_Report);
        }

        Landing.land = null; // the app was not running when the details opened
        tap(d.findViewById(R.id.cross));
        assertTrue(host.top() instanceof Landing);
    }

    @Test
    public void failedFirstFetchClosesTheLoadingScreen() {
        openSearch();
        host.back();
        prefs().edit().remove("local_data").commit();
        notJson();
        openSearch();
        assertTrue("on top: " + host.top(), host.top() instanceof Search);
    }

    @Test
    public void detailsAudioThatFailsShowsPlayAgainAndAColdStartCloseStopsIt() {
        Search search = openSearch();
        // cricket is never made playable, so play toasts and returns the screen to its idle state
        // with the loader hidden.
        Search_deatils d = openDetails(search, cricket); // its audio can't be played
        tap(d.findViewById(R.id.btn_play));
        assertEquals("Oops it seems that this news has been deleted by owner...", toast());
        assertTrue(shown(d.findViewById(R.id.btn_play)));
        assertFalse(shown(d.findViewById(R.id.loader)));
        host.back();

        playable(delhi);
        d = openDetails(search, delhi);
        tap(d.findViewById(R.id.btn_play));
        // The details screen keeps its own player in a private field, read here by reflection.
        MediaPlayer player = ReflectionHelpers.getField(d, "player");
        assertTrue(player.isPlaying());
        Landing.land = null; // opened from a push while the app was not running
        // Clicked directly rather than tapped, so the player's state is checked before settle runs
        // what follows the close.
        d.findViewById(R.id.cross).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState()); // as the screen closes
        host.settle();
        assertTrue(host.top() instanceof Landing);
    }

    @Test
    public void serverSearchFillsTheList() {
        Search search = openSearch();
        ListView list = search.findViewById(R.id.list_search);
        // Runs the search task directly with the query text passed through b64, English and
        // Sports; only delhi matches all three, and it replaces the contents of search_array.
        new Search_service(search, b64("Rain"), "English", "Sports", prefs(), null, null, list).execute("main");
        host.settle();
        assertEquals(List.of("Rain in Delhi"), headlines(list));
        assertEquals(delhi.id, Search.search_array.get(0).getNews_id());
    }
}
