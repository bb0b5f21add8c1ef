/*
 * Checks the three home feeds, Trending, Latest and Nearby, against news seeded on the test
 * server. It covers page size and order, loading a second page on scroll, refresh, asking again
 * for a page that failed, the empty-feed message, and the language and category filters set from
 * the drawer. Each test seeds users and news, opens home as the signed-in user, and reads
 * headlines from the adapter of the list found on screen.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import Adapters.Latest_adapter;
import Adapters.Nearby_adapter;
import Adapters.Trending_adapter;

import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import server.NewsServer;

public class FeedTest extends FeedRun {

    private NewsServer.News news(NewsServer.User by, String headline, String language, String category) {
        // Every seeded news carries the same three-byte payload, and only headline, language and
        // category vary; addNews takes category before language, the reverse of this helper.
        return server.addNews(by, headline, category, language, new byte[] {1, 2, 3});
    }

    /** Meera's home over twelve news of Asha's, two more than a page: its Latest tab. */
    private ListView latestOverTwelveNews() {
        NewsServer.User me = server.addUser("me@example.com", "pw", "Meera");
        NewsServer.User asha = server.addUser("asha@example.com", "pw", "Asha");
        for (int i = 1; i <= 12; i++) news(asha, "News " + i, "English", "Sports");
        home(me);
        return tab(Latest_adapter.class);
    }

    @Test
    public void theThreeTabsLoadTheirPagesAndRefresh() {
        NewsServer.User me = server.addUser("me@example.com", "pw", "Meera");
        NewsServer.User asha = server.addUser("asha@example.com", "pw", "Asha");
        List<String> newest = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            NewsServer.News n = news(asha, "News " + i, "English", "Sports");
            synchronized (server) {
                // Latitude rises as i falls: News 12 sits at 12.01 and News 1 at 12.12. From the
                // device at 12.0, Nearby lists News 12 first and News 3 tenth, at 12.10.
                n.lattitude = String.valueOf(12.0 + (13 - i) * 0.01);
                n.longitude = "77.0";
            }
            // Inserting at the front builds the newest-first order, News 12 down to News 1, which
            // Latest must show.
            newest.add(0, "News " + i);
        }
        synchronized (server) {
            // The signed-in user's vote on the entry keyed "3" is what puts News 3 at the top of
            // Trending.
            server.news.get("3").votes.put(me.id, "1");
        }
        Host.location(12.0, 77.0);
        home(me);

        List<String> trending = headlines(tab(Trending_adapter.class));
        assertEquals(10, trending.size());
        assertEquals("News 3", trending.get(0));
        assertEquals(newest.subList(0, 10), headlines(tab(Latest_adapter.class)));
        List<String> near = headlines(tab(Nearby_adapter.class));
        assertEquals("News 12", near.get(0));
        assertEquals("News 3", near.get(9));

        ListView latest = tab(Latest_adapter.class);
        // Selecting the last row and letting time pass scrolls the list to its end; the await then
        // waits for the two rows of the second page.
        latest.setSelection(latest.getCount() - 1);
        pass(100);
        host.await(() -> headlines(latest).size() == 12);
        assertEquals(newest, headlines(latest));

        news(asha, "Breaking", "English", "Sports");
        // After refresh the new headline appears and Trending still holds ten rows, so refresh
        // starts over from one page instead of adding to the rows already loaded.
        action("Refresh");
        host.await(() -> feed(Trending_adapter.class).contains("Breaking"));
        assertEquals(10, feed(Trending_adapter.class).size());
        assertTrue(host.top() instanceof Landing);
    }

    @Test
    public void aScreenOverTheFeedDoesNotLoadItsPagesAgain() {
        ListView latest = latestOverTwelveNews();
        latest.setSelection(latest.getCount() - 1);
        pass(100);
        host.await(() -> headlines(latest).size() == 12);

        action("Search");
        host.back();
        // A second scroll to the end after returning from Search must still give twelve rows;
        // loading a page again would make the list grow.
        latest.setSelection(latest.getCount() - 1);
        pass(100);
        assertEquals(12, headlines(latest).size());
    }

    @Test
    public void aPageThatFailsToLoadIsAskedForAgain() {
        ListView latest = latestOverTwelveNews();
        // With notJson in effect, scrolling to the end brings no second page, and the list stays
        // at ten rows.
        notJson();
        latest.setSelection(latest.getCount() - 1);
        pass(100);
        assertEquals(10, headlines(latest).size());

        // pointApp restores normal replies; scrolling to the top and back to the end must then ask
        // for the failed page again.
        server.pointApp();
        latest.setSelection(0);
        pass(100);
        latest.setSelection(latest.getCount() - 1);
        pass(100);
        host.await(() -> headlines(latest).size() == 12);
    }

    @Test
    public void anEmptyFeedSaysSo() {
        NewsServer.User me = server.addUser("me@example.com", "pw", "Meera");
        Landing home = home(me);
        int shown = 0;
        for (View v : all(home.getWindow().getDecorView())) {
            if (v.getId() == R.id.text_nonews) {
                assertEquals(View.VISIBLE, v.getVisibility());
                assertEquals("No news available", ((TextView) v).getText().toString());
                shown++;
            }
        }
        // Three matches, one for each feed tab, and each must be visible with the same text.
        assertEquals(3, shown);
    }

    @Test
    public void theChosenLanguageAndCategoryFilterTheFeed() {
        NewsServer.User me = server.addUser("me@example.com", "pw", "Meera");
        NewsServer.User asha = server.addUser("asha@example.com", "pw", "Asha");
        news(asha, "English sports", "English", "Sports");
        news(asha, "Hindi sports", "Hindi", "Sports");
        news(asha, "Hindi politics", "Hindi", "Politics");
        home(me);
        assertEquals(3, headlines(tab(Latest_adapter.class)).size());

        drawer("Languages");
        ListView langs = host.top().findViewById(R.id.list_language);
        for (int i = 0; i < langs.getChildCount(); i++) {
            if (rowText(langs.getChildAt(i), R.id.text_lang).equals("Hindi")) {
                // Tapping main_lay of the Hindi row picks that language and leaves the other rows
                // as they are.
                tap(langs.getChildAt(i).findViewById(R.id.main_lay));
            }
        }
        action("Done");
        assertEquals("Hindi", prefs().getString("language", ""));
        // Newest first: Hindi politics was seeded after Hindi sports.
        host.await(() -> List.of("Hindi politics", "Hindi sports").equals(feed(Latest_adapter.class)));

        drawer("Categories");
        tap(host.top().findViewById(R.id.lay_sports));
        action("Done");
        assertEquals("Sports", prefs().getString("category", ""));
        host.await(() -> List.of("Hindi sports").equals(feed(Latest_adapter.class)));

        drawer("Languages");
        action("Clear");
        action("Done");
        drawer("Categories");
        action("Clear");
        action("Done");
        // The "x" defaults separate a missing key from an empty one; the joined string is "" only
        // when both keys exist and are empty.
        assertEquals("", prefs().getString("language", "x") + prefs().getString("category", "x"));
        host.await(() -> feed(Latest_adapter.class).size() == 3);
    }
}
