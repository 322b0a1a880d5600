/*
 * Declares the columns of the email table for the data layer through the Table and Column
 * annotations. It also builds the JSON body used to update an email and derives whether
 * verification has expired from two stored flags.
 */
package nl.jalrivio.knltb.data.model;

import com.google.gson.JsonObject;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table
class KnltbEmailSkeleton extends AbstractSkeleton {

    @Column(flags = 1)
    public String id;

    @Column
    public String email;

    @Column
    public boolean activationLinkActive;

    @Column
    public boolean secret;

    @Column
    public boolean verified;

    @Column
    public int sortOrder;


    /**
     * Builds {"email": {"email_address": ..., "secret": ...}} from only these two fields; a null
     * email is stored as JSON null by addProperty.
     */
    public JsonObject toUpdateJson() {
        JsonObject emailJsonData = new JsonObject();
        emailJsonData.addProperty("email_address", email);
        emailJsonData.addProperty("secret", secret);

        JsonObject emailHolder = new JsonObject();
        emailHolder.add("email", emailJsonData);
        return emailHolder;
    }


    /**
     * Expired only when the address is unverified and its activation link is inactive: verified
     * false with activationLinkActive false gives true, and either flag true gives false.
     */
    public boolean isVerificationExpired() {
        return !verified && !activationLinkActive;
    }
}
