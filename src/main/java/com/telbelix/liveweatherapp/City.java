/*
 * Holds one city's weather reading (name, zip, state, picture reference, and current, minimum and
 * maximum temperatures) and lets Android flatten it into a Parcel and rebuild it. writeToParcel
 * and the private Parcel constructor must handle the seven fields in one fixed order: the four
 * strings first, then the three doubles. CREATOR is the hook through which the platform reaches
 * that constructor. Only the three temperatures can change after construction.
 */
package com.telbelix.liveweatherapp;

import android.os.Parcel;
import android.os.Parcelable;

public final class City implements Parcelable {

    private String cityName;

    private double temperature;

    private String zip;

    private String state;

    private String weatherPicture;

    private double minTemperature;

    private double maxTemperature;

    public static final Companion Companion = new Companion();

    /**
     * Android looks this static field up by name when unparcelling. createFromParcel hands the
     * parcel to the private constructor, and newArray returns an array of nulls of the requested
     * length.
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



    public final double getTemperature() {

        return this.temperature;

    }



    /**
     * The temperatures are the only mutable fields, so a reading can be refreshed on an existing
     * City without rebuilding it.
     */
    public final void setTemperature(double value) {

        this.temperature = value;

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



    public final double getMinTemperature() {

        return this.minTemperature;

    }



    public final void setMinTemperature(double value) {

        this.minTemperature = value;

    }



    public final double getMaxTemperature() {

        return this.maxTemperature;

    }



    public final void setMaxTemperature(double value) {

        this.maxTemperature = value;

    }



    /**
     * The argument order differs from the parcel order. Temperature sits between cityName and zip
     * here, but after the strings in the parcel.
     */
    public City(String cityName, double temperature, String zip, String state, String weatherPicture, double minTemperature,

            double maxTemperature) {

        super();

        this.cityName = cityName;

        this.temperature = temperature;

        this.zip = zip;

        this.state = state;

        this.weatherPicture = weatherPicture;

        this.minTemperature = minTemperature;

        this.maxTemperature = maxTemperature;

    }



    // Reads the fields in the same order writeToParcel writes them.
    private City(Parcel in) {

        this.cityName = in.readString();

        this.state = in.readString();

        this.zip = in.readString();

        this.weatherPicture = in.readString();

        this.temperature = in.readDouble();

        this.minTemperature = in.readDouble();

        this.maxTemperature = in.readDouble();

    }



    /**
     * Returns 0 because no field is a file descriptor needing special parcel handling.
     */
    @Override
    public int describeContents() {

        return 0;

    }



    /**
     * Any change here must be mirrored in the Parcel constructor; a different read order would
     * put, for example, state into zip and misread the doubles.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.cityName);

        dest.writeString(this.state);

        dest.writeString(this.zip);

        dest.writeString(this.weatherPicture);

        dest.writeDouble(this.temperature);

        dest.writeDouble(this.minTemperature);

        dest.writeDouble(this.maxTemperature);

    }

    public static final class Companion {
        private Companion() {
        }
    }
}
