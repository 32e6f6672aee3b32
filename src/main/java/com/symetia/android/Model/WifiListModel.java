/*
 * A Wi-Fi entry with a name string and an int RSSI that starts at 0.
 */
package com.symetia.android.Model;

public class WifiListModel {
    public String WifiName;
    public int WifiRSSI;
}
