/*
 * Plain holder for one weather entry: place, coordinates, time, icon, summary, temperatures,
 * humidity and day, all as strings.
 */
package com.symetia.android.Model;

public class WeatherModel {
    public String City;
    public String Town;
    public String Lat;
    public String Longi;
    public String Time;
    public String Icon;
    public String Summary;
    public String Temperature;
    public String Temperature2;
    public String Humidity;
    public String Day;
}
