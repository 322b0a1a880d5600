/*
 * Builds image URLs that carry a requested width, height, mode and gravity as query parameters.
 * Each public helper turns a screen size, dimension resource, dp value or margin-adjusted width
 * into pixels and passes it on to getImageUriForPixelSize, which does the appending. Display
 * metrics and resources come from the application context, so the results follow the current
 * screen configuration.
 */
package nl.jalrivio.knltb.util;

import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import nl.jalrivio.knltb.KnltbApp;

public class ImageHelper {

    /**
     * Allowed values for the mode query parameter; the source-only Mode annotation lets lint check
     * that callers pass one of them.
     */
    public static final String MODE_FILL = "fill";
    public static final String MODE_FIT = "fit";
    public static final String MODE_CROP = "crop";

    public static final String GRAVITY_FACE = "face";

    @StringDef({MODE_FILL, MODE_FIT, MODE_CROP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {}

    @StringDef({GRAVITY_FACE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {}

    public static Uri getScreenSizeImageUri(@NonNull String imageUrl, @Nullable @Mode String mode, @Nullable @Gravity String gravity) {
        // Uses the display's full pixel width and height, so the result changes with orientation.
        DisplayMetrics displayMetrics = KnltbApp.getAppContext().getResources().getDisplayMetrics();
        return getImageUriForPixelSize(imageUrl, displayMetrics.widthPixels, displayMetrics.heightPixels, mode, gravity);
    }

    public static Uri getImageUriForDimenSize(@NonNull String imageUrl, @DimenRes int width, @DimenRes int height, @Nullable @Mode String mode, @Nullable @Gravity String gravity) {
        Resources resources = KnltbApp.getAppContext().getResources();
        // width and height are dimension resource IDs, not sizes; getDimensionPixelSize converts
        // them, rounding to whole pixels.
        return getImageUriForPixelSize(imageUrl, resources.getDimensionPixelSize(width), resources.getDimensionPixelSize(height), mode, gravity);
    }

    public static Uri getFullWidthImageUriPixels(@NonNull String imageUrl, int marginUnit, int marginSize, int imageHeight, @Nullable @Mode String mode, @Nullable @Gravity String gravity) {
        Resources resources = KnltbApp.getAppContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Width is the screen width minus the margin on both sides, and height is imageHeight in
        // the same unit; for example 1080 px wide with an 8 dp margin at density 2 gives 1080 - 32
        // = 1048.
        return getImageUriForPixelSize(imageUrl, (int) (displayMetrics.widthPixels - TypedValue.applyDimension(marginUnit, marginSize, displayMetrics) * 2), (int) TypedValue.applyDimension(marginUnit, imageHeight, displayMetrics), mode, gravity);
    }

    public static Uri getFullWidthImageUriPixels(@NonNull String imageUrl, int marginUnit, int marginSize, @Nullable @Mode String mode, @Nullable @Gravity String gravity) {
        Resources resources = KnltbApp.getAppContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Passing -1 as height leaves the height parameter out, so only the width is requested.
        return getImageUriForPixelSize(imageUrl, (int) (displayMetrics.widthPixels - TypedValue.applyDimension(marginUnit, marginSize, displayMetrics) * 2), -1, mode, gravity);
    }

    public static Uri getMaxWidthImageUriPixels(@NonNull String imageUrl, int marginUnit, int marginSize, @Nullable @Mode String mode, @Nullable @Gravity String gravity) {
        Resources resources = KnltbApp.getAppContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Takes the longer screen side before subtracting the margins, so the result is the same
        // in portrait and landscape.
        return getImageUriForPixelSize(imageUrl, (int) (Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) - TypedValue.applyDimension(marginUnit, marginSize, displayMetrics) * 2), -1, mode, gravity);
    }

    public static Uri getFullWidthImageUri(@NonNull String imageUrl, int marginUnit, int marginSize, float relativeHeight, @Nullable @Mode String mode, @Nullable @Gravity String gravity) {
        Resources resources = KnltbApp.getAppContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float hMarginSize = TypedValue.applyDimension(marginUnit, marginSize, displayMetrics);
        int imageWidth = (int) (displayMetrics.widthPixels - hMarginSize * 2);

        // Height follows from the width and the ratio: a 1048 px width with relativeHeight 0.5
        // gives 524, and the float-to-int cast truncates.
        int imageHeight = (int) (relativeHeight * imageWidth);

        return getImageUriForPixelSize(imageUrl, imageWidth, imageHeight, mode, gravity);
    }

    public static Uri getImageUriForDpSize(@NonNull String imageUrl, int width, int height, @Nullable @Mode String mode, @Nullable @Gravity String gravity) {
        return getImageUriForSize(imageUrl, TypedValue.COMPLEX_UNIT_DIP, width, height, mode, gravity);
    }

    /**
     * Returns null for a null imageUrl; otherwise each parameter is appended only when given, with
     * -1 meaning no width or height and null meaning no mode or gravity. Parameters already in the
     * URL are kept, since appendQueryParameter adds rather than replaces.
     */
    public static Uri getImageUriForPixelSize(String imageUrl, int width, int height, @Nullable @Mode String mode, @Nullable @Gravity String gravity) {
        if (imageUrl == null) {
            return null;
        }

        Uri.Builder builder = Uri.parse(imageUrl).buildUpon();
        if (width != -1) {
            builder.appendQueryParameter("width", String.valueOf(width));
        }
        if (height != -1) {
            builder.appendQueryParameter("height", String.valueOf(height));
        }
        if (mode != null) {
            builder.appendQueryParameter("mode", mode);
        }
        if (gravity != null) {
            builder.appendQueryParameter("gravity", gravity);
        }
        return builder.build();
    }

    public static Uri getImageUriForSize(String imageUrl, int unit, int width, int height, @Nullable @Mode String mode, @Nullable @Gravity String gravity) {
        DisplayMetrics metrics = KnltbApp.getAppContext().getResources().getDisplayMetrics();
        // applyDimension converts from the given unit, e.g. 100 dp at density 3 gives 300 px; a -1
        // is converted too, so the omit value only works in the pixel method.
        int pixelWidth = (int) TypedValue.applyDimension(unit, width, metrics);
        int pixelHeight = (int) TypedValue.applyDimension(unit, height, metrics);
        return getImageUriForPixelSize(imageUrl, pixelWidth, pixelHeight, mode, gravity);
    }

}
