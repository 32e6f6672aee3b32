/*
 * Holds one string per weekday plus a Day string; Mode and TimePart are ints that start at 0.
 */
package com.symetia.android.Model;

public class ProgramWeeklyModel {
    public String Day;
    public String Sunday;
    public String Monday;
    public String Tuesday;
    public String Thursday;
    public String Wednesday;
    public String Friday;
    public String Saturday;
    public int Mode;
    public int TimePart;
}
