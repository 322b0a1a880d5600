/*
 * Section header row with a single title text view. A string resource title is looked up through
 * KnltbApp.getGtmString and then set as text, and gravity is passed straight to the text view.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;

public class SectionHeaderViewHolder extends BaseViewHolder {
    @Bind(R.id.title)
    TextView titleView;

    public SectionHeaderViewHolder(View itemView) {
        super(itemView);
    }

    public void setTitle(@StringRes int title) {
        setTitle(KnltbApp.getGtmString(title));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setGravity(int gravity) {
        titleView.setGravity(gravity);
    }
}
