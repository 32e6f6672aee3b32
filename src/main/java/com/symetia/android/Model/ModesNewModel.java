/*
 * Holds an int radius and seven double values for the modes and temperatures, all starting at
 * zero.
 */
package com.symetia.android.Model;

public class ModesNewModel {
    public int radius;
    public double home;
    public double night;
    public double inTemperature;
    public double outTemperature;
    public double calendar;
    public double outside;
    public double manual;

}
