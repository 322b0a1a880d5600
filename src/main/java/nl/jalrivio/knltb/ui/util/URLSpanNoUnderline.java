/*
 * Makes links render in a chosen color with no underline. formatUrlSpan swaps each URLSpan in a
 * text for this subclass over the same range. The subclass keeps the color through parceling, so
 * the style survives when the span is written to and rebuilt from a Parcel.
 */
package nl.jalrivio.knltb.ui.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {

    /**
     * Reads fields in the order writeToParcel writes them: the URL string first, then the color
     * int.
     */
    public static final Parcelable.Creator<URLSpanNoUnderline> CREATOR = new Parcelable.Creator<URLSpanNoUnderline>() {
        @Override
        public URLSpanNoUnderline createFromParcel(Parcel in) {
            return new URLSpanNoUnderline(in);
        }

        @Override
        public URLSpanNoUnderline[] newArray(int size) {
            return new URLSpanNoUnderline[size];
        }
    };
    private final int color;

    public URLSpanNoUnderline(String url, int color) {
        super(url);
        this.color = color;
    }

    protected URLSpanNoUnderline(Parcel in) {
        super(in.readString());
        color = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getURL());
        dest.writeInt(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        // The superclass sets the underline and link color first, and both are overridden
        // afterwards so this span's color wins.
        super.updateDrawState(drawState);
        drawState.setUnderlineText(false);
        drawState.setColor(color);
    }

    public static Spannable formatUrlSpan(Spannable targetText, int color) {
        // The array is collected before any span changes, so the spans added in the loop are never
        // revisited. Spans already of this type also match URLSpan and are replaced with the new
        // color.
        URLSpan[] urls = targetText.getSpans(0, targetText.length(), URLSpan.class);
        for (URLSpan span : urls) {
            int start = targetText.getSpanStart(span);
            int end = targetText.getSpanEnd(span);
            targetText.removeSpan(span);
            URLSpan noUnderlineURLSpan = new URLSpanNoUnderline(span.getURL(), color);
            // The same Spannable is modified in place and is also the value returned.
            targetText.setSpan(noUnderlineURLSpan, start, end, 0);
        }
        return targetText;
    }
}
