/*
 * Drives the logged-in app under Robolectric through the club dashboard, club and federation news,
 * the agenda with its per-type tabs, my agenda of favourites and the media pager. Each test builds
 * an AppHost, some from a seed edited with Gson, and logs in through logIn, which sets the shared
 * host and main fields that the helpers and stopHost use. Screens are walked by visible text: tab,
 * screen and page give a root view, waitShown and tap search it depth-first for an exact trimmed
 * text, and back finishes the top activity. toggleFavourite, localFavourite and serverFavourite
 * check a favourite change in the local table and on the server.
 */
package nl.jalrivio.knltb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuView;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

import nl.jalrivio.knltb.AppHost;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.EventsManager;
import nl.jalrivio.knltb.data.model.KnltbEventSelection;
import nl.jalrivio.knltb.ui.activities.ContactsActivity;
import nl.jalrivio.knltb.ui.activities.EventDetailActivity;
import nl.jalrivio.knltb.ui.activities.EventsActivity;
import nl.jalrivio.knltb.ui.activities.ImagePagerActivity;
import nl.jalrivio.knltb.ui.activities.MainActivity;
import nl.jalrivio.knltb.ui.activities.NewsActivity;
import nl.jalrivio.knltb.ui.activities.NewsDetailActivity;
import nl.jalrivio.knltb.ui.fragments.pager.EventsPagerFragment;
import nl.jalrivio.knltb.ui.fragments.tabs.DashboardFragment;
import nl.jalrivio.knltb.ui.fragments.tabs.MoreFragment;
import nl.jalrivio.knltb.ui.fragments.tabs.ProfileFragment;
import stub.api.StubApiServer;

/** Club dashboard, club news, federation news, agenda, my agenda, media. */
@RunWith(RobolectricTestRunner.class)
public class ClubNewsAgendaJobTest {

    /**
     * Set by logIn; every helper routes its waits, pumps and screen lookups through it.
     */
    private AppHost host;
    /**
     * The activity launchLoggedIn returns; tab searches its fragment manager for the dashboard,
     * more and profile tabs.
     */
    private MainActivity main;

    @After
    public void stopHost() {
        host.close();
    }

    /**
     * The host is stored before launching, so stopHost can still close it if launchLoggedIn
     * throws.
     */
    private void logIn(AppHost appHost) {
        host = appHost;
        main = host.launchLoggedIn("12345678", "1234");
    }

    @Test
    public void theDashboardShowsTheClubAndLeadsToEventNewsAndContact() throws Exception {
        logIn(new AppHost());
        View dash = tab(DashboardFragment.class);
        // Waiting on the club name and weather text confirms the dashboard has loaded before
        // anything is tapped.
        waitShown(dash, "TV Voorbeeld");
        waitShown(dash, "12°C");
        tap(dash, "Clinic voor beginners");
        // Tapping the dashboard event opens its detail, and the detail text shows that its data
        // arrived.
        waitShown(host.waitFor(EventDetailActivity.class).getWindow().getDecorView(), "Baan 1");
        back();
        tap(dash, "Nieuwe banen");
        waitShown(screen(NewsDetailActivity.class), "De banen zijn weer bespeelbaar.");
        back();
        tap(dash, "Contact");
        host.waitFor(ContactsActivity.class);
    }

    @Test
    public void aClosedEventScreenNoLongerTakesResponses() throws Exception {
        logIn(new AppHost());
        View dash = tab(DashboardFragment.class);
        waitShown(dash, "Clinic voor beginners");
        // Counted after the dashboard has loaded, so the count already includes the receivers of
        // the dashboard's own calls.
        int listening = responseReceivers();
        tap(dash, "Clinic voor beginners");
        waitShown(screen(EventDetailActivity.class), "Baan 1");
        back();
        // The count must return to its earlier value, so the finished event detail may leave no
        // response receiver behind.
        assertEquals(listening, responseReceivers());
    }

