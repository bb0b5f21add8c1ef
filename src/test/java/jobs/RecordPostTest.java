/*
 * Tests recording a clip by holding the record button, playing it back, and posting it as news
 * through Send_audio to a NewsServer fake. openRecorder signs a user in, sets not_login and a
 * fixed location, opens Landing, waits for the feed and taps record. hold() plays a press,
 * optional move and release on the main looper's clock, and writes AUDIO into the recorder's file
 * between press and release. postForm() builds on hold() to save the clip and fill the post form.
 * The tests then check the news the server stored, the prefs, the Latest feed, the dialogs and
 * which screens remain open.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zenritor.radiyo.Country_codes;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Record_audio;
import com.zenritor.radiyo.Send_audio;
import com.zenritor.radiyo.Share;
import com.zenritor.radiyo.Signup_dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import Alvitra.fragments.Inner_fragment;
import host.AppRun;
import host.Host;
import server.NewsServer;

public class RecordPostTest extends AppRun {

    /**
     * The same bytes seed the old news item and fill the recorded file. The post test compares the
     * uploaded file to them byte for byte.
     */
    static final byte[] AUDIO = "recorded-audio".getBytes();

    /** Home screen with a feed, then its record button. */
    private Record_audio openRecorder(String notLogin) {
        // One seeded news item gives the feed something to load, and the wait in the next method
        // counts on it.
        NewsServer.User user = server.addUser("a@example.com", "secret123", "Asha");
        server.addNews(user, "Old news", "Sports", "English", AUDIO);
        return openRecorder(user, notLogin);
    }

    private Record_audio openRecorder(NewsServer.User user, String notLogin) {
        signedIn(user);
        // "1" runs the signed-in post flow. "0" makes posting go through Signup_dialog first, as
        // in guestSignsUpFirstThenThePostGoesOn.
        prefs().edit().putString("not_login", notLogin).commit();
        Host.location(12.9, 77.6);
        // selected is a static field, so it is reset here; otherwise a language picked in an
        // earlier test in the same JVM would carry over.
        Send_audio.selected = "";
        Landing landing = host.start(Landing.class);
        // The wait ends when the server has no news or when the feed has loaded exactly the one
        // seeded item.
        host.await(() -> server.news.isEmpty() || Inner_fragment.latest_array.size() == 1);
        tap(landing.findViewById(R.id.button_record));
        return host.find(Record_audio.class);
    }

    /** Holds the record button for ms, sliding right by dx; the microphone's bytes land in the recorder's file. */
    private File hold(Record_audio rec, long ms, float dx) throws IOException {
        View button = rec.findViewById(R.id.button_record);
        // All three touch events share this downTime, so the view sees one continuous gesture.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The file is read only after ACTION_DOWN, so it is the one belonging to this press.
        File file = Record_audio.audio_file;
        Files.write(file.toPath(), AUDIO);
        // The hold is split around the optional move. For example, ms 2500 idles 1250 ms, moves,
        // then idles the remaining 1250 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 2));
        if (dx != 0) {
            // The move keeps y at 50 and shifts x right by dx. The release on the next lines
            // happens at that same shifted x.
            button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 50 + dx, 50, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - ms / 2));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50 + dx, 50, 0));
        host.settle();
        return file;
    }

    /** Recorded, saved, and the post form filled: heading, Sports, Hindi. */
    private Send_audio postForm(Record_audio rec) throws IOException {
        // A 2500 ms hold with no slide is long enough to keep the recording.
        hold(rec, 2500, 0);
        tap(rec.findViewById(R.id.save_lay));
        Send_audio send = host.find(Send_audio.class);
        type(send.findViewById(R.id.edit_news), "Rain floods the old town");
        tap(send.findViewById(R.id.text_Sports));
        tap(send.findViewById(R.id.text_choose_hint));
        ListView langs = ShadowDialog.getLatestDialog().findViewById(R.id.list_lang);
        // Item 1 of the language list is Hindi, as the post test confirms.
        tap(langs.getAdapter().getView(1, null, langs).findViewById(R.id.main_lay));
        return send;
    }

    private static boolean playing(Record_audio rec) {
        // The player field is read by reflection. It stays null until play is first pressed, hence
        // the null check.
        MediaPlayer p = ReflectionHelpers.getField(rec, "mediaplayer");
        return p != null && p.isPlaying();
    }

    @Test
    public void holdRecordsThenPlayPauseResumeAndCancel() throws Exception {
        Record_audio rec = openRecorder("1");
        File file = hold(rec, 2500, 0);

        assertTrue(file.exists());
        // A 2500 ms hold is stored as "02" in the time pref, and a 1500 ms hold as "01".
        assertEquals("02", prefs().getString("time", ""));
        assertTrue(shown(rec.findViewById(R.id.options_lay)));
        assertEquals("Tap on play to listen audio.", text(rec.findViewById(R.id.text_msg)));

        // This registers a 3000 ms duration for the file's path so the shadow player can prepare
        // it. Without this, play fails, as in the next test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        View play = rec.findViewById(R.id.button_play);
        // The same button toggles between play, pause and resume.
        tap(play);
        assertTrue(playing(rec));
        tap(play);
        assertFalse(playing(rec));
        tap(play);
        assertTrue(playing(rec));

        // Cancel deletes the recorded file, closes Record_audio and leaves Landing on top.
        tap(rec.findViewById(R.id.cancel_lay));
        assertFalse(file.exists());
        assertNull(host.find(Record_audio.class));
        assertTrue(host.top() instanceof Landing);
    }

    @Test
    public void playThatFailsCanBePressedAgain() throws Exception {
        Record_audio rec = openRecorder("1");
        hold(rec, 2500, 0); // the player can't play this file
        View play = rec.findViewById(R.id.button_play);
        tap(play);
        assertEquals("Cant play audio...", toast());
        // Clearing the toasts makes sure the second assertion sees a new toast from the second
        // press.
        clearToasts();
        tap(play);
        assertEquals("Cant play audio...", toast());
        assertFalse(playing(rec));
    }

    @Test
    public void shortHoldsAndSlidesStartOver() throws Exception {
        Record_audio rec = openRecorder("1");
        // Sliding 150 px right during a hold throws the recording away and resets the screen to
        // the hold hint.
        File slid = hold(rec, 2500, 150);
        assertFalse(slid.exists());
        assertEquals("Tap & hold to record.", text(rec.findViewById(R.id.text_msg)));
        assertFalse(shown(rec.findViewById(R.id.options_lay)));

        // A short hold right after a slide: the slide's direction must not carry over.
        File brief = hold(rec, 500, 0);
        assertFalse(brief.exists());
        assertFalse(shown(rec.findViewById(R.id.options_lay)));

        // A 30 px slide over 1500 ms still keeps the recording, while the 500 ms hold just before
        // it was too short to keep anything.
        File kept = hold(rec, 1500, 30);
        assertTrue(kept.exists());
        assertTrue(shown(rec.findViewById(R.id.options_lay)));
        assertEquals("01", prefs().getString("time", ""));
    }

    @Test
    public void postSendsTheNewsAndOpensShare() throws Exception {
        Record_audio rec = openRecorder("1");
        Send_audio send = postForm(rec);
        // After two taps on Politics, the category posted is still Sports.
        tap(send.findViewById(R.id.text_Politics));
        tap(send.findViewById(R.id.text_Politics));
        assertEquals("Hindi", text(send.findViewById(R.id.text_choose_hint)));
        // The counter shows 140 minus the heading length. "Rain floods the old town" has 24
        // characters, which gives 116.
        assertEquals("116", text(send.findViewById(R.id.text_count)));
        tap(send.findViewById(R.id.btn_post));
        host.await(() -> host.top() instanceof Share);

        NewsServer.News n;
        // The server's news map is read while holding the server's lock.
        synchronized (server) {
            // The new post gets id "2" because the seeded news item holds "1".
            n = server.news.get("2");
        }
        // The server stores the headline as the base64 of the typed text. Both sides are trimmed
        // before they are compared.
        assertEquals(b64("Rain floods the old town").trim(), n.headline.trim());
        assertEquals("Sports", n.category);
        assertEquals("Hindi", n.language);
        assertEquals("02", n.length);
        // The latitude comes from the position set by Host.location in openRecorder.
        assertEquals("12.9", n.lattitude);
        assertArrayEquals(AUDIO, server.files.get("news2.mp3"));
        assertNull(host.find(Record_audio.class));
        assertNull(host.find(Send_audio.class));
        // After posting, prefs hold the new news id under url and the heading under desc.
        assertEquals("2", prefs().getString("url", ""));
        assertEquals("Rain floods the old town", prefs().getString("desc", ""));
        // The new post sits first in the Latest list, and the list's adapter renders its heading.
        assertEquals("2", Inner_fragment.latest_array.get(0).getNews_id());
        assertTrue(Host.texts(Inner_fragment.adp_latest.getView(0, null, new FrameLayout(send)))
                .contains("Rain floods the old town"));
    }

    @Test
    public void postFromAnEmptyLatestTabStillClosesAndShares() throws Exception {
        Inner_fragment.adp_latest = null; // as in a fresh app whose Latest tab had nothing to show
        Record_audio rec = openRecorder(server.addUser("a@example.com", "secret123", "Asha"), "1");
        tap(postForm(rec).findViewById(R.id.btn_post));
        host.await(() -> host.top() instanceof Share);
        assertNull(host.find(Record_audio.class));
        // Here there is no seeded news, so the post is the first item and gets id "1".
        assertEquals("1", Inner_fragment.latest_array.get(0).getNews_id());
    }

    @Test
    public void postChecksInOrderEachWithItsMessage() throws Exception {
        Record_audio rec = openRecorder("1");
        hold(rec, 2500, 0);
        // GPS is turned off before the clip is saved, so that once every field passes, posting
        // raises an alert dialog instead of sending.
        shadowOf((LocationManager) rec.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(rec.findViewById(R.id.save_lay));
        Send_audio send = host.find(Send_audio.class);
        View post = send.findViewById(R.id.btn_post);

        // Each press of post reports only the first failing check, in this order: heading,
        // category, language, then URL.
        tap(post);
        assertEquals("Please type a heading for your news. ", toast());
        type(send.findViewById(R.id.edit_news), "Rain");
        tap(post);
        assertEquals("Please select a category for your news. ", toast());
        tap(send.findViewById(R.id.text_Sports));
        tap(post);
        assertEquals("Please select a language for your news. ", toast());
        tap(send.findViewById(R.id.text_choose_hint));
        ListView langs = ShadowDialog.getLatestDialog().findViewById(R.id.list_lang);
        tap(langs.getAdapter().getView(0, null, langs).findViewById(R.id.main_lay));
        type(send.findViewById(R.id.edit_url), "not a link");
        tap(post);
        assertEquals("Please enter a valid url. ", toast());

        char[] many = new char[150];
        Arrays.fill(many, 'a');
        type(send.findViewById(R.id.edit_news), new String(many));
        // 150 characters against the 140 limit show "-10".
        assertEquals("-10", text(send.findViewById(R.id.text_count)));
        type(send.findViewById(R.id.edit_news), "Rain");

        type(send.findViewById(R.id.edit_url), "www.example.org/rain");
        tap(post);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof AlertDialog && alert.isShowing());

        // With the network also off, posting shows "Internet Unavailable". The server still holds
        // only the seeded item, so nothing was ever posted.
        Host.network(false);
        tap(post);
        assertEquals("Internet Unavailable", toast());
        synchronized (server) {
            assertEquals(1, server.news.size());
        }
    }

    @Test
    public void guestSignsUpFirstThenThePostGoesOn() throws Exception {
        // With not_login set to "0", pressing post opens Signup_dialog instead of sending the
        // news.
        Record_audio rec = openRecorder("0");
        Send_audio send = postForm(rec);
        tap(send.findViewById(R.id.btn_post));

        Signup_dialog signup = host.find(Signup_dialog.class);
        tap(signup.findViewById(R.id.lay_code));
        ListView codes = host.find(Country_codes.class).findViewById(R.id.list_codes);
        // The first country code in the list is picked, and the test settles so the choice reaches
        // the dialog.
        codes.performItemClick(null, 0, 0);
        host.settle();
        type(signup.findViewById(R.id.edit_name), "Ravi");
        type(signup.findViewById(R.id.edit_email), "ravi@example.com");
        type(signup.findViewById(R.id.edit_pass), "password9");
        tap(signup.findViewById(R.id.btn_signup));
        host.await(() -> host.top() instanceof Share);

        NewsServer.User ravi = server.userByEmail("ravi@example.com");
        synchronized (server) {
            // The post is stored under the newly signed-up user, and not_login now reads "1".
            assertEquals(ravi, server.news.get("2").author);
        }
        assertEquals("1", prefs().getString("not_login", ""));
    }

    @Test
    public void discardAsksThenClosesBothScreens() throws Exception {
        Record_audio rec = openRecorder("1");
        Send_audio send = postForm(rec);
        // Back asks before discarding. The cross button keeps Send_audio open, while the check
        // button closes both screens and posts nothing.
        host.back();
        Dialog ask = ShadowDialog.getLatestDialog();
        tap(ask.findViewById(R.id.button_cross));
        assertTrue(host.top() instanceof Send_audio);

        host.back();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_check));
        assertNull(host.find(Send_audio.class));
        assertNull(host.find(Record_audio.class));
        assertTrue(host.top() instanceof Landing);
        synchronized (server) {
            assertEquals(1, server.news.size());
        }
    }
}
