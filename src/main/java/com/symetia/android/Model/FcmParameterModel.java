/*
 * String fields for a register id, user id, id and created date.
 */
package com.symetia.android.Model;

public class FcmParameterModel {
    public String Register_ID;
    public String User_ID;
    public String Id;
    public String Created_Date;
}
