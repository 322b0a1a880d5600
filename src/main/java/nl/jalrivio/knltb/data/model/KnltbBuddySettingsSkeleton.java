package nl.jalrivio.knltb.data.model;

import android.content.Context;

import nl.jalrivio.knltb.C;
import nl.jalrivio.knltb.R;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;
import nl.fenralix.gtm.helper.TagHelper;

@Table(createLoader = true)
class KnltbBuddySettingsSkeleton extends AbstractSkeleton {

    /**
     * flags = 1 is set only on the member id.
     */
    @Column(flags = 1)
    public String memberId;

    @Column
    public String aboutText;

    @Column
    public boolean availableAsBuddy;

    @Column
    public String availability;

    @Column
    public String gender;

    @Column
    public int minAge;

    @Column
    public int maxAge;

    /**
     * Stored under "min_ranking" in the table while the JSON key is "min_single_ranking".
     */
    @Column(name = "min_ranking")
    public int minSingleRanking;

    /**
     * Stored under "max_ranking" in the table while the JSON key is "max_single_ranking".
     */
    @Column(name = "max_ranking")
    public int maxSingleRanking;

    @Column(version = 3)
    public int minDoubleRanking;

    @Column(version = 3)
    public int maxDoubleRanking;

    @Column
    public String activeUntil;

    /**
     * A null gender or "dontcare" gives the localized default label; "male" and "female" their
     * labels from C.ResourceValues.GENDERS, as the buddy preferences show them. A value without a
     * label is returned as stored.
     */
    public String getFormattedGender(Context context) {
        if (gender == null || "dontcare".equals(gender)) {
            return TagHelper.getString(context, R.string.player_preference_gender_default_label);
        }
        Integer label = C.ResourceValues.GENDERS.get(gender);
        return label != null ? TagHelper.getString(context, label) : gender;
    }
}
