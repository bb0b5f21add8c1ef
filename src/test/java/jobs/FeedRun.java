package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;

import com.zenritor.radiyo.Landing;
import com.zenritor.radiyo.R;
import com.zenritor.radiyo.Splash;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.AppRun;
import server.NewsServer;

/** What the home and feed tests share: a signed-in start from the launcher and finding rows. */
abstract class FeedRun extends AppRun {

    /** The user opens the app (Splash, then Landing) as the signed-in user. */
    protected Landing home(NewsServer.User user) {
        signedIn(user);
        host.start(Splash.class);
        return host.find(Landing.class);
    }

    /** The feed list whose rows the given adapter class draws (Trending_adapter, Latest_adapter...). */
    protected ListView tab(Class<?> adapter) {
        // The tabs load asynchronously, so this waits until a list with that adapter is on screen.
        host.await(() -> drawn(adapter) != null);
        return drawn(adapter);
    }

    /** The headlines the list drawn by that adapter class shows now (none while there is no such list). */
    protected List<String> feed(Class<?> adapter) {
        ListView list = drawn(adapter);
        // An empty result lets await lambdas poll before the list appears, instead of throwing.
        return list == null ? new ArrayList<>() : headlines(list);
    }

    private ListView drawn(Class<?> adapter) {
        for (View v : all(host.top().getWindow().getDecorView())) {
            if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
                Adapter a = ((ListView) v).getAdapter();
                // A ListView with headers or footers wraps its adapter, so the adapter is
                // unwrapped before its class is compared.
                if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
                if (adapter.isInstance(a)) return (ListView) v;
            }
        }
        return null;
    }

    /** The row of a list showing that headline, as drawn now. */
    protected static View row(ListView list, String headline) {
        // Searches only child views, which means rows drawn now; rows scrolled out of view are not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.text_tittle);
            if (t != null && headline.equals(t.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row '" + headline + "' on screen");
    }

    protected static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The headlines a list shows, in order (rows drawn and those below, from its adapter). */
    protected static List<String> headlines(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Adapter items that are not News_model, if any, are skipped. Headlines are stored
            // Base64-encoded and decoded here as UTF-8.
            if (item instanceof Models.News_model) {
                out.add(new String(android.util.Base64.decode(((Models.News_model) item).getHeadline(),
                        android.util.Base64.DEFAULT), java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** Taps an item of the popup menu on screen (the row's "More" menu). */
    protected void popupTap(String title) {
        popupTap(title, true);
    }

    /** As popupTap; without settling, the app's work started by the tap is still under way. */
    protected void popupTap(String title, boolean settle) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = null;
        // If the popup contains more than one ListView, the last one found is used.
        for (View v : all(w.getContentView())) {
            if (v instanceof ListView) list = (ListView) v;
        }
        listTap(list, title, settle);
    }

    /** Taps the entry of a menu list (popup or bottom sheet) with that title. */
    protected void listTap(AbsListView list, String title) {
        listTap(list, title, true);
    }

    private void listTap(AbsListView list, String title, boolean settle) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Menu entries are compared by their title, other items by their string value.
            if (item instanceof android.view.MenuItem) item = ((android.view.MenuItem) item).getTitle();
            if (title.equals(String.valueOf(item))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                if (settle) host.settle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Taps the toolbar's action with that title (Refresh, Done, Clear). */
    protected void action(String title) {
        Toolbar bar = host.top().findViewById(R.id.tool_bar);
        // Visible action buttons are tried first. Actions folded into the overflow have no view,
        // so they are run through the menu instead.
        for (View v : all(bar)) {
            if (v instanceof ActionMenuItemView
                    && title.contentEquals(((ActionMenuItemView) v).getItemData().getTitle())) {
                tap(v);
                return;
            }
        }
        MenuBuilder menu = (MenuBuilder) bar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                menu.performItemAction(menu.getItem(i), 0);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    /** Opens the drawer as a user does (its slide is not run here; its rows are laid out all the same). */
    protected void openDrawer() {
        // Uses Landing's static drawer and list fields; the 500 ms that follow let the drawer's
        // pending work finish.
        Landing.Drawer.openDrawer(Landing.mRecyclerView);
        pass(500);
    }

    /** Lets that much time pass on the device (animations, playback), then lets the app run. */
    protected void pass(long millis) {
        // Advances the main looper's clock, which runs the tasks that fall due, then lets the app
        // finish the work those tasks started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        host.settle();
    }

    /** Opens the drawer and taps its row with that title. */
    protected void drawer(String title) {
        openDrawer();
        for (View v : all(Landing.mRecyclerView)) {
            if (v.getId() == R.id.text_tittle && title.equals(((TextView) v).getText().toString())) {
                View p = v;
                while (p.getId() != R.id.tittle_lay) p = (View) p.getParent();
                tap(p);
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    protected static List<View> all(View root) {
        // Breadth-first: the list grows while it is walked, so every view under root is visited,
        // with root first.
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int j = 0; j < g.getChildCount(); j++) out.add(g.getChildAt(j));
            }
        }
        return out;
    }

    protected static int backgroundRes(View v) {
        // The id of the resource that the view's background drawable was created from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
