/*
 * Holds a double calibration, a float sensitivity and a backLight flag.
 */
package com.symetia.android.Model;

public class SettingsNewModel {
    public double calibration;
    public float sensitivity;
    public boolean backLight;
}
