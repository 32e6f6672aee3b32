/*
 * String fields for a name, two passwords and an SSID, each starting null.
 */
package com.symetia.android.Model;

public class WlanParameter {
    public String Name;
    public String Password;
    public String PasswordA;
    public String Ssid;
}