    @Test
    public void aClubArticleShowsItsHtmlWithLinksAndItsDocumentIsOpenedDownloadedAndShared() throws Exception {
        logIn(new AppHost());
        tap(tab(DashboardFragment.class), "Al het nieuws");
        View list = screen(NewsActivity.class);
        waitShown(list, "Nieuwe banen");
        tap(list, "Clubkampioenschappen");
        View detail = screen(NewsDetailActivity.class);
        TextView body = waitShown(detail, "Inschrijven kan tot eind van de maand.\n\nHet schema staat op de site.");
        // Reads the URLSpans of the rendered body; the first must carry the link from the
        // article's HTML.
        URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        assertEquals("https://tvvoorbeeld.example/schema", links[0].getURL());

        tap(detail, "Reglement");
        // Tapping the document row must hand off an ACTION_VIEW intent for the PDF.
        assertEquals("https://cdn.example/reglement.pdf", lastHandedOff(Intent.ACTION_VIEW).getDataString());
        // The download button is found from the window root, then the last request that the
        // DownloadManager shadow recorded must point at the same PDF.
        find(detail, "Reglement").getRootView().findViewById(R.id.download).performClick();
        DownloadManager downloads = (DownloadManager) host.app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("https://cdn.example/reglement.pdf", shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getUri().toString());

        // Sharing goes through a chooser whose EXTRA_INTENT carries the article title as its text.
        shadowOf(host.top()).clickMenuItem(R.id.share);
        Intent shared = lastHandedOff(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Clubkampioenschappen", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theClubNewsListFetchesTheNextPageWhenScrolledToItsEnd() throws Exception {
        // Adds articles a-1 to a-25 to the first club's news, on top of the seeded ones.
        JsonObject seed = new JsonParser().parse(StubApiServer.openSeed(null)).getAsJsonObject();
        JsonArray news = seed.getAsJsonArray("clubs").get(0).getAsJsonObject().getAsJsonArray("news");
        for (int i = 1; i <= 25; i++) {
            news.add(new JsonParser().parse("{\"article\":{\"id\":\"a-" + i + "\",\"title\":\"Artikel " + i
                    + "\",\"published_at\":\"today-" + (10 + i) + "T08:00:00\"}}"));
        }
        logIn(new AppHost(new StringReader(seed.toString())));
        tap(tab(DashboardFragment.class), "Al het nieuws");
        View list = screen(NewsActivity.class);
        waitShown(list, "Nieuwe banen");
        // 27 articles, 20 a page: the oldest come with page 2, once the list nears its end
        assertNull(find(list, "Artikel 25"));
        // tap waits through waitShown, whose scrolling carries the list to its end, so the row
        // appears only once page 2 has loaded.
        tap(list, "Artikel 25");
        host.waitFor(NewsDetailActivity.class);
    }

    @Test
    public void federationNewsFromTheMoreTabListsTheFederationsArticles() throws Exception {
        logIn(new AppHost());
        tap(tab(MoreFragment.class), "Bondsnieuws");
        View list = screen(NewsActivity.class);
        waitShown(list, "Nieuwe competitieregels");
        // Club news must not show, so the list holds federation articles only.
        assertNull(find(list, "Nieuwe banen"));
        tap(list, "Nieuwe competitieregels");
        waitShown(screen(NewsDetailActivity.class), "Vanaf dit seizoen gelden nieuwe regels.");
    }

    @Test
    public void theAgendaHasATabPerEventTypeAndAnEventIsMarkedAndUnmarkedAsFavourite() throws Exception {
        logIn(new AppHost());
        tap(tab(DashboardFragment.class), "Hele agenda");
        EventsActivity agenda = host.waitFor(EventsActivity.class);
        TabLayout tabs = (TabLayout) agenda.findViewById(R.id.tab_layout);
        // Waits for three tabs; the asserts then fix their order as all, tournaments, clinics.
        host.waitUntil("the type tabs", () -> tabs.getTabCount() == 3);
        assertEquals("Alles", tabs.getTabAt(0).getText().toString());
        assertEquals("Clinics", tabs.getTabAt(2).getText().toString());
        assertEquals("Toernooien", tabs.getTabAt(1).getText().toString());
        ((ViewPager) agenda.findViewById(R.id.fragment_pager)).setCurrentItem(2);
        // page waits, because the clinics page's fragment and view may not exist right after
        // setCurrentItem.
        View clinics = page(agenda, 2);
        tap(clinics, "Clinic voor beginners");
        // The clinics page must not list the tournament.
        assertNull(find(clinics, "Open toernooi"));

        View detail = screen(EventDetailActivity.class);
        waitShown(detail, "Jan van Dijk");
        waitShown(detail, "Baan 1");
        // ev-2 starts at 19:00: the title reads it on a 24-hour clock
        String title = ((EventDetailActivity) host.top()).getSupportActionBar().getTitle().toString();
        assertTrue(title, title.endsWith(" - 19:00"));
        // Waits until the stored event reads as not a favourite, so the first toggle starts from a
        // known state.
        host.waitUntil("the favourite state", () -> localFavourite("ev-2", false));
        toggleFavourite(true);
        assertTrue(localFavourite("ev-2", true));
        // The change must reach both the local row and the server.
        assertTrue(serverFavourite("ev-2"));
        toggleFavourite(false);
        assertTrue(localFavourite("ev-2", false));
        assertFalse(serverFavourite("ev-2"));
    }

    @Test
    public void myAgendaListsOnlyTheFavouriteEventsAndLosesAnUnmarkedOne() throws Exception {
        // Adds a PDF document asset to the first event of the first seeded club.
        JsonObject seed = new JsonParser().parse(StubApiServer.openSeed(null)).getAsJsonObject();
        seed.getAsJsonArray("clubs").get(0).getAsJsonObject().getAsJsonArray("events").get(0).getAsJsonObject()
                .getAsJsonObject("event").getAsJsonArray("assets").add(new JsonParser().parse("{\"document\":{\"id\":\"doc-2\","
                + "\"mimetype\":\"application/pdf\",\"url\":\"https://cdn.example/route.pdf\",\"caption\":\"Route\",\"sortorder\":3}}"));
        logIn(new AppHost(new StringReader(seed.toString())));
        // the club agenda stores the tagged events; being tagged makes none a favourite
        tap(tab(DashboardFragment.class), "Hele agenda");
        waitShown(page(host.waitFor(EventsActivity.class), 0), "Clinic voor beginners");
        back();
        // Opened from the profile tab, the agenda lists favourites only: the tournament shows and
        // the clinic must not.
        tap(tab(ProfileFragment.class), "Hele agenda");
        View mine = page(host.waitFor(EventsActivity.class), 0);
        tap(mine, "Open toernooi");
        assertNull(find(mine, "Clinic voor beginners"));

        waitShown(screen(EventDetailActivity.class), "Park");
        // two documents and a photo: three attachments, of two kinds
        waitShown(screen(EventDetailActivity.class), "3 bijlagen");
        // ev-1 must already be stored as a favourite before it is unmarked.
        host.waitUntil("the favourite state", () -> localFavourite("ev-1", true));
        toggleFavourite(false);
        assertFalse(serverFavourite("ev-1"));
        // Two backs close the event detail and then my agenda.
        back();
        back();
        tap(tab(DashboardFragment.class), "Hele agenda");
        tap(page(host.waitFor(EventsActivity.class), 0), "Clinic voor beginners");
        waitShown(screen(EventDetailActivity.class), "Baan 1");
        host.waitUntil("the favourite state", () -> localFavourite("ev-2", false));
        // Marking ev-2 must make it the one entry in my agenda after it is reopened.
        toggleFavourite(true);
        back();
        back();
        tap(tab(ProfileFragment.class), "Hele agenda");
        waitShown(page(host.waitFor(EventsActivity.class), 0), "Clinic voor beginners");
        // host.top() is read again because reopening launched a new EventsActivity.
        assertNull(find(page((EventsActivity) host.top(), 0), "Open toernooi"));
    }

    @Test
    public void anArticlesPhotoOpensThePagerWhoseVideoPageHandsTheVideoOn() throws Exception {
        logIn(new AppHost());
        tap(tab(DashboardFragment.class), "Nieuwe banen");
        View detail = screen(NewsDetailActivity.class);
        // Waits for the media summary before tapping the photo that opens the pager.
        waitShown(detail, "1 foto 1 video");
        detail.findViewById(R.id.photo).performClick();
        ImagePagerActivity pager = host.waitFor(ImagePagerActivity.class);
        waitShown(pager.getWindow().getDecorView(), "Baan 3");
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        ((View) waitShown(pager.getWindow().getDecorView(), "Opening").getParent().getParent())
                .findViewById(R.id.play_button).performClick();
        // The video page's play button must hand off an ACTION_VIEW whose URI contains the video
        // id.
        Intent play = lastHandedOff(Intent.ACTION_VIEW);
        assertTrue(play.getDataString(), play.getDataString().contains("abc123"));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Once the event detail's favourite icon shows the event as not yet (un)marked, as a user sees it
     * before tapping, taps it and waits for the app's favourite call.
     */
    private void toggleFavourite(boolean favourite) {
        // The drawable the menu item must have been created from before the tap: icn_favorite when
        // marking, icn_unfavorite when unmarking.
        int shown = favourite ? R.drawable.icn_favorite : R.drawable.icn_unfavorite;
        // The menu item may not exist yet, so the view is null-checked before its icon's resource
        // id is read through the shadow.
        host.waitUntil("the favourite icon", () -> host.top().findViewById(R.id.menu_favorite) != null
                && shadowOf(((MenuView.ItemView) host.top().findViewById(R.id.menu_favorite)).getItemData()
                .getIcon()).getCreatedFromResId() == shown);
        // A one-element array lets the anonymous receiver count broadcasts, since the locals it
        // captures must be effectively final.
        int[] done = {0};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Fails unless the broadcast reports success; a missing extra reads as false.
                assertTrue(intent.getBooleanExtra("success", false));
                done[0]++;
            }
        };
        // Registered before the click, so the broadcast cannot arrive unheard.
        LocalBroadcastManager.getInstance(host.app()).registerReceiver(receiver, new IntentFilter("set_event_favorite"));
        shadowOf(host.top()).clickMenuItem(R.id.menu_favorite);
        // Waits until exactly one favourite broadcast has arrived.
        host.waitUntil("the favourite call", () -> done[0] == 1);
        // Unregistered so that the next toggle counts only its own broadcast.
        LocalBroadcastManager.getInstance(host.app()).unregisterReceiver(receiver);
    }

