/*
 * Strings for latitude, longitude, location, page and espid, each starting null.
 */
package com.symetia.android.Model;

public class PageModel {
    public String lat;
    public String lon;
    public String location;
    public String page;
    public String espid;
}
