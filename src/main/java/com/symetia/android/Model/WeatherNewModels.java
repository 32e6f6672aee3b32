/*
 * One forecast entry: icon and date strings with min and max temperatures as doubles.
 */
package com.symetia.android.Model;

public class WeatherNewModels {
    public String icon;
    public String date;
    public double temperatureMin;
    public double temperatureMax;
}