    private boolean localFavourite(String eventId, boolean favourite) {
        // Queries the local events for this id with the given favourite flag; true only when
        // exactly one row matches, and the cursor is closed by try-with-resources.
        try (Cursor c = new KnltbEventSelection().id(eventId).and().addedToMyEvents(favourite)
                .query(host.app().getContentResolver())) {
            return c.getCount() == 1;
        }
    }

    /** Asks the stand-in through the app's own favourite check. */
    private static boolean serverFavourite(String eventId) throws Exception {
        // Runs the check synchronously and casts its result to Boolean.
        return (Boolean) EventsManager.getInstance().checkFavorite(eventId).execute().getResult();
    }

    private View tab(Class<? extends Fragment> cls) {
        // Returns the view of the first attached fragment of the given class, or fails with the
        // class name if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    private View screen(Class<? extends android.app.Activity> cls) {
        // Waits for the activity, then returns its decor view, so searches cover the whole window.
        return host.waitFor(cls).getWindow().getDecorView();
    }

    private View page(EventsActivity agenda, int position) {
        FragmentManager pages = ((EventsPagerFragment) agenda.getSupportFragmentManager()
                .findFragmentById(R.id.content_view)).getChildFragmentManager();
        // The tag a FragmentPagerAdapter gives its page fragments: android:switcher:<pager
        // id>:<position>.
        String tag = "android:switcher:" + R.id.fragment_pager + ":" + position;
        // Waits until the page fragment exists and has a view.
        host.waitUntil("page " + position, () -> pages.findFragmentByTag(tag) != null
                && pages.findFragmentByTag(tag).getView() != null);
        return pages.findFragmentByTag(tag).getView();
    }

