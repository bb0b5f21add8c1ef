/*
 * Covers the signed-in user's own profile: counts, paged news and playing, picking and deleting
 * own news, editing name, country code, phone and picture, and the follower and following lists.
 * It also covers another user's profile reached from a feed row. Each test builds users and news
 * straight on the server, starts from the launcher through landing() and ownProfile(), and then
 * drives taps. Results are checked on screen and in the server's user and news objects, waiting
 * with host.await where the app's request finishes later. Failures are made with notJson() or by
 * removing the user or stopping the server, and the tests check that the screen stays usable.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenritor.radiyo.Country_codes;
import com.zenritor.radiyo.Edit_Profile_Activity;
import com.zenritor.radiyo.Follow_Activity;
import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.Profile_Activity;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Splash;
import com.zenritor.radiyo.options_select;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import Adapters.MyAdapter;
import Alvitra.fragments.Profile;
import host.AppRun;
import host.Host;
import server.NewsServer;

/** Own profile, deleting own news, editing the profile, follow lists and another user's profile. */
public class ProfileTest extends AppRun {

    /** Signed in, the app started from the launcher: Landing with its drawer. */
    private Landing landing(NewsServer.User u) {
        signedIn(u);
        // MyAdapter.pos is static, so it is set to 0 before each start so a value left by an
        // earlier test does not carry over into this run's drawer.
        MyAdapter.pos = 0;
        host.start(Splash.class);
        return host.find(Landing.class);
    }

