/*
 * Groups the nested types of one initial data bundle: response flags and user lists, the station's
 * details, its controller, coordinates, settings and outside temperature. Every member is a public
 * field; boxed Boolean and Double fields stay null when nothing sets them.
 */
package com.symetia.android.Model;

public class ModelInitialBundle {

    public static class ResponseTag {
        public Boolean isUserControlling;
        public int code;
        public String[] invitedUsers;
        public int intervalDuration;
        public Boolean status;
        public String[] users;
        public String profilePhotoURL;
        public String name;
    }

    public static class StationTag {
        public Boolean connectionProblem;
        public String imageURL;
        public Boolean initialized;
        public String lastNTSTime;
        public String locationName;
        public String locationTitle;
        public String stationID;
        public String stationRFID;
        public Boolean status;
        public Double temperature;
        public String timezone;
    }

    public static class controller {
        public String email;
        public String mode;
        public String name;
        public Double temperature;
    }

    public static class StationCoordinatesTag {
        public Double latitude;
        public Double longitude;
    }

    /**
     * Unlike its siblings this nested class is not static, so a new instance needs an enclosing
     * ModelInitialBundle.
     */
    public class SettingsTag {
        public Double calibration;
        public Boolean backLight;
        public Double sensitivity;
    }

    public static class outsideTemperature {
        /**
         * The date is held as an array of ints rather than as text.
         */
        public int[] date;
        public String icon;
        public Double temperature;
    }
}
