package nl.jalrivio.knltb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import nl.jalrivio.knltb.AppHost;
import nl.jalrivio.knltb.DescendantNotifyingContentResolver;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.ui.activities.MainActivity;
import nl.jalrivio.knltb.ui.fragments.dialogs.buddysettings.ChangeAvailabilityDialog;
import stub.api.StubApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DescendantNotifyingContentResolver.class, qualifiers = "w360dp-h1000dp")
public class BuddiesJobsTest {

    private AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        host.close();
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String s = v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "");
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(ind + s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    /** Logs in and opens the Buddies tab (available players). */
    private MainActivity buddiesTab(String number, String code) {
        MainActivity main = host.launchLoggedIn(number, code);
        ((ViewPager) main.findViewById(R.id.fragment_pager)).setCurrentItem(2);
        return main;
    }

    /** The shown view under root whose text starts with the given text, or null. */
    private static View text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View waitForText(View root, String text) {
        host.waitUntil(text, () -> text(root, text) != null);
        return text(root, text);
    }

    /** Taps the row holding the text. */
    private void tap(View root, String text) {
        View v = waitForText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** GET on the stand-in as the logged-in member. */
    private static JsonObject api(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubApiServer.DEFAULT_PORT
                + "/api/federations/KNLTB/clubs/" + StubApiServer.DEFAULT_CLUB_ID + "/" + path).openConnection();
        c.setRequestProperty("Authorization", "Basic dGVzdDp0ZXN0");
        c.setRequestProperty("x-clubbase-auth-token", AuthManager.getInstance().getToken());
        JsonObject o = new JsonObject();
        o.addProperty("status", c.getResponseCode());
        if (c.getResponseCode() == 200) {
            o = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return o;
    }

    /** The window of the shown dialog fragment of the given type, looking into child fragments too. */
    private View dialog(Class<? extends DialogFragment> type) {
        host.waitUntil(type.getSimpleName(), () -> find(((FragmentActivity) host.top()).getSupportFragmentManager(), type) != null);
        return find(((FragmentActivity) host.top()).getSupportFragmentManager(), type).getDialog().getWindow().getDecorView();
    }

    private static DialogFragment find(FragmentManager fm, Class<? extends DialogFragment> type) {
        for (Fragment f : fm.getFragments() == null ? Collections.<Fragment>emptyList() : fm.getFragments()) {
            if (f == null) continue;
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) return (DialogFragment) f;
            DialogFragment child = f.getHost() != null ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static JsonObject myPrefs() throws Exception {
        return api("members/m-100").getAsJsonObject("club_member").getAsJsonObject("buddy_preferences");
    }

    @Test
    public void availablePlayersAndOwnAvailabilityOnTheBuddiesTab() throws Exception {
        MainActivity main = buddiesTab("12345678", "1234");
        View tab = main.findViewById(R.id.buddies_fragment);
        waitForText(tab, "Piet Jansen");
        waitForText(tab, "Anna de Vries");
        // the day rows show the players the stand-in has for today and tomorrow, and only then
        for (String[] row : new String[][]{{"Vandaag", "0"}, {"Morgen", "1"}}) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, Integer.parseInt(row[1]));
            String weekday = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).toLowerCase();
            int players = api("buddies?availability=" + weekday).getAsJsonArray("buddies").size();
            assertEquals(row[0], players > 0, text(tab, row[0]) != null);
        }

        // switched off and on again: the stand-in follows each time
        SwitchCompat available = tab.findViewById(R.id.availability_switch);
        available.performClick();
        host.waitUntil("unavailable on the stand-in", () -> !call(() -> myPrefs().get("available_as_buddy").getAsBoolean()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.unavailable_content).getVisibility());
        available.performClick();
        host.waitUntil("available on the stand-in", () -> call(() -> myPrefs().get("available_as_buddy").getAsBoolean()));
        assertTrue(available.isChecked());

        // available for 7 days, then always
        tab.findViewById(R.id.available).performClick();
        tap(dialog(ChangeAvailabilityDialog.class), "7 dagen");
        host.waitUntil("7 days on the stand-in", () -> call(() -> day(7).equals(myPrefs().get("active_until").getAsString())));
        host.waitUntil("the date shown", () -> ((TextView) tab.findViewById(R.id.available_until)).getText().toString().endsWith(
                new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new java.util.Date(System.currentTimeMillis() + 7 * 86400000L))));
        tab.findViewById(R.id.available).performClick();
        dialog(ChangeAvailabilityDialog.class).findViewById(R.id.bottom_view).performClick();
        host.waitUntil("always on the stand-in", () -> call(() -> !myPrefs().has("active_until") || myPrefs().get("active_until").isJsonNull()));
        waitForText(tab, "Altijd");
    }

    interface Check { boolean get() throws Exception; }

    private static boolean call(Check c) {
        try {
            return c.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
