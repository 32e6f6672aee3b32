/*
 * Plain holder for main-page strings such as location, weather, user and rssi.
 */
package com.symetia.android.Model;

public class MainPageModel {
    public String manuelModeChange;
    public String maxTemp;
    public String havaIcon;
    public String Location;
    public String Weather;
    public String User;
    public String rssi;
}
