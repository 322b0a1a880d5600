/*
 * Holds one member's row as annotated column fields and receives parsed network values through the
 * parser Model interfaces it implements: name parts, avatar attachments, rankings and buddy
 * settings. The attachment and ranking callbacks route each input to a field by its usage or type
 * string. The email and phone helpers choose a preferred contact from the child lists and derive
 * whether verification is still needed from it. Static helpers compute an age from a birth date
 * and format ratings for display.
 */
package nl.jalrivio.knltb.data.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nl.jalrivio.knltb.data.network.typeadapters.parsers.AssetParser;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.DateParser;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.NameParser;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.RankingParser;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.ForeignKey;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table(createLoader = true)
class KnltbMemberSkeleton extends AbstractSkeleton
        implements NameParser.Model, AssetParser.Model, RankingParser.Model, DateParser.Model {

    @Column(flags = 1)
    public String id;

    @Column
    public String federationMembershipNumber;

    @Column
    public boolean availableAsBuddy, isBuddy;

    @Column
    public String avatarUrl;

    @Column
    public Date dateOfBirth;

    @Column
    public double dynamicDoublesRanking, dynamicSinglesRanking;

    @Column
    public int staticDoublesRanking, staticSinglesRanking;

    @Column
    public String firstName, infix, lastName, fullName, displayName, gender, prefix;

    @Column(flags = 22)
    public Boolean isCurrentUser;

    @Column(flags = 8)
    public long lastSearched;

    @Column
    @ForeignKey(type = ForeignKey.Relationship.oneToOne, foreignVar = "parentMember")
    public KnltbBuddySettings buddySettings;

    @Column
    @ForeignKey(type = ForeignKey.Relationship.oneToMany, foreignVar = "parentMember")
    public List<KnltbPhone> phones;

    @Column
    @ForeignKey(type = ForeignKey.Relationship.oneToMany, foreignVar = "parentMember")
    public List<KnltbEmail> emails;

    /**
     * Starts at Integer.MAX_VALUE so the first avatar attachment with any smaller sort order is
     * taken; an attachment whose sort order is exactly MAX_VALUE is never accepted.
     */
    private int avatarSortOrder = Integer.MAX_VALUE;

    public void setId(String id) {
        this.id = id;

        // Optionally add id to sub objects
        if (this.buddySettings != null) {
            // Along with addBuddySetting copying the current id, this keeps buddySettings.memberId
            // equal to id whichever of the two calls comes last.
            this.buddySettings.memberId = id;
        }
    }

    @Override
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void setInfix(String infix) {
        this.infix = infix;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public void addAttachment(KnltbAttachment attachment) {
        // Only "avatar" attachments count, and the strict less-than keeps the first of equal sort
        // orders: orders 3, 1, 1 leave avatarUrl from the second attachment.
        if ("avatar".equals(attachment.usage)) {
            if (attachment.sortOrder < avatarSortOrder) {
                avatarSortOrder = attachment.sortOrder;
                avatarUrl = attachment.sourceUrl;
            }
        }
    }

    public void addBuddySetting(KnltbBuddySettings buddySettings) {
        // Overwrites any earlier availableAsBuddy value; buddySettings must not be null because it
        // is dereferenced here.
        this.availableAsBuddy = buddySettings.availableAsBuddy;
        this.buddySettings = buddySettings;
        this.buddySettings.memberId = id;
    }

    @Override
    public void addRanking(@NonNull String rankingType, @Nullable double value) {
        // Unknown ranking types are ignored, and the int cast truncates static rankings, so 7.9 is
        // stored as 7.
        switch (rankingType) {
            case "strength_single":  dynamicSinglesRanking  = value; break;
            case "strength_double":  dynamicDoublesRanking  = value; break;
            case "ranking_single":   staticSinglesRanking   = (int) value; break;
            case "ranking_double":   staticDoublesRanking   = (int) value; break;
            default: break;
        }
    }

    public boolean isEmailVerificationRequired() {
        KnltbEmail firstEmail = getFirstEmail();
        // True when there is no email, or when the chosen one is neither verified nor has an
        // active activation link.
        return firstEmail == null || !firstEmail.verified && !firstEmail.activationLinkActive;
    }

    @Nullable
    public KnltbEmail getFirstEmail() {
        // A verified email ends the loop; otherwise the last one with an active link wins, else
        // the last one seen. For [a no link, b link, c no link] the result goes a, then b, and c
        // is skipped because b's link is active. A null or empty list gives null.
        KnltbEmail result = null;
        if (emails != null) {
            for (KnltbEmail email : emails) {
                if (email.verified) {
                    result = email;
                    break;
                } else if (email.activationLinkActive) {
                    result = email; // Active activation link which is not verified yet
                } else if (result == null || !result.activationLinkActive) {
                    result = email; // No active activation link yet
                }
            }
        }
        return result;
    }

    public boolean isPhoneVerificationRequired() {
        KnltbPhone firstPhone = getFirstPhone();
        return firstPhone == null || !firstPhone.verified && !firstPhone.activationLinkActive;
    }

    @Nullable
    public KnltbPhone getFirstPhone() {
        // Same preference as getFirstEmail, applied to phones.
        KnltbPhone result = null;
        if (phones != null) {
            for (KnltbPhone phone : phones) {
                if (phone.verified) {
                    result = phone;
                    break;
                } else if (phone.activationLinkActive) {
                    result = phone;
                } else if (result == null || !result.activationLinkActive) {
                    result = phone;
                }
            }
        }
        return result;
    }

    /**
     * Extracts the age out of a date of birth.
     *
     * @param dateOfBirth The date of birth to extract the age from.
     * @return The age.
     */
    public static int extractAge(Date dateOfBirth) {
        // Both calendars use the default time zone, so the age can differ by a day near midnight
        // across zones.
        Calendar today = Calendar.getInstance();
        Calendar dob = Calendar.getInstance();
        dob.setTime(dateOfBirth);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // Subtracts one when this year's birthday has not yet been reached: born on day 15 of the
        // current month, with today on day 10, the year difference is reduced by one.
        if(today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)) {
            age--;
        } else if(today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }

        return age;
    }

    /**
     * Get representation of rating for display
     *
     * @param inputRating Int representing Rating
     * @return Displayable string of rating.  '-' if uninitialized.
     */
    public static String getFormattedRating(int inputRating) {
        // Zero means unset and shows "-"; negative values are printed unchanged.
        return inputRating != 0 ? String.valueOf(inputRating) : "-";
    }

    public static String getFormattedRating(double inputRating) {
        // String.valueOf keeps the decimal part, so 8.0 shows as "8.0", not "8".
        return inputRating != 0 ? String.valueOf(inputRating) : "-";
    }
}
