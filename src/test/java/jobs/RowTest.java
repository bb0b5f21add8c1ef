/*
 * Robolectric tests that drive single rows of the home feed through their buttons and check both
 * the screen and a fake news server. Before each test, seed creates a signed-in user and a second
 * user who posts two items, so the trending, latest and nearby tabs each show an Alpha row and a
 * Beta row. Each test looks rows up by headline in one of those tabs and taps views inside them.
 * The app talks to the server off the main thread, so server fields are read under the server's
 * lock, and host.await polls until the expected change arrives. Playback is checked on the
 * MediaPlayer kept in a private field of the trending adapter held by Inner_fragment.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import Adapters.Latest_adapter;
import Adapters.Nearby_adapter;
import Adapters.Trending_adapter;
import Alvitra.fragments.Inner_fragment;

import com.facebook.share.widget.ShareDialog;
import com.zenritor.radiyo.AddtoPlaylist;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.Profile_Activity;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Share;
import com.zenritor.radiyo.Splash;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.NewsServer;

public class RowTest extends FeedRun {

    /**
     * me is the account the app runs as; asha is the second user and posts both seeded items, so
     * following her affects every row.
     */
    private NewsServer.User me, asha;
    private NewsServer.News alpha, beta;

    /**
     * Runs before every test, so each one starts with the same two items in one category and
     * language. Alpha's bytes {1, 2, 3} are what the download test later expects to find on disk.
     */
    @Before
    public void seed() {
        me = server.addUser("me@example.com", "pw", "Meera");
        asha = server.addUser("asha@example.com", "pw", "Asha");
        alpha = server.addNews(asha, "Alpha", "Sports", "English", new byte[] {1, 2, 3});
        beta = server.addNews(asha, "Beta", "Sports", "English", new byte[] {4, 5});
    }

    /**
     * Looks the row up again on each call rather than keeping a View, so each check reads the row
     * as the list currently binds it.
     */
    private View trendingRow(String headline) {
        return row(tab(Trending_adapter.class), headline);
    }

    @Test
    public void playingARowCountsThePlayAndPausesAndResumes() {
        // Alpha is made playable before the feed loads; the next test shows that an item left
        // unplayable gets the deleted-by-owner toast instead.
        playable(alpha);
        home(me);
        tap(trendingRow("Alpha").findViewById(R.id.btn_play));

        // The player is private to the adapter, so it is read by reflection; comparing the
        // shadow's data source with alpha.audioUrl proves this row's audio was loaded.
        MediaPlayer player = ReflectionHelpers.getField(Inner_fragment.adp_trend, "player");
        assertEquals(DataSource.toDataSource(alpha.audioUrl), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // The count is checked in a second tab as well: one tap must update the item wherever it
        // is listed.
        assertEquals("1 Play", rowText(trendingRow("Alpha"), R.id.text_paly_count));
        assertEquals("1 Play", rowText(row(tab(Latest_adapter.class), "Alpha"), R.id.text_paly_count));
        // The play reaches the server from a background thread, so await polls under the server's
        // lock until the count is 1.
        host.await(() -> { synchronized (server) { return alpha.plays == 1; } });

        // pass(1000) moves the clock one second while playing, so after pause and resume the
        // position must be at least 1000 ms, showing that resume continues rather than restarting.
        pass(1000);
        tap(trendingRow("Alpha").findViewById(R.id.btn_play));
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play1, backgroundRes(trendingRow("Alpha").findViewById(R.id.btn_play)));
        tap(trendingRow("Alpha").findViewById(R.id.btn_play));
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 1000);
        assertEquals(R.drawable.pause, backgroundRes(trendingRow("Alpha").findViewById(R.id.btn_play)));
        // Pausing and resuming must not count a second play: the server total stays at 1.
        synchronized (server) {
            assertEquals(1, alpha.plays);
        }
    }

    @Test
    public void aRowWhoseAudioFailsToPrepareIsToldAndCanPlayAgain() {
        // Alpha is not made playable here, so preparing its audio fails.
        home(me);
        tap(trendingRow("Alpha").findViewById(R.id.btn_play));
        assertEquals("Sorry ! this news has been deleted by the owner.", toast());
        // After the failure the row is back in its idle look (play button shown with the play
        // icon, loader hidden), so it can be tried again.
        assertTrue(shown(trendingRow("Alpha").findViewById(R.id.btn_play)));
        assertFalse(shown(trendingRow("Alpha").findViewById(R.id.loader)));
        assertEquals(R.drawable.play1, backgroundRes(trendingRow("Alpha").findViewById(R.id.btn_play)));

        // Once playable, the same row plays on the next tap, so the failure left no stuck state
        // behind.
        playable(alpha);
        tap(trendingRow("Alpha").findViewById(R.id.btn_play));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(Inner_fragment.adp_trend, "player")).isPlaying());
    }

    @Test
    public void startingAnotherRowWhileOneIsStillLoadingKeepsTheOtherPlaying() throws Exception {
        playable(beta);
        // Alpha's audio is slow to come: its player waits until the test answers.
        CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
        // The provider runs when a player prepares: it counts down asked, then blocks until the
        // test counts down answer, which keeps Alpha loading for as long as the test needs.
        // MediaInfo(5000, 0) gives a 5000 ms track with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            asked.countDown();
            // await is retried after an interrupt, so stopping Alpha's load cannot make it return
            // early; it only returns once answer reaches zero.
            while (true) {
                try {
                    answer.await();
                    return new ShadowMediaPlayer.MediaInfo(5000, 0);
                } catch (InterruptedException e) {
                    // the app cancelling the load does not make the network answer sooner
                }
            }
        });
        home(me);
        // Beta's play button is fetched before Alpha is tapped, while the list still holds its
        // first binding.
        View secondPlay = trendingRow("Beta").findViewById(R.id.btn_play);
        // Clicked directly, then the test waits on asked, so Beta is clicked only after Alpha's
        // prepare has really started and is held.
        trendingRow("Alpha").findViewById(R.id.btn_play).performClick();
        assertTrue(asked.await(60, TimeUnit.SECONDS));
        secondPlay.performClick();
        // Beta's audio comes at once and plays while Alpha's is still on its way.
        MediaPlayer player = ReflectionHelpers.getField(Inner_fragment.adp_trend, "player");
        // Idles the main looper up to 1000 times, 10 ms apart (about ten seconds at most), until
        // the shared player reports that Beta is playing.
        for (int i = 0; i < 1000 && !player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Alpha's load is released only now. settle lets its late answer arrive, and the asserts
        // check that it did not take the player back from Beta.
        answer.countDown();
        host.settle();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(beta.audioUrl), shadowOf(player).getDataSource());
    }

    @Test
    public void aLinkWithoutSchemeOpensInTheBrowserFromEveryTab() {
        alpha.link = "www.example.org/rain";
        home(me);
        // The same check runs in all three tabs, since each list has its own adapter.
        for (ListView list : List.of(tab(Trending_adapter.class), tab(Latest_adapter.class), tab(Nearby_adapter.class))) {
            tap(row(list, "Alpha").findViewById(R.id.lay_link));
            assertEquals(Intent.ACTION_VIEW, last().getAction());
            assertEquals("http://www.example.org/rain", last().getDataString());
        }
    }

    @Test
    public void votesShowInEveryTabAndReachTheServer() {
        home(me);
        // An up vote on Alpha and a down vote on Beta must show as 1 and -1 in every tab, with the
        // arrow just used disabled there.
        tap(trendingRow("Alpha").findViewById(R.id.img_up));
        tap(trendingRow("Beta").findViewById(R.id.img_down));

        for (ListView list : List.of(tab(Trending_adapter.class), tab(Latest_adapter.class), tab(Nearby_adapter.class))) {
            assertEquals("1", rowText(row(list, "Alpha"), R.id.text_count));
            assertEquals("-1", rowText(row(list, "Beta"), R.id.text_count));
            assertFalse(row(list, "Alpha").findViewById(R.id.img_up).isEnabled());
            assertFalse(row(list, "Beta").findViewById(R.id.img_down).isEnabled());
        }
        host.await(() -> { synchronized (server) { return alpha.voteCount() == 1 && beta.voteCount() == -1; } });
    }

    @Test
    public void aVoteKeepsTheAccessTokenOutOfTheLog() {
        home(me);
        tap(trendingRow("Alpha").findViewById(R.id.img_up));
        host.await(() -> { synchronized (server) { return alpha.voteCount() == 1; } });
        // Every line captured by ShadowLog is scanned for the user's token, and the log tag is
        // used as the failure message to point at the line that leaked it.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag, String.valueOf(item.msg).contains(me.accessToken));
        }
    }

    @Test
    public void votingOnADeletedNewsRemovesTheRow() {
        home(me);
        // Beta is deleted on the server after the feed has loaded, so the app only learns of it
        // from the vote's reply; it must then toast and drop the row from the trending list.
        synchronized (server) {
            beta.deleted = true;
        }
        tap(trendingRow("Beta").findViewById(R.id.img_up));
        host.await(() -> "Sorry ! this news has been deleted by the owner.".equals(toast()));
        assertEquals(List.of("Alpha"), headlines(tab(Trending_adapter.class)));
    }

    @Test
    public void followingAPosterChangesEveryRowOfTheirsInEveryTab() {
        home(me);
        // Following from one row of the nearby tab must change the follow icon on both items by
        // the same poster, in all three tabs. The second tap, on the other item, unfollows, so
        // follow state belongs to the poster rather than to a row.
        tap(row(tab(Nearby_adapter.class), "Alpha").findViewById(R.id.img_follow));
        assertFollowIcons(R.drawable.follow_enable);
        host.await(() -> { synchronized (server) { return me.following.contains(asha.id); } });

        tap(row(tab(Nearby_adapter.class), "Beta").findViewById(R.id.img_follow));
        assertFollowIcons(R.drawable.follow_disable);
        host.await(() -> { synchronized (server) { return me.following.isEmpty(); } });
    }

    /**
     * The lists wrap their adapters in HeaderViewListAdapter, so the wrapped adapter's class name
     * and the headline make up the failure message, naming the exact tab and row that is wrong.
     */
    private void assertFollowIcons(int icon) {
        for (ListView list : List.of(tab(Trending_adapter.class), tab(Latest_adapter.class), tab(Nearby_adapter.class))) {
            for (String headline : List.of("Alpha", "Beta")) {
                assertEquals(((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getClass().getSimpleName() + " " + headline, icon,
                        backgroundRes(row(list, headline).findViewById(R.id.img_follow)));
            }
        }
    }

    @Test
    public void reportFromTheRowMenu() {
        home(me);
        // The options button opens a popup menu; Report must file exactly one report that ties the
        // item to the signed-in user.
        tap(trendingRow("Alpha").findViewById(R.id.btn_options));
        popupTap("Report");
        host.await(() -> "Reported Sucessfuly.".equals(toast()));
        synchronized (server) {
            assertEquals(1, server.reports.size());
            assertEquals(alpha.id, server.reports.get(0).newsId);
            assertEquals(me.id, server.reports.get(0).userId);
        }
    }

    @Test
    public void downloadSavesTheAudioUnderRadiyo() throws Exception {
        home(me);
        tap(trendingRow("Alpha").findViewById(R.id.btn_options));
        popupTap("Download", false);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification is checked right after choosing Download and before settle
        // lets the download finish, so the in-progress text is still shown.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Download", shadowOf(shown).getContentTitle().toString());
        assertEquals("Download in progress", shadowOf(shown).getContentText().toString());
        host.settle();

        // After settle exactly one file must be in the app's folder under external storage, named
        // file, eight digits, an underscore, six digits and .mp3, and holding alpha's bytes {1, 2,
        // 3}.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Radiyo").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("file\\d{8}_\\d{6}\\.mp3"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void shareSendsTheNewsToTheAppFound() {
        home(me);
        tap(trendingRow("Alpha").findViewById(R.id.btn_options));
        popupTap("Share");
        Share share = (Share) host.top();
        // Text expected in every shared message: a fixed lead, the headline and the share address
        // ending with the item id.
        String text = "Check out Radiyo News... Alpha http://news-share.example/playNews?value=" + alpha.id;

        // Toasts are cleared so toast() reads only what the next tap shows: with no messaging app
        // installed, the app asks for it to be installed.
        clearToasts();
        tap(share.findViewById(R.id.whatsapp_lay));
        assertEquals("Please install whatsapp", toast());

        // Both apps are registered before either tap, so each send intent resolves to the
        // registered activity and carries the share text as EXTRA_TEXT.
        install("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
        install("com.whatsapp", "com.whatsapp.ContactPicker");
        tap(share.findViewById(R.id.twit_lay));
        assertEquals("com.twitter.android.composer.ComposerActivity", last().getComponent().getClassName());
        assertEquals(text, last().getStringExtra(Intent.EXTRA_TEXT));
        tap(share.findViewById(R.id.whatsapp_lay));
        assertEquals("com.whatsapp.ContactPicker", last().getComponent().getClassName());
        assertEquals(text, last().getStringExtra(Intent.EXTRA_TEXT));

        // The social share goes through ShareDialog, and only the share address, without the lead
        // text, is its content URL.
        tap(share.findViewById(R.id.fb1_lay));
        assertEquals("http://news-share.example/playNews?value=" + alpha.id,
                ShareDialog.getLastShared().getContentUrl().toString());
    }

    @Test
    public void sharingToTheWebKeepsTheWholeHeadline() {
        // Without a matching app the share falls back to a web page, so & and # in the headline
        // would cut the query short unless encoded; reading the text parameter back proves the
        // whole headline survives.
        server.addNews(asha, "Rain & wind close the harbour #storm", "Sports", "English", new byte[] {1});
        home(me);
        tap(trendingRow("Rain & wind close the harbour #storm").findViewById(R.id.btn_options));
        popupTap("Share");
        tap(host.top().findViewById(R.id.twit_lay));
        assertEquals("twitter.com", last().getData().getHost());
        assertTrue(last().getData().getQueryParameter("text")
                .startsWith("Check out Radiyo News... Rain & wind close the harbour #storm http"));
    }

    private Intent last() {
        // The newest intent the app sent outside itself; host.outside keeps them in the order
        // sent.
        return host.outside.get(host.outside.size() - 1);
    }

    /** An app on the device that takes shared pictures with text. */
    private static void install(String pkg, String activity) {
        ComponentName c = new ComponentName(pkg, activity);
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            f.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
    }

    @Test
    public void theAvatarAndAddToPlaylistOpenTheirScreens() {
        Landing home = home(me);
        // The avatar opens the poster's profile with the poster's id as user_id, and back must
        // return to the same Landing instance, not a new one.
        tap(trendingRow("Alpha").findViewById(R.id.ripple_profile));
        assertTrue(host.top() instanceof Profile_Activity);
        assertEquals(asha.id, host.top().getIntent().getStringExtra("user_id"));
        host.back();
        assertTrue(host.top() == home);

        // Add to playlist passes the item's id to AddtoPlaylist under the key id.
        tap(trendingRow("Alpha").findViewById(R.id.btn_options));
        popupTap("Add to playlist");
        assertEquals(alpha.id, host.find(AddtoPlaylist.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void aGuestIsAskedToSignIn() {
        signedIn(me);
        // With not_login set to "0" the app starts from Splash as a guest. Follow, Add to playlist
        // and the Playlists drawer entry each show a sign-in prompt, and the follow never reaches
        // the server.
        prefs().edit().putString("not_login", "0").commit();
        host.start(Splash.class);

        tap(trendingRow("Alpha").findViewById(R.id.img_follow));
        assertEquals("Please Sign in or Sign up to continue radiyo services", toast());
        tap(trendingRow("Alpha").findViewById(R.id.btn_options));
        popupTap("Add to playlist");
        assertEquals("Please Sign in or Sign up to add this audio to playlist !!!", toast());
        clearToasts();
        drawer("Playlists");
        assertEquals("Please Sign in or Sign up to continue radiyo services", toast());
        synchronized (server) {
            assertTrue(me.following.isEmpty());
        }
    }
}
