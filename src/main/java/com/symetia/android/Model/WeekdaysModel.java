/*
 * Holds one day name string, which starts null.
 */
package com.symetia.android.Model;

public class WeekdaysModel {
    public String day;
}
