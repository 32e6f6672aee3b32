/*
 * Plain holder for one home entry: location, temperatures, mode, device state, client and
 * coordinates, nearly all as strings that start null.
 */
package com.symetia.android.Model;

public class HomesModel {
    public String Location;
    public String OutsideTemp;
    public String Temperature;
    public String ModeName;
    public String ModeTemp;
    public String DeviceState;
    public String ClientID;
    public String ClientName;
    public String City;
    public String Km;
    public String LocationOut;
    public String Images;
    public String DeviceID;
    /**
     * The only int field, starting at 0, while lat, lng and the temperatures are kept as strings.
     */
    public int DeviceCount;
    public String Role;
    public String LocationName;
    public String lat;
    public String lng;
    public String ModeFan;
}
