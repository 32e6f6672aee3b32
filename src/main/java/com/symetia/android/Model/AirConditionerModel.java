/*
 * Plain holder for one air-conditioner remote record; every field is a public String with no
 * default, so each starts null.
 */
package com.symetia.android.Model;

public class AirConditionerModel {
    public String ID;
    public String AirCondRemoteID;
    public String Brand;
    public String RemoteModel;
    public String Mode;
    public String Mark;
    public String Space;
    public String MarkStart;
    public String SpaceStart;
    public String BitLenght;
    public String DataFormat;
    public String DataFormatClose;
    public String Space0;
    public String Tekrar;
    public String Tekrar2;
    public String Durum;
}
