/*
 * Starts contact actions from a phone number, e-mail address or web address: a call first goes
 * through a confirmation dialog, while e-mail and web addresses are handed to other apps through
 * platform intents.
 */
package nl.jalrivio.knltb.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import nl.jalrivio.knltb.ui.fragments.dialogs.MakeCallPromptDialog;

public class ContactUtils {

    public static void callPhone(FragmentManager fragmentManager, String phoneNumber) {
        MakeCallPromptDialog.create(phoneNumber)
                .show(fragmentManager, null);
    }

    public static void sendEmail(Context context, String email) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to e-mail apps, and the address
        // goes in EXTRA_EMAIL as a one-element array.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        context.startActivity(Intent.createChooser(emailIntent, null));
    }

    public static void openWebsite(Context context, String website) {
        String url;
        if (!website.startsWith("http://") && !website.startsWith("https://")) {
            url = "http://" + website;
        } else {
            url = website;
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

}
