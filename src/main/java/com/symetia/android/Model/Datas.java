/*
 * One temperature reading; Temperature is a boxed Double, so it can be null.
 */
package com.symetia.android.Model;

public class Datas {
    public String ESP_ID;
    public String Mode;
    public Double Temperature;
    public String ClientName;
    public String InsertTime;
    public String LocationName;
}
