/*
 * Holds one club's values as annotated columns, plus four one-to-many lists linked back through
 * the parentClub field of the related types. The parser interface methods fill these fields:
 * addAttachment and addApp set the image URLs, addColor and addApp set the colour, and
 * setLocations replaces the locations list. A later call overwrites whatever an earlier one stored
 * in the same field. getAppSettings packs the current values back into an AppSettings.
 */
package nl.jalrivio.knltb.data.model;

import android.support.annotation.NonNull;

import java.util.List;

import nl.jalrivio.knltb.data.network.typeadapters.parsers.AppParser;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.ClubUnitParser;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.ColorParser;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.ForeignKey;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table(createLoader = true)
class KnltbClubSkeleton extends AbstractSkeleton implements ColorParser.Model,
        AppParser.Callback, ClubUnitParser.Model {

    @Column(flags = 1)
    public String id;
    @Column
    public String name;
    @Column
    public String federationClubCode;
    @Column
    public String appStatus;
    @Column
    public String clubLogo;
    @Column
    public String clubSplash;
    @Column
    public String clubCity;
    @Column
    public boolean isSelectedClub;
    @Column(flags = 8)
    public int color;
    @Column(flags = 8)
    public String appCode;
    @Column(flags = 8)
    public String appEndpoint;

    @Column
    @ForeignKey(foreignVar = "parentClub", type = ForeignKey.Relationship.oneToMany)
    public List<KnltbEvent> clubEvents;
    @Column
    @ForeignKey(foreignVar = "parentClub", type = ForeignKey.Relationship.oneToMany)
    public List<KnltbMember> clubMembers;
    @Column
    @ForeignKey(foreignVar = "parentClub", type = ForeignKey.Relationship.oneToMany)
    public List<KnltbNewsItem> newsItems;
    @Column
    @ForeignKey(foreignVar = "parentClub", type = ForeignKey.Relationship.oneToMany)
    public List<KnltbLocation> locations;

    /**
     * Only the usages "logo" and "splash" set a field, and any other usage is ignored. A null
     * usage throws NullPointerException from the string switch.
     */
    @Override
    public void addAttachment(KnltbAttachment attachment) {
        switch (attachment.usage) {
            case "logo": clubLogo = attachment.sourceUrl; break;
            case "splash": clubSplash = attachment.sourceUrl; break;
        }
    }

    @Override
    public void setLocations(@NonNull List<KnltbLocation> locations) {
        this.locations = locations;
    }

    /**
     * Only the colour named "rgba_1" is kept; colours with any other name leave the field
     * unchanged.
     */
    @Override
    public void addColor(String name, int color) {
        if ("rgba_1".equals(name))
            this.color = color;
    }

    /**
     * The code, endpoint and colour are always overwritten. The logo and splash change only when
     * the settings carry a non-null value, so URLs already set by addAttachment are kept when the
     * settings have no images.
     */
    @Override
    public void addApp(AppSettings settings) {
        appCode = settings.code;
        appEndpoint = settings.endpoint;
        color = settings.color;
        if (settings.logo != null)
            clubLogo = settings.logo;
        if (settings.splash != null)
            clubSplash = settings.splash;
    }

    /**
     * Builds a new AppSettings from the stored fields on each call, always with null as the first
     * argument.
     */
    public AppSettings getAppSettings() {
        return new AppSettings(null, clubSplash, name, clubLogo, color, appEndpoint, id, federationClubCode);
    }

}