    /** Receivers of the manager responses that screens enqueue through their call controller. */
    private int responseReceivers() {
        // Reads LocalBroadcastManager's private mActions map, keyed by action, by reflection.
        java.util.Map<String, java.util.List<?>> actions = org.robolectric.util.ReflectionHelpers.getField(
                LocalBroadcastManager.getInstance(host.app()), "mActions");
        // 0 when no receiver is registered for the action.
        return actions.containsKey("call_controller_request") ? actions.get("call_controller_request").size() : 0;
    }

    private void back() {
        // Finishes the top activity, then pumps so the screen below resumes before the next step.
        host.top().finish();
        host.pump();
    }

    private Intent lastHandedOff(String action) {
        // Pumps first so that pending hand-offs are recorded; the last one must then carry the
        // expected action.
        host.pump();
        Intent last = host.handedOff.get(host.handedOff.size() - 1);
        assertEquals(action, last.getAction());
        return last;
    }

    /** Waits until the text shows under root, scrolling its lists down as a user looking for it. */
    private TextView waitShown(View root, String text) {
        // scroll always returns false, so the condition holds only once the text is found; each
        // check also scrolls every RecyclerView 200 pixels down.
        host.waitUntil("\"" + text + "\" on screen", () -> find(root, text) != null || scroll(root));
        return find(root, text);
    }

    private void tap(View root, String text) {
        View v = waitShown(root, text);
        // Climbs to the nearest ancestor with a click listener, such as a list row whose text
        // child is not clickable itself.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Pumps so that whatever the click started runs before the next step.
        host.pump();
    }

    private static TextView find(View v, String text) {
        // Matches the whole trimmed text, so a longer text that contains it does not match.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return (TextView) v;
        }
        // Depth-first in child order, returning the first match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static boolean scroll(View v) {
        if (v instanceof RecyclerView) {
            // Scrolls this list and still recurses, so nested lists scroll too.
            v.scrollBy(0, 200);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            scroll(((ViewGroup) v).getChildAt(i));
        }
        return false;
    }
}
