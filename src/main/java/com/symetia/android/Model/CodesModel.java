/*
 * Public string fields for a remote's brand, model, mode and timing values; each starts null.
 */
package com.symetia.android.Model;

public class CodesModel {
    public String Brand;
    public String RemoteModel;
    public String Mode;
    public String BitLenght;
    public String DataFormat;
    public String Mark;
    public String Space;
    public String MarkStart;
    public String SpaceStart;
    public String Space0;
}
