/*
 * Booking flow screen that slides up when opened and down when closed. It is started either with a
 * buddy, whose id and image URL travel as extras and are handed to BookingMainFragment when it
 * attaches in content_main, or for a result. finishBookingCreated sets this class's own result
 * code and closes the screen.
 */
package nl.jalrivio.knltb.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import butterknife.OnClick;

import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.ui.fragments.booking.BookingMainFragment;

public class BookingActivity extends BaseActivity {
    /**
     * Value 200 differs from Activity.RESULT_OK, which is -1, so callers must compare against this
     * constant.
     */
    public static final int RESULT_OK = 200;
    public static final int REQUEST_CODE = 50;

    /**
     * Extra keys read back in onAttachFragment.
     */
    private static String ARG_SELECTED_BUDDY_ID = "ARG_SELECTED_BUDDY_ID";
    private static String ARG_SELECTED_BUDDY_IMG_URL = "ARG_SELECTED_BUDDY_IMG_URL";

    public static void startWithBuddy(FragmentActivity activity, String buddyFedId, String buddyImgUrl) {
        Intent intent = new Intent(activity, BookingActivity.class);
        intent.putExtra(ARG_SELECTED_BUDDY_ID, buddyFedId);
        intent.putExtra(ARG_SELECTED_BUDDY_IMG_URL, buddyImgUrl);
        activity.startActivity(intent);
        // Set right after starting so the new screen slides up while the current one stays still.
        activity.overridePendingTransition(R.anim.slide_up_in, R.anim.idle);
    }

    /**
     * Sets no buddy extras, so onAttachFragment passes null for both values.
     */
    public static void startForResult(FragmentActivity activity, int requestCode) {
        Intent intent = new Intent(activity, BookingActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_up_in, R.anim.idle);
    }

    @Override
    protected void onCreateWithLayout(@Nullable Bundle savedInstanceState, @LayoutRes int layout) {
        // Ignores the layout argument and always uses the booking layout.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_booking);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Runs on every attach, including after recreation, so the buddy is applied again from the
        // intent each time; a missing extra reads as null.
        if (fragment.getId() == R.id.content_main && fragment instanceof BookingMainFragment) {
            ((BookingMainFragment) fragment).setBuddy(getIntent().getStringExtra(ARG_SELECTED_BUDDY_ID), getIntent().getStringExtra(ARG_SELECTED_BUDDY_IMG_URL));
        }
    }

    @OnClick(R.id.booking_nav_info)
    void onInfoOpen() {
        AboutActivity.start(this, 2);
    }

    @OnClick(R.id.booking_nav_back)
    void onNavBack() {
        finish();
        // Set after finish() so the close slides down instead of using the default transition.
        finishAnimation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same slide-down close for the system back button.
        finishAnimation();
    }

    private void finishAnimation() {
        overridePendingTransition(R.anim.idle, R.anim.slide_down_out);
    }

    /**
     * Cleanly finish the booking activity from subfragments
     */
    public void finishBookingCreated() {
        // Must come before finishing so the caller of startForResult receives 200; a screen opened
        // with startWithBuddy has no caller to get it.
        setResult(RESULT_OK);
        onNavBack();
    }
}