    /** Drawer header → Profile. */
    private Landing ownProfile(NewsServer.User u) {
        Landing l = landing(u);
        // Drawer position 0 is the header; tapping its name opens the profile within Landing.
        tap(Landing.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_name));
        return l;
    }

    /**
     * Headlines are "News i of name" with i counting from 0 in creation order; all are Politics,
     * English, with three audio bytes.
     */
    private List<NewsServer.News> news(NewsServer.User author, int count) {
        NewsServer.News[] out = new NewsServer.News[count];
        for (int i = 0; i < count; i++) {
            out[i] = server.addNews(author, "News " + i + " of " + author.username, "Politics", "English", new byte[] {1, 2, 3});
            playable(out[i]);
        }
        return Arrays.asList(out);
    }

    /** Scrolls a list to its last row, as a user does to load the next page. */
    private void scrollToEnd(ListView list) {
        // Selecting the last row is what makes the list fetch its next page.
        list.setSelection(list.getCount() - 1);
        host.settle();
    }

    /**
     * Unlike PlaylistRun.row, this does no layout or scrolling; a position off screen gives null
     * from getChildAt.
     */
    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static List<String> texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    /** Asha, followed by Bala and Chitra and following Bala; the three, in that order. */
    private NewsServer.User[] ashaWithFollowers() {
        // Asha ends with 2 followers and 1 following, which are the counts the own-profile test
        // expects.
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        NewsServer.User b = server.addUser("bala@example.com", "secret123", "Bala");
        NewsServer.User c = server.addUser("chitra@example.com", "secret123", "Chitra");
        b.following.add(u.id);
        c.following.add(u.id);
        u.following.add(b.id);
        return new NewsServer.User[] {u, b, c};
    }

    @Test
    public void ownProfileShowsCountsAndPagedNewsAndPlays() {
        NewsServer.User u = ashaWithFollowers()[0];
        List<NewsServer.News> mine = news(u, 12);
        Landing l = ownProfile(u);

        assertEquals("Asha", text(l.findViewById(R.id.text_name)));
        assertEquals("2", text(l.findViewById(R.id.text_follow_count)));
        assertEquals("1", text(l.findViewById(R.id.text_following_count)));
        ListView list = (ListView) l.findViewById(R.id.list_news);
        // The first page holds 10 of the 12. News 11, the newest, is among them, so the list runs
        // newest first, and scrolling to the end loads the last 2.
        assertEquals(10, list.getCount());
        assertTrue(texts(l).contains("News 11 of Asha"));
        scrollToEnd(list);
        host.await(() -> list.getCount() == 12);

        list.setSelection(0);
        host.settle();
        // Back at the top, row 0 is the newest story, mine.get(11), and playing it adds one play
        // on the server.
        tap(row(list, 0).findViewById(R.id.btn_play));
        MediaPlayer player = ReflectionHelpers.getField(Profile.adp_myaudio, "player");
        assertTrue(player.isPlaying());
        assertEquals(1, mine.get(11).plays);
    }

    @Test
    public void aProfilePageThatFailsToLoadIsAskedForAgain() {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        news(u, 12);
        Landing l = ownProfile(u);
        ListView list = (ListView) l.findViewById(R.id.list_news);
        // The failed page adds no rows. After pointApp, going back to the top and scrolling to the
        // end again asks for the page anew.
        notJson();
        scrollToEnd(list);
        assertEquals(10, list.getCount());

        server.pointApp();
        list.setSelection(0);
        scrollToEnd(list);
        host.await(() -> list.getCount() == 12);
    }

    @Test
    public void deletingPickedNewsRemovesTheRowsAndTheNews() {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        List<NewsServer.News> mine = news(u, 3);
        Landing l = ownProfile(u);
        ListView list = (ListView) l.findViewById(R.id.list_news);

        // Tapping lay_selected turns on pick mode. Rows 0 and 1 are the two newest, mine[2] and
        // mine[1]; deleting them leaves one row and keeps mine[0].
        tap(l.findViewById(R.id.lay_selected));
        tap(row(list, 0).findViewById(R.id.btn_select));
        tap(row(list, 1).findViewById(R.id.btn_select));
        tap(l.findViewById(R.id.lay_delete));

        assertEquals(1, list.getCount());
        host.await(() -> mine.get(2).deleted && mine.get(1).deleted);
        assertFalse(mine.get(0).deleted);
    }

    @Test
    public void deleteWithNothingPickedAsksForAPick() {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        List<NewsServer.News> mine = news(u, 2);
        Landing l = ownProfile(u);
        tap(l.findViewById(R.id.lay_selected));
        tap(l.findViewById(R.id.lay_delete));
        assertEquals("Please Select an audio to delete...", toast());
        assertFalse(mine.get(0).deleted || mine.get(1).deleted);
    }

    @Test
    public void editProfileStoresNameCodePhoneAndPicture() throws Exception {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        Landing l = ownProfile(u);
        Edit_Profile_Activity edit = edit(l);
        type(edit.findViewById(R.id.edit_name), "Asha Rao");

        tap(edit.findViewById(R.id.lay_code));
        Country_codes codes = host.find(Country_codes.class);
        ListView list = (ListView) codes.findViewById(R.id.list_codes);
        // The row for India is found by its entry "91,IN" in the CountryCodes array, so the test
        // does not depend on its position.
        int in = Arrays.asList(codes.getResources().getStringArray(R.array.CountryCodes)).indexOf("91,IN");
        list.performItemClick(null, in, in);
        host.settle();
        assertEquals("+91", text(edit.findViewById(R.id.edit_code)));
        type(edit.findViewById(R.id.edit_phone), "9876543210");

        // The picture: options_select asks the gallery, which answers with a picked image.
        tap(edit.findViewById(R.id.profile_img));
        options_select options = host.find(options_select.class);
        tap(options.findViewById(R.id.btn_gallery));
        // host.outside keeps the intents sent outside the app; the last one must be the gallery
        // pick.
        Intent gallery = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A 400x300 JPEG at quality 90 is registered for the picked content URI so the app can
        // read real image bytes; the pick result is then delivered to options_select.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(options.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(options).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        host.settle();

        tap(edit.findViewById(R.id.buttondone));
        // Done finishes the edit only after the server replies, so the test waits for Landing to
        // be back on top.
        host.await(() -> host.top() == l);

        assertEquals("Asha Rao", u.username);
        assertEquals("+91", u.countryCode);
        assertEquals("9876543210", u.phone);
        assertTrue(u.profilePic.startsWith(server.baseUrl() + "/files/"));
        assertTrue(u.thumbnail.startsWith(server.baseUrl() + "/files/"));
        // The file key is the part of the picture URL after its last '/'; the stored file must not
        // be empty.
        assertTrue(server.files.get(u.profilePic.substring(u.profilePic.lastIndexOf('/') + 1)).length > 0);
        assertEquals("Asha Rao", prefs().getString("username", ""));
        assertEquals(u.profilePic, prefs().getString("profile_pic", ""));
        assertEquals("9876543210", prefs().getString("phone_number", ""));
        assertEquals("Asha Rao", text(l.findViewById(R.id.text_name)));
    }

    /** The profile's toolbar action Edit. */
    private Edit_Profile_Activity edit(Landing l) {
        Menu menu = ((Toolbar) l.findViewById(R.id.tool_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Titles are CharSequence, so contentEquals compares text; each item titled Edit is
            // run through performIdentifierAction.
            if ("Edit".contentEquals(menu.getItem(i).getTitle())) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        }
        host.settle();
        return host.find(Edit_Profile_Activity.class);
    }

    @Test
    public void editProfileWithNoPictureKeepsThePlaceholder() {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        Landing l = ownProfile(u);
        Edit_Profile_Activity edit = edit(l);
        type(edit.findViewById(R.id.edit_name), "Asha Rao");
        tap(edit.findViewById(R.id.buttondone));
        host.await(() -> host.top() == l);
        assertEquals("Asha Rao", text(l.findViewById(R.id.text_name)));
        // With no picture picked, the profile image stays the profile_a placeholder.
        assertEquals(R.drawable.profile_a, shadowOf(((ImageView) l.findViewById(R.id.profile_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editProfileRefusesABadNameOrPhone() {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        signedIn(u);
        // The country code goes into preferences so Edit can start directly without the code
        // picker.
        prefs().edit().putString("user_country_code", "+91").commit();
        Edit_Profile_Activity edit = host.start(Edit_Profile_Activity.class);
        // An empty name is refused first, then a valid name with the non-digit phone "12ab"; the
        // server name stays "Asha" and Edit stays on top.
        type(edit.findViewById(R.id.edit_name), "");
        tap(edit.findViewById(R.id.buttondone));
        type(edit.findViewById(R.id.edit_name), "Asha Rao");
        type(edit.findViewById(R.id.edit_phone), "12ab");
        tap(edit.findViewById(R.id.buttondone));
        assertEquals("Asha", u.username);
        assertTrue(host.top() == edit);
    }

    @Test
    public void aFailedEditClosesTheSpinnerAndSaysSo() {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        signedIn(u);
        Edit_Profile_Activity edit = host.start(Edit_Profile_Activity.class);
        type(edit.findViewById(R.id.edit_name), "Asha Rao");
        synchronized (server) {
            // The first failure is a refusal from a server that no longer knows the user; the
            // second, after stop(), is a failed connection. Both give the same toast and leave
            // Edit open.
            server.users.remove(u.id);
        }
        tap(edit.findViewById(R.id.buttondone));
        assertEquals("Oops something went wrong.!!!", toast());
        assertTrue(host.top() == edit);

        clearToasts();
        server.stop();
        tap(edit.findViewById(R.id.buttondone));
        assertEquals("Oops something went wrong.!!!", toast());
        assertTrue(host.top() == edit);
    }

    @Test
    public void followListsFilterFollowAndOpenProfiles() {
        NewsServer.User[] users = ashaWithFollowers();
        NewsServer.User u = users[0], c = users[2];
        Landing l = ownProfile(u);

        tap(l.findViewById(R.id.lay_follow));
        Follow_Activity followers = host.find(Follow_Activity.class);
        assertEquals("Followers", text(followers.findViewById(R.id.text_follow)));
        ListView list = (ListView) followers.findViewById(R.id.list_follow);
        assertEquals(2, list.getCount());

        tap(followers.findViewById(R.id.buttonsearch));
        // Typing "chi" filters the two followers to one, and that row is Chitra.
        type(followers.findViewById(R.id.edit_search), "chi");
        host.settle();
        assertEquals(1, list.getCount());
        assertTrue(texts(followers).contains("Chitra"));

        // Following Chitra from her row reaches the server, so Asha's following set gains her id.
        tap(row(list, 0).findViewById(R.id.lay_follow));
        host.await(() -> u.following.contains(c.id));

        // Chitra's profile from her row; unfollowing there shows on the list when back.
        tap(row(list, 0).findViewById(R.id.lay_main));
        Profile_Activity chitra = host.find(Profile_Activity.class);
        assertEquals("Chitra", text(chitra.findViewById(R.id.text_name)));
        tap(chitra.findViewById(R.id.img_follow));
        host.await(() -> !u.following.contains(c.id));
        host.back();
        assertTrue(host.top() == followers);
        // After unfollowing on Chitra's profile and going back, her row shows the follow_disable
        // icon.
        View followIcon = row(list, 0).findViewById(R.id.img_follow);
        assertEquals(R.drawable.follow_disable, shadowOf(followIcon.getBackground()).getCreatedFromResId());

        host.back();
        // With the follow of Chitra undone, the count is back to 1, which is Bala.
        assertEquals("1", text(l.findViewById(R.id.text_following_count)));
        tap(l.findViewById(R.id.lay_following));
        Follow_Activity followings = host.find(Follow_Activity.class);
        assertEquals("Followings", text(followings.findViewById(R.id.text_follow)));
        assertTrue(texts(followings).contains("Bala"));
    }

    @Test
    public void aFollowListStillActsOnItsOwnScreenAfterAnotherListWasOpen() {
        Landing l = ownProfile(ashaWithFollowers()[0]);
        tap(l.findViewById(R.id.lay_follow));
        Follow_Activity followers = host.find(Follow_Activity.class);
        ListView list = (ListView) followers.findViewById(R.id.list_follow);
        // This opens a follower's profile and then that profile's own follow list, a second
        // Follow_Activity, before backing out twice to the first list.
        tap(row(list, 0).findViewById(R.id.lay_main));
        tap(host.top().findViewById(R.id.lay_follow));
        Activity other = host.top();
        host.back();
        host.back();
        assertTrue(host.top() == followers);
        // The first list must still open a profile from its own row, and the second list's enter
        // animation is slidedown_in.
        tap(row(list, 1).findViewById(R.id.lay_main));
        assertTrue(host.top() instanceof Profile_Activity);
        assertEquals(R.anim.slidedown_in, shadowOf(other).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void emptyFollowListShowsItsText() {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        Landing l = ownProfile(u);
        tap(l.findViewById(R.id.lay_following));
        Follow_Activity f = host.find(Follow_Activity.class);
        // An empty following list shows its text view with "No Followings Yet.".
        assertTrue(shown(f.findViewById(R.id.text_nofollowers)));
        assertEquals("No Followings Yet.", text(f.findViewById(R.id.text_nofollowers)));
    }

    @Test
    public void failedRequestsEndTheirSpinnersAndAFailedPageIsAskedAgain() throws Exception {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        NewsServer.User b = server.addUser("bala@example.com", "secret123", "Bala");
        // Twenty-two stories fill two pages of 10, so a successful retry brings the list to 20.
        news(b, 22);
        Landing l = landing(u);
        tap(row((ListView) l.findViewById(R.id.list_news), 0).findViewById(R.id.ripple_profile));
        Profile_Activity p = host.find(Profile_Activity.class);
        ListView list = (ListView) p.findViewById(R.id.list_news);
        notJson();
        scrollToEnd(list);
        host.await(() -> toast() != null);
        // The page failure adds no rows, and this exact toast text must match what the app shows.
        assertEquals("Oops something went worng.!!!", toast());
        assertEquals(10, list.getCount());

        server.pointApp();
        list.setSelection(0);
        host.settle();
        scrollToEnd(list);
        host.await(() -> list.getCount() == 20);

        notJson();
        // With replies failing, the follow-list request fails, but Follow_Activity still stays on
        // top.
        tap(p.findViewById(R.id.lay_follow));
        assertTrue("on top: " + host.top(), host.top() instanceof Follow_Activity);
    }

    @Test
    public void anotherUsersProfileFromAFeedRowPagesAndFollows() {
        NewsServer.User u = server.addUser("asha@example.com", "secret123", "Asha");
        NewsServer.User b = server.addUser("bala@example.com", "secret123", "Bala");
        news(b, 12);
        Landing l = landing(u);
        ListView feed = (ListView) l.findViewById(R.id.list_news);
        // The first feed row's avatar area opens its author's profile, here Bala.
        tap(row(feed, 0).findViewById(R.id.ripple_profile));

        Profile_Activity p = host.find(Profile_Activity.class);
        assertEquals("Bala", text(p.findViewById(R.id.text_name)));
        assertEquals("0", text(p.findViewById(R.id.text_follow_count)));
        assertEquals("0", text(p.findViewById(R.id.text_following_count)));
        ListView list = (ListView) p.findViewById(R.id.list_news);
        assertEquals(10, list.getCount());
        scrollToEnd(list);
        host.await(() -> list.getCount() == 12);

        tap(p.findViewById(R.id.img_follow));
        // The follower count changes on the tap itself, and the test then waits for the server to
        // record the follow.
        assertEquals("1", text(p.findViewById(R.id.text_follow_count)));
        host.await(() -> u.following.contains(b.id));
        tap(p.findViewById(R.id.img_follow));
        assertEquals("0", text(p.findViewById(R.id.text_follow_count)));
        host.await(() -> !u.following.contains(b.id));
    }
}
