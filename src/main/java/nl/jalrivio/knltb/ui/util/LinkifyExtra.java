package nl.jalrivio.knltb.ui.util;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.util.KnltbHtmlTagHandler;

/**
 * Turns HTML into styled text with clickable links: the HTML's own links stay, and plain web and
 * email addresses in the text become links too.
 */
public class LinkifyExtra {

    public static CharSequence addLinksHtmlAware(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, null, new KnltbHtmlTagHandler()));

        // Linkify drops every URLSpan it finds, so the HTML links are kept aside and put back.
        URLSpan[] htmlLinks = text.getSpans(0, text.length(), URLSpan.class);
        int[] starts = new int[htmlLinks.length];
        int[] ends = new int[htmlLinks.length];
        for (int i = 0; i < htmlLinks.length; i++) {
            starts[i] = text.getSpanStart(htmlLinks[i]);
            ends[i] = text.getSpanEnd(htmlLinks[i]);
        }

        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

        for (int i = 0; i < htmlLinks.length; i++) {
            // A found address inside an HTML link gives way to the link.
            for (URLSpan found : text.getSpans(starts[i], ends[i], URLSpan.class)) {
                if (text.getSpanStart(found) < ends[i] && text.getSpanEnd(found) > starts[i]) {
                    text.removeSpan(found);
                }
            }
            text.setSpan(htmlLinks[i], starts[i], ends[i], 0);
        }

        return URLSpanNoUnderline.formatUrlSpan(text, ContextCompat.getColor(KnltbApp.getAppContext(), R.color.base));
    }
}
