/*
 * Declares the persisted columns of an address, including three one-to-one links to weather
 * records for morning, afternoon and evening. Weather objects arrive through addWeather, which
 * files each one into a slot by its dayPart. identifyWeather then writes this address's id into
 * every filled slot.
 */
package nl.jalrivio.knltb.data.model;

import android.support.annotation.NonNull;

import nl.jalrivio.knltb.data.network.typeadapters.parsers.WeatherParser;
import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.ForeignKey;
import nl.fenralix.datalayerlib.database.annotations.Table;

/**
 * A {@code knltb_address} object.
 *
 * Skeleton for KnltbAddress.
 */
@Table class KnltbAddressSkeleton extends AbstractSkeleton implements WeatherParser.Model {
    @Column(flags = 1) public String id;
    @Column public String organization;
    @Column public String attention;
    @Column public String address1;
    @Column public String address2;
    @Column public String locality;
    @Column public String house_number;
    @Column public String state;
    @Column public String zipcode;
    @Column public String city;
    @Column public String countryCode;
    @Column public String composition;
    @Column public String latitude;
    @Column public String longitude;
    @Column public boolean secret;
    @Column public String hint;
    @Column @ForeignKey(type = ForeignKey.Relationship.oneToOne,
            foreignVar = "parentAddressMorning") public KnltbWeather weatherMorning;
    @Column @ForeignKey(type = ForeignKey.Relationship.oneToOne,
            foreignVar = "parentAddressAfternoon") public KnltbWeather weatherAfternoon;
    @Column(version = 2)
    @ForeignKey(type = ForeignKey.Relationship.oneToOne,
            foreignVar = "parentAddressEvening") public KnltbWeather weatherEvening;

    /**
     * A weather whose dayPart matches none of the three strings is ignored, and a second weather
     * with the same dayPart replaces the first; comparing from the literal side lets a null
     * dayPart fall through without error.
     */
    @Override
    public void addWeather(@NonNull KnltbWeather knltbWeather) {
        if ("morning".equals(knltbWeather.dayPart)) {
            weatherMorning = knltbWeather;
        } else if ("afternoon".equals(knltbWeather.dayPart)) {
            weatherAfternoon = knltbWeather;
        } else if ("evening".equals(knltbWeather.dayPart)) {
            weatherEvening = knltbWeather;
        }
    }

    /**
     * Couples weather objects to this Address object
     */
    public void identifyWeather() {
        // Call only after id is set, because each weather copies the value of id at the moment of
        // the call; empty slots are skipped.
        coupleWeatherToLocation(weatherMorning);
        coupleWeatherToLocation(weatherAfternoon);
        coupleWeatherToLocation(weatherEvening);
    }

    private void coupleWeatherToLocation(KnltbWeather knltbWeather) {
        if (knltbWeather != null) {
            knltbWeather.locationId = this.id;
        }
    }
}
