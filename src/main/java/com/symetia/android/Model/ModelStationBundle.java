/*
 * Matches ModelInitialBundle with nested response, station, controller, coordinate, settings and
 * outside-temperature types, but ResponseTag has no profile photo field.
 */
package com.symetia.android.Model;

public class ModelStationBundle {

    public static class ResponseTag {
        public Boolean isUserControlling;
        public int code;
        public int intervalDuration;
        public String[] users;
        public String[] invitedUsers;
        public Boolean status;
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
        /**
         * A primitive double here, so it starts at 0.0 and cannot be null, unlike the boxed Double
         * in ModelInitialBundle.
         */
        public double temperature;
    }

    public static class StationCoordinatesTag {
        public Double latitude;
        public Double longitude;
    }

    /**
     * Not static, so an instance needs an enclosing ModelStationBundle.
     */
    public class SettingsTag {
        public Double calibration;
        public Boolean backLight;
        public Double sensitivity;
    }

    public static class outsideTemperature {
        public int[] date;
        public String icon;
        public Double temperature;
    }
}
