/*
 * Plain holder for a remote's brand, timing values and the codes for its modes and fan speeds; the
 * strings start null.
 */
package com.symetia.android.Model;

public class AirCondsModel {
        public String BitLenght;
        public String Brand;
        public String DataFormat;
        public String Mark;
        public String MarkStart;
        public String Space;
        public String SpaceStart;
        public String Space0;
        public String Close;
        public String Fan1;
        public String Fan2;
        public String Fan3;
        public String FanAuto;
        public String HeatMode;
        public String ColdMode;
        public String HumMode;
        public String FanMode;
        /**
         * The only non-String field; as an int it starts at 0 rather than null.
         */
        public int Addvalue;
}
