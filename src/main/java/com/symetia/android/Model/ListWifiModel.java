/*
 * A Wi-Fi entry whose ssid, value and rssi are all kept as strings.
 */
package com.symetia.android.Model;

public class ListWifiModel {
    public String ssid;
    public String value;
    public String rssi;
}
