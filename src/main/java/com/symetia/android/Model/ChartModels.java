/*
 * One chart point, a string x label paired with a float y value.
 */
package com.symetia.android.Model;

public class ChartModels {
    public String x;
    public float y;
}
