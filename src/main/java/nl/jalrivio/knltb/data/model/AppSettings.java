/*
 * Holds an app's display and connection settings. They come either from the full constructor or
 * piece by piece from the asset, color and custom-settings parsers through the three callback
 * methods. Each callback keeps one named entry and ignores all others, so repeated calls with that
 * name overwrite the field. Both constructors set the same fixed federation id.
 */
package nl.jalrivio.knltb.data.model;

import nl.jalrivio.knltb.data.network.typeadapters.parsers.AssetParser;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.ColorParser;
import nl.jalrivio.knltb.data.network.typeadapters.parsers.CustomSettingsParser;

public class AppSettings implements AssetParser.Model, ColorParser.Model, CustomSettingsParser.Callback {

    public String code;
    public String splash;
    public String name;
    public String logo;
    public int color;
    public String endpoint;
    public String id;
    public String federationId;
    public String clubId;
    public String federationClubCode;

    public AppSettings() {
        federationId = "KNLTB";
    }

    public AppSettings(String code, String splash, String name, String logo, int color, String endpoint, String clubId, String federationClubCode) {
        this.code = code;
        this.splash = splash;
        this.name = name;
        this.logo = logo;
        this.color = color;
        this.endpoint = endpoint;
        this.federationId = "KNLTB";
        this.clubId = clubId;
        this.federationClubCode = federationClubCode;
    }

    @Override
    public void addAttachment(KnltbAttachment attachment) {
        // Calling equals on the literal means a null usage is skipped instead of throwing.
        if ("splash".equals(attachment.usage)) {
            splash = attachment.sourceUrl;
        }
    }

    @Override
    public void addColor(String name, int c) {
        if ("rgba_1".equals(name)) {
            color = c;
        }
    }

    @Override
    public void addCustomSetting(String name, String value) {
        if ("custom_setting_1".equals(name)) {
            endpoint = value;
        }
    }

}
