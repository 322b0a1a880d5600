/*
 * Adds age and singles and doubles strength to a buddy row. These are filled in after the base
 * bind, from either a member object or a member cursor, and both pass the same three values to
 * populateData.
 */
package nl.jalrivio.knltb.ui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import java.util.Date;
import java.util.Locale;

import nl.jalrivio.knltb.KnltbApp;
import nl.jalrivio.knltb.R;
import nl.jalrivio.knltb.data.model.KnltbMember;
import nl.jalrivio.knltb.data.model.KnltbMemberCursor;

public class BuddyExtendedViewHolder extends BuddyViewHolder {

    @Bind(R.id.buddy_age) TextView age;
    @Bind(R.id.buddy_strength_singles) TextView strengthSingles;
    @Bind(R.id.buddy_strength_doubles) TextView strengthDoubles;

    /**
     * Set once in the constructor; true appends the lowercased birthdate label after the age
     * number.
     */
    private boolean mAgeLabel = false;

    public BuddyExtendedViewHolder(View itemView, boolean ageLabel) {
        super(itemView);
        mAgeLabel = ageLabel;
    }

    @Override
    public void bind(KnltbMember member) {
        super.bind(member);
        populateData(member.dateOfBirth, member.staticSinglesRanking, member.staticDoublesRanking);
    }

    @Override
    public void bind(KnltbMemberCursor cursor) {
        super.bind(cursor);
        populateData(cursor.getDateOfBirthVal(), cursor.getStaticSinglesRankingVal(), cursor.getStaticDoublesRankingVal());
    }

    private void populateData(Date dateOfBirth, int rankingSingles, int rankingDoubles) {
        if(dateOfBirth != null) {
            if (mAgeLabel) {
                // For an age of 34 this gives "34 " followed by the lowercased label. Locale.US
                // keeps the number in ASCII digits.
                age.setText(String.format(Locale.US, "%d %s", KnltbMember.extractAge(dateOfBirth), KnltbApp.getGtmString(R.string.player_birthdate_label).toLowerCase()));
            } else {
                age.setText(String.valueOf(KnltbMember.extractAge(dateOfBirth)));
            }
        } else {
            // Without a birth date the age text is cleared, so a reused row shows no stale value.
            age.setText(null);
        }

        strengthSingles.setText(KnltbMember.getFormattedRating(rankingSingles));
        strengthDoubles.setText(KnltbMember.getFormattedRating(rankingDoubles));
    }
}
