/*
 * Tests the profile tab of the logged-in main screen and changing the profile picture by camera or
 * gallery. startHost clears FileProvider's static cache, starts an AppHost, logs in member
 * 12345678 and moves the pager to page 1, so every test begins on the profile tab. row scrolls the
 * profile list one position at a time and uses hasText to search each shown row's views.
 * choosePictureSource opens the picture dialog and returns the intent handed to the camera or
 * gallery. uploadedAvatar waits for the upload overlay, leaves and returns to main, then downloads
 * the avatar the refreshed profile points to, so its pixel size can be checked.
 */
package nl.jalrivio.knltb.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Map;
import java.net.URL;

import nl.jalrivio.knltb.AppHost;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.managers.AuthManager;
import nl.jalrivio.knltb.data.model.KnltbMemberSelection;
import nl.jalrivio.knltb.ui.activities.EventsActivity;
import nl.jalrivio.knltb.ui.activities.MainActivity;
import nl.jalrivio.knltb.ui.fragments.dialogs.OverlayDialogFragment;
import stub.api.StubApiServer;

/** Own profile, changing the profile picture. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    private AppHost host;
    /**
     * Set in startHost and read by the helpers and tests.
     */
    private MainActivity main;

    @Before
    public void startHost() throws Exception {
        // FileProvider keeps the directories it saw first; each test here has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible and is read with a null
        // instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        host = new AppHost();
        main = host.launchLoggedIn("12345678", "1234");
        ((ViewPager) main.findViewById(R.id.fragment_pager)).setCurrentItem(1);
    }

    @After
    public void stopHost() {
        host.close();
    }

    /** The profile list's row showing the text, scrolled into view; null if there is none yet. */
    private View row(String text) {
        // The profile page is the pager's child at index 1.
        RecyclerView list = (RecyclerView) ((ViewPager) main.findViewById(R.id.fragment_pager)).getChildAt(1).findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and laid out before the rows shown at that moment are
            // searched. The first matching row is returned.
            list.scrollToPosition(i);
            host.pump();
            for (int j = 0; j < list.getChildCount(); j++) {
                if (hasText(list.getChildAt(j), text)) {
                    return list.getChildAt(j);
                }
            }
        }
        return null;
    }

    /**
     * True when v, or any view below it, is a TextView whose text equals text exactly. The search
     * goes depth-first through ViewGroups only.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theProfileTabShowsTheHeaderBookingsAndFavouritesAndShowMoreOpensMyAgenda() throws Exception {
        // The list fills asynchronously; once the favourite row appears, the header and booking
        // rows have loaded too.
        host.waitUntil("the favourite event", () -> row("Open toernooi") != null);
        View header = row("Jan van Dijk");
        assertEquals("7.25", ((TextView) header.findViewById(R.id.profile_stats_singles)).getText().toString());
        // Jan has no picture: the placeholder shows
        Drawable picture = ((ImageView) header.findViewById(R.id.profile_picture)).getDrawable();
        assertNotNull(picture);
        // The drawable's source resource shows it is the placeholder portrait.
        assertEquals(R.drawable.icn_portrait_placeholder, shadowOf(picture).getCreatedFromResId());
        assertNotNull(row("Mijn reserveringen"));
        assertNotNull(row("Baan 3"));
        // the club's other events are no favourites
        assertEquals(null, row("Clinic voor beginners"));
        row("Hele agenda").performClick();
        EventsActivity agenda = host.waitFor(EventsActivity.class);
        // Show-more opens the agenda with the favourites-only flag set.
        assertTrue(agenda.getIntent().getBooleanExtra("arg_favourites_only", false));

        // a favourite the member organises (ev-2) leaves the own rankings as they are
        HttpURLConnection favourite = (HttpURLConnection) new URL("http://127.0.0.1:" + StubApiServer.DEFAULT_PORT + "/api/federations/KNLTB/clubs/"
                + StubApiServer.DEFAULT_CLUB_ID + "/members/m-100/events/ev-2/favorites").openConnection();
        favourite.setRequestMethod("POST");
        // The request carries a Basic authorization header plus the logged-in member's token in
        // x-clubbase-auth-token.
        favourite.setRequestProperty("Authorization", "Basic dGVzdDp0ZXN0");
        favourite.setRequestProperty("x-clubbase-auth-token", AuthManager.getInstance().getToken());
        // 201 means the server created the favourite.
        assertEquals(201, favourite.getResponseCode());
        agenda.finish();
        // Back on main, the profile list reloads and now lists the organised event.
        host.waitUntil("the organised favourite", () -> row("Clinic voor beginners") != null);
        // The singles stat is still 7.25 after the organised favourite was added.
        assertEquals("7.25", ((TextView) row("Jan van Dijk").findViewById(R.id.profile_stats_singles)).getText().toString());
    }

    private Intent choosePictureSource(int source) {
        host.waitUntil("the header", () -> row("Jan van Dijk") != null);
        row("Jan van Dijk").findViewById(R.id.profile_change_picture).performClick();
        host.pump();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        host.pump();
        // The last hand-off is the intent this click produced.
        return host.handedOff.get(host.handedOff.size() - 1);
    }

    /**
     * A blank bitmap of the given size is compressed as JPEG at quality 90; the try block closes
     * out.
     */
    private static void writeJpeg(OutputStream out, int width, int height) throws Exception {
        try (OutputStream o = out) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /** After the overlay the profile is fetched anew; returns the avatar its header loads, as the stand-in serves it. */
    private Bitmap uploadedAvatar() throws Exception {
        // The overlay shows once the picture has been handled and sent for upload.
        host.waitUntil("the upload overlay", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof OverlayDialogFragment));
        host.launch(new Intent(main, EventsActivity.class)).finish();
        // A one-element array, because a lambda cannot assign a local variable.
        String[] url = new String[1];
        host.waitUntil("the new avatar", () -> {
            // Reads the avatar URL from the stored current-user row.
            url[0] = new KnltbMemberSelection().isCurrentUser(true).query(main.getContentResolver()).get(null, 0, true, 0).avatarUrl;
            // Waits until the stored URL is an uploaded avatar under /api/avatars/.
            return url[0] != null && url[0].contains("/api/avatars/");
        });
        try (InputStream in = new URL(url[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void aCameraPictureIsScaledToFitTheProfileAndUploaded() throws Exception {
        Intent camera = choosePictureSource(R.id.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes its picture to the file the app shared with it
        writeJpeg(new FileOutputStream(new File(main.getExternalFilesDir("Pictures"), output.getLastPathSegment())), 1200, 900);
        // The result carries no data, because the camera wrote its picture to the EXTRA_OUTPUT
        // file.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap avatar = uploadedAvatar();
        // The 1200×900 picture comes back at 400×300: both sides divided by 3, so the 4:3 shape is
        // kept.
        assertEquals(400, avatar.getWidth());
        assertEquals(300, avatar.getHeight());
    }

    @Test
    public void aGalleryPictureIsScaledTo768OnItsLongSideAndUploaded() throws Exception {
        Intent chooser = choosePictureSource(R.id.gallery);
        // The gallery intent is wrapped in a chooser.
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Robolectric reports 600×900 for this uri without real image data.
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, 600, 900);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap avatar = uploadedAvatar();
        // The long side 900 becomes 768, so the width is 600 × 768 / 900 = 512.
        assertEquals(512, avatar.getWidth());
        assertEquals(768, avatar.getHeight());
    }

    @Test
    public void aPictureThatIsNoImageGivesAToastAndNoUpload() throws Exception {
        Intent camera = choosePictureSource(R.id.camera);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = new FileOutputStream(new File(main.getExternalFilesDir("Pictures"), output.getLastPathSegment()))) {
            o.write("no image".getBytes());
        }
        // Without this setting, Robolectric would decode bytes that are no image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        host.waitUntil("the toast", () -> "Failed to process image".equals(ShadowToast.getTextOfLatestToast()));
        // No overlay means no upload was started.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof OverlayDialogFragment));
    }
}
