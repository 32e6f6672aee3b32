/*
 * Plain holder for a location's calibration, mode and fan parameters, all kept as strings that
 * start null.
 */
package com.symetia.android.Model;

public class ParamModel {
    public String Location;
    public String Calibration;
    public String Hysterisis;
    public String Home;
    public String Outside;
    public String Sleep;
    public String OnOff;
    public String HomeFan;
    public String OutsideFan;
    public String SleepFan;
    public String AirConMode;
}
