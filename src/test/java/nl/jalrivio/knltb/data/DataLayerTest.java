/*
 * Exercises the app's data layer under Robolectric through the application's content resolver.
 * JSON parsed with the app's Gson is stored with BatchJob or save and read back through the
 * generated selections and cursors, with nested relations either loaded at once or fetched by
 * getters. Other tests check that saving a member upserts on its API id, that selections build
 * parameterised SQL, that cursors map missing and null columns, and that the JSON adapters handle
 * nested paths, a null document and null-valued fields.
 */
package nl.jalrivio.knltb.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.database.MatrixCursor;
import android.graphics.Color;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.data.db.helpers.BatchJob;
import nl.jalrivio.knltb.data.db.helpers.GsonHelper;
import nl.jalrivio.knltb.data.model.KnltbBooking;
import nl.jalrivio.knltb.data.model.KnltbBuddySettings;
import nl.jalrivio.knltb.data.model.KnltbClub;
import nl.jalrivio.knltb.data.model.KnltbClubDashboard;
import nl.jalrivio.knltb.data.model.KnltbClubSelection;
import nl.jalrivio.knltb.data.model.KnltbEvent;
import nl.jalrivio.knltb.data.model.KnltbEventType;
import nl.jalrivio.knltb.data.model.KnltbLocation;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbMemberContentValues;
import nl.jalrivio.knltb.data.model.KnltbMemberCursor;
import nl.jalrivio.knltb.data.model.KnltbMemberSelection;
import nl.jalrivio.knltb.data.model.KnltbPhoneCursor;
import nl.jalrivio.knltb.data.model.KnltbPhoneSelection;
import nl.jalrivio.knltb.data.network.model.LoginResponse;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * One club with one unit holding one location, which has one phone and one email. Each object
     * is wrapped in a single-key object named after its type, and the app's Gson reads this into
     * plain model fields.
     */
    private static final String CLUB = "{\"club\":{\"id\":\"club-1\",\"name\":\"TV Voorbeeld\",\"federation_club_code\":\"12345\","
            + "\"city\":\"Malden\",\"club_units\":[{\"club_unit\":{\"locations\":[{\"location\":{\"id\":\"loc-1\",\"name\":\"Park\","
            + "\"phones\":[{\"phone\":{\"id\":\"lp-1\",\"phone_number\":\"0241234567\",\"secret\":false}}],"
            + "\"emails\":[{\"email\":{\"id\":\"le-1\",\"email_address\":\"info@club.example\",\"secret\":false}}]}}]}}]}}";

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void clubFromTheApiIsStoredAndReadBackWithItsLocations() throws Exception {
        KnltbClub club = KnltbApp.getGson().fromJson(CLUB, KnltbClub.class);
        // The JSON carries no link from a location back to its club, so it is filled in before
        // saving and checked after reading.
        for (KnltbLocation location : club.locations) {
            location.parentClubId = club.id;
        }
        BatchJob.executeSync(cr, Collections.singletonList(club));

        // With 2 as the last argument, the club comes back with its locations and their phones and
        // emails filled in, as the assertions below need.
        List<KnltbClub> stored = new KnltbClubSelection().id("club-1").query(cr).getAll(cr, true, 2);
        assertEquals(1, stored.size());
        assertEquals("TV Voorbeeld", stored.get(0).name);
        KnltbLocation location = stored.get(0).locations.get(0);
        assertEquals("club-1", location.parentClubId);
        assertEquals("0241234567", location.phones.get(0).phoneNumber);
        // The phone hangs under a location, not a member, so its member reference stays 0.
        assertEquals(0, location.phones.get(0).parentMemberDbId);
        assertEquals("info@club.example", location.emails.get(0).email);
    }

    @Test
    public void storedRowsLoadOnlyTheirOwnRelations() throws Exception {
        KnltbClubDashboard own = new KnltbClubDashboard();
        own.club = KnltbApp.getGson().fromJson(CLUB, KnltbClub.class);
        KnltbClubDashboard other = new KnltbClubDashboard();
        // The replace turns every id ending in -1 into -2 (club, location, phone, email), giving a
        // second club whose ids do not overlap the first.
        other.club = KnltbApp.getGson().fromJson(CLUB.replace("-1\"", "-2\""), KnltbClub.class);
        BatchJob.executeSync(cr, Arrays.asList(own, other));

        // Loaded with 0 as the last argument, the relations are fetched by the getters below,
        // which must keep to club-2's rows.
        KnltbClub club = new KnltbClubSelection().id("club-2").query(cr).getAll(cr, true, 0).get(0);
        assertEquals(1, club.getParentClubDashboard(cr).size());
        // The single dashboard returned is the one pointing at this club's database id, not the
        // other club's.
        assertEquals(club._id, club.getParentClubDashboard(cr).get(0).clubDbId);
        assertEquals(1, club.getLocations(cr).size());
        assertEquals("loc-2", club.getLocations(cr).get(0).id);
        // A dashboard that was never saved returns null news without using the resolver, here
        // passed as null.
        assertNull(new KnltbClubDashboard().getClubNews(null));

        // Another member is stored first, so the parent lookup has to pick the owner out of two
        // member rows.
        new KnltbMember().save(cr);
        KnltbMember owner = new KnltbMember();
        owner.id = "m-2";
        owner.buddySettings = new KnltbBuddySettings();
        owner.save(cr);
        // The path runs from the member row to its stored buddySettingsDbId, then to the settings
        // row and back to the parent member.
        KnltbBuddySettings settings = KnltbBuddySettings.getByDbId(cr, KnltbMember.getByDbId(cr, owner._id).buddySettingsDbId, 0);
        assertEquals("m-2", settings.getParentMember(cr).id);
    }

    @Test
    public void memberIsUpsertedOnItsIdFoundUpdatedAndDeleted() {
        KnltbMember member = new KnltbMember();
        member.id = "m-7";
        member.displayName = "Piet";
        member.save(cr);
        long dbId = member._id;

        KnltbMember again = new KnltbMember();
        again.id = "m-7";
        again.displayName = "Piet Jansen";
        again.save(cr);
        // The second save with the same API id updates the existing row, so the database id is
        // kept.
        assertEquals(dbId, again._id);

        // an update of a stored member with a new relation fills the relation's id
        again.buddySettings = new KnltbBuddySettings();
        again.buddySettings.memberId = "m-7";
        again.save(cr);

        KnltbMemberCursor cursor = new KnltbMemberSelection().id("m-7").query(cr);
        KnltbMember found = cursor.get(cr, 0, true, 1);
        // One row after three saves shows that no duplicate member was inserted.
        assertEquals(1, cursor.getCount());
        assertEquals("Piet Jansen", found.displayName);
        assertEquals("m-7", found.buddySettings.memberId);

        KnltbMemberSelection byId = new KnltbMemberSelection().id("m-7");
        // The update returns the number of changed rows, exactly 1 for the single member with id
        // m-7.
        assertEquals(1, new KnltbMemberContentValues().putDisplayName("P. Jansen").update(cr, byId));
        assertEquals("P. Jansen", KnltbMember.getByDbId(cr, dbId).displayName);
        // The selection supplies the uri, where clause and arguments for a plain resolver delete.
        // Afterwards the lookup by database id finds nothing.
        assertEquals(1, cr.delete(byId.uri(), byId.sel(), byId.args()));
        assertNull(KnltbMember.getByDbId(cr, dbId));
    }

    @Test
    public void eventTypeLoadsOnlyItsOwnEvents() {
        KnltbEventType tournaments = new KnltbEventType();
        tournaments.code = "toernooi";
        KnltbEvent tagged = new KnltbEvent();
        tagged.id = "ev-1";
        tagged.tags = Collections.singletonList(tournaments);
        // Saving the event also stores its tag and fills in the tag's _id, which the lookup below
        // uses.
        tagged.save(cr);
        KnltbEvent other = new KnltbEvent();
        other.id = "ev-2";
        other.save(cr);

        // Only ev-1 may come back, because ev-2 is stored without tags.
        List<KnltbEvent> events = KnltbEventType.getByDbId(cr, tournaments._id, 0).getEvents(cr);
        assertEquals(1, events.size());
        assertEquals("ev-1", events.get(0).id);
    }

    @Test
    public void selectionsTakeTheirValuesAsParameters() {
        // Each call adds one clause: two ids become IN (?,?), true is passed as "1", a null
        // comparison becomes IS NOT NULL with no argument, and two LIKE patterns are ORed inside
        // parentheses. That gives 5 arguments in order.
        KnltbPhoneSelection sel = new KnltbPhoneSelection().id("a", "b").and().verified(true)
                .and().descriptionNot((String) null).and().phoneNumberLike("06%", "+316%");
        assertEquals("knltb_phone.id IN (?,?) AND knltb_phone.verified=? AND knltb_phone.description IS NOT NULL"
                + " AND (knltb_phone.phone_number LIKE ? OR knltb_phone.phone_number LIKE ?)", sel.sel());
        assertArrayEquals(new String[]{"a", "b", "1", "06%", "+316%"}, sel.args());

        // The copy keeps the earlier clause text, while the clause added after setTableName uses
        // the "p." prefix.
        KnltbPhoneSelection copy = new KnltbPhoneSelection(sel).setTableName("p.");
        copy.and().sortOrderNot(1);
        assertEquals(sel.sel() + " AND p.sort_order<>?", copy.sel());
        // The original still has 5 arguments after the copy gained a sixth, so adding to the copy
        // leaves the original unchanged.
        assertEquals(5, sel.args().length);
        copy.release();
        // After release the copy's clause text is empty.
        assertEquals("", copy.sel());
    }

    @Test
    public void cursorGivesNullForAMissingColumnAndTheStoredDefaultForNull() {
        // Four columns are present and all but _id are null, while sort_order and secret are
        // absent.
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "id", "verified", "parent_member__id"});
        rows.addRow(new Object[]{3, null, null, null});
        KnltbPhoneCursor cursor = new KnltbPhoneCursor(rows);
        cursor.moveToFirst();
        assertEquals(3, cursor.getDbId());
        // A null text column reads as null, a null boolean as false and a null reference as 0.
        // Absent columns give null through the OrNull getters.
        assertNull(cursor.getIdVal());
        assertEquals(false, cursor.getVerifiedVal());
        assertEquals(0, cursor.getParentMemberDbId());
        assertNull(cursor.getIntOrNull("sort_order"));
        assertNull(cursor.getBooleanOrNull("secret"));
    }

    @Test
    public void jsonAdaptersReadPathsAndNull() {
        // Nested club_member fields are read into the flat fields clubMemberId and memberFedId.
        LoginResponse login = GsonHelper.getInstance().fromJson("{\"token\":\"tok\",\"expires_in\":86400,"
                + "\"club_member\":{\"id\":\"m-100\",\"federation_membership_number\":\"12345678\"}}", LoginResponse.class);
        assertEquals("m-100", login.clubMemberId);
        assertEquals("12345678", login.memberFedId);
        assertEquals(86400, login.expiresIn);
        // The JSON literal null parses to a null object rather than an empty response.
        assertNull(GsonHelper.getInstance().fromJson("null", LoginResponse.class));

        String body = KnltbApp.getGson().toJson(KnltbApp.getGson().fromJson(
                "{\"email\":{\"email_address\":\"jan@example.nl\",\"secret\":true}}", nl.jalrivio.knltb.data.model.KnltbEmail.class));
        // The serialised email keeps its wrapper key and field names. The match stops before the
        // closing brace, so further fields may follow.
        assertNotEquals(-1, body.indexOf("{\"email\":{\"email_address\":\"jan@example.nl\",\"secret\":true"));
    }

    @Test
    public void bookingsWithANullCourtColourOrTimeAreReadWithThoseAfterThem() {
        // The first booking has a null start time and a null court colour; both entries must still
        // be read.
        List<KnltbBooking> bookings = KnltbApp.getGson().fromJson(
                "[{\"Id\":\"b-1\",\"starttime\":null,\"court\":{\"name\":\"Baan 1\",\"color\":null}},"
                + "{\"Id\":\"b-2\",\"starttime\":\"10:00\",\"court\":{\"name\":\"Baan 2\",\"color\":\"#FF0000\"}}]",
                new TypeToken<List<KnltbBooking>>() {}.getType());
        assertEquals(2, bookings.size());
        assertEquals("Baan 1", bookings.get(0).courtName);
        assertEquals("b-2", bookings.get(1).id);
        // The colour string "#FF0000" is parsed to the int Color.RED.
        assertEquals(Color.RED, bookings.get(1).courtColor);
    }
}
