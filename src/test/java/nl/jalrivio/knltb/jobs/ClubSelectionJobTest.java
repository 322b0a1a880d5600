/*
 * Checks club selection in onboarding: searching, picking a club that leads to its login, and
 * paging through the club list with a reset by the clear button. startHost adds clubs to the seed
 * and builds the host, openClubList launches OnboardingActivity and waits for the adapter count,
 * and row finds an attached row by club name. Every count is the number of clubs plus 2, since the
 * adapter holds two rows beyond the clubs.
 */
package nl.jalrivio.knltb.jobs;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import nl.jalrivio.knltb.data.managers.AppSettingsManager;
import nl.jalrivio.knltb.ui.activities.OnboardingActivity;
import nl.jalrivio.knltb.ui.activities.StartActivity;
import nl.jalrivio.knltb.ui.fragments.LoginFragment;
import stub.api.StubApiServer;

/** Club selection, OnboardingActivity started as StartActivity's club-selection branch starts it. */
@RunWith(RobolectricTestRunner.class)
public class ClubSelectionJobTest {

    /**
     * The club that the search for "lob" must lead to, both in the login fragment's arguments and
     * in the saved settings.
     */
    private static final String LOB_CLUB_ID = "3b1c2f7e-9d4a-4c58-a1e2-5f6a7b8c9d0e";

    /**
     * Set by startHost, which each test calls first; stopHost closes it.
     */
    private AppHost host;

    @After
    public void stopHost() {
        host.close();
    }

    /** The seeded clubs plus the given number of further clubs with an app. */
    private void startHost(int moreClubs) throws Exception {
        // Each added club gets id club-i, name Tennisclub i and one private app, wrapped under a
        // club key like the seeded entries.
        JsonObject seed = new JsonParser().parse(StubApiServer.openSeed(null)).getAsJsonObject();
        JsonArray clubs = seed.getAsJsonArray("clubs");
        for (int i = 0; i < moreClubs; i++) {
            JsonObject club = new JsonParser().parse("{\"id\":\"club-" + i + "\",\"name\":\"Tennisclub " + i
                    + "\",\"city\":\"Elst\",\"apps\":[{\"app\":{\"id\":\"a" + i + "\",\"app_type\":\"private\"}}]}").getAsJsonObject();
            JsonObject wrapped = new JsonObject();
            wrapped.add("club", club);
            clubs.add(wrapped);
        }
        host = new AppHost(new StringReader(seed.toString()));
    }

    private RecyclerView openClubList(int clubs) {
        host.launch(OnboardingActivity.newIntent(host.app()));
        RecyclerView list = (RecyclerView) host.waitFor(OnboardingActivity.class).findViewById(R.id.recycler);
        // Adapter count is clubs + 2: with 2 clubs, 4 items.
        host.waitUntil(clubs + " clubs listed", () -> list.getAdapter().getItemCount() == clubs + 2);
        return list;
    }

    private View row(RecyclerView list, String name) {
        // Looks only at attached children, so the row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.onboarding_club_name);
            if (title != null && name.equals(title.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void searchingAndPickingAClubLeadsToThatClubsLogin() throws Exception {
        startHost(0);
        RecyclerView list = openClubList(2);
        EditText search = host.top().findViewById(R.id.search_input_field);
        search.setText("lob");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Three items: one club plus the two other rows.
        host.waitUntil("one club found", () -> list.getAdapter().getItemCount() == 3);
        // Pumps so that the filtered rows are laid out before row looks for them.
        host.pump();
        row(list, "LTC De Lob").performClick();

        StartActivity start = host.waitFor(StartActivity.class);
        host.waitUntil("the login screen", () -> start.findViewById(R.id.login_button) != null);
        Fragment login = start.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(LOB_CLUB_ID, ((LoginFragment) login).getArguments().getString("club_id"));
        assertEquals(LOB_CLUB_ID, AppSettingsManager.getInstance().getClubId());
    }

    @Test
    public void theListLoadsTheNextPageWhenScrolledToItsEndAndTheClearButtonListsAllAgain() throws Exception {
        startHost(30);
        // 2 seeded clubs plus 30 added make 32; the first page holds 25 of them, so 27 items.
        RecyclerView list = openClubList(25);
        // Scrolling far past the end loads the next page, after which all 32 clubs plus the 2 rows
        // are listed.
        list.scrollBy(0, 100000);
        host.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 32 + 2);

        EditText search = host.top().findViewById(R.id.search_input_field);
        search.setText("lob");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.waitUntil("one club found", () -> list.getAdapter().getItemCount() == 3);
        // Clear drops the search and lists the first page again, back to 25 + 2 items.
        host.top().findViewById(R.id.search_input_clear).performClick();
        host.waitUntil("the first page again", () -> list.getAdapter().getItemCount() == 25 + 2);
    }
}
