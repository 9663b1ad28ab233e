package com.telbelix.liveweatherapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable so that a city list can travel in Intent extras under "listData".
 */
public final class City implements Parcelable {

    private String cityName;

    private double latitude;

    private String zip;

    private String state;

    private String weatherPicture;

    private double longitude;

    private double temperature;

    public static final Companion Companion = new Companion();

    /**
     * Parcelable requires this; it rebuilds each City with the private Parcel constructor.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {

        @Override
        public City createFromParcel(Parcel source) {

            return new City(source);
        }

        @Override
        public City[] newArray(int size) {

            return new City[size];

        }

    };

    public final String getCityName() {

        return this.cityName;

    }



    public final double getLatitude() {

        return this.latitude;

    }



    public final void setLatitude(double value) {

        this.latitude = value;

    }



    public final String getZip() {

        return this.zip;

    }



    public final String getState() {

        return this.state;

    }



    public final String getWeatherPicture() {

        return this.weatherPicture;

    }



    public final double getLongitude() {

        return this.longitude;

    }



    public final void setLongitude(double value) {

        this.longitude = value;

    }



    public final double getTemperature() {

        return this.temperature;

    }



    public final void setTemperature(double value) {

        this.temperature = value;

    }



    /**
     * The argument order differs from the parcel order. Latitude sits between cityName and zip
     * here, but after the strings in the parcel.
     */
    public City(String cityName, double latitude, String zip, String state, String weatherPicture, double longitude,

            double temperature) {

        super();

        this.cityName = cityName;

        this.latitude = latitude;

        this.zip = zip;

        this.state = state;

        this.weatherPicture = weatherPicture;

        this.longitude = longitude;

        this.temperature = temperature;

    }



    // Reads the fields in the same order writeToParcel writes them.
    private City(Parcel in) {

        this.cityName = in.readString();

        this.state = in.readString();

        this.zip = in.readString();

        this.weatherPicture = in.readString();

        this.latitude = in.readDouble();

        this.longitude = in.readDouble();

        this.temperature = in.readDouble();

    }



    /**
     * Only strings and doubles are written, with no file descriptors, so 0.
     */
    @Override
    public int describeContents() {

        return 0;

    }



    /**
     * The write order must match City(Parcel) exactly. A field added in one place but not the
     * other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.cityName);

        dest.writeString(this.state);

        dest.writeString(this.zip);

        dest.writeString(this.weatherPicture);

        dest.writeDouble(this.latitude);

        dest.writeDouble(this.longitude);

        dest.writeDouble(this.temperature);

    }

    public static final class Companion {
        private Companion() {
        }
    }
}
