/*
 * Plain holder for an account's login data, station ids, verification flags, token and role
 * details. Most values are strings that start null; invited is a boolean, and UserNumbers and
 * DeviceCount are ints starting at 0.
 */
package com.symetia.android.Model;

public class UserModel {
    public String verified;
    public String stationRFID;
    public String stationID;
    public String initialized;
    public boolean invited;
    public String token;
    public String shouldVerify;
    public String shouldWifi;
    public String code;
    public int UserNumbers;
    public String UserRoles;
    public String DeviceState;
    public String UserName;
    public String Password;
    public String NameSurname;
    public String ConfirmPassword;
    public String Email;
    public String UserID;
    public int DeviceCount;
}
