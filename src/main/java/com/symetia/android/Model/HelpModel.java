/*
 * Holds one help topic text in MainTopic, which starts null.
 */
package com.symetia.android.Model;

public class HelpModel {
    public String MainTopic;
}
