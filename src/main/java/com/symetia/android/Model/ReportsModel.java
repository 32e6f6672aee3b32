/*
 * Extends the hellocharts Line class, so each instance is a chart line that also carries these
 * report values.
 */
package com.symetia.android.Model;

import lecho.lib.hellocharts.model.Line;

public class ReportsModel extends Line {
    public Float InsertTime;
    public Float Temperature;
    public String ModeTemp;
    public String Mode;
    public String Fan;
}
