/*
 * Plain holder for one station location. Status flags and temperatures are primitives that start
 * at false and 0.0, while coordinates, times, settings and users are kept as strings that start
 * null.
 */
package com.symetia.android.Model;

public class LocationsModel {
    public boolean connectionProblem;
    public String coordinates;
    public String locationTitle;
    public String controller;
    public String lastNTSTime;
    public String locationName;
    public String settings;
    public double outsideTemperature;
    public boolean status;
    public double temperature;
    public boolean initialized;
    public double modTemperature;
    public String imageURL;
    public String users;
    public String timezone;
    public String stationID;
    public String stationRFID;
    public String created_at;

}
