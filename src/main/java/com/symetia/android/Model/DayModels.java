/*
 * Holds a time, a temperature and an id, all kept as strings.
 */
package com.symetia.android.Model;

public class DayModels {
    public String time;
    public String temperature;
    public String id;
}
