/*
 * Reply of Google's Distance Matrix service as Gson maps it: a status, the destination addresses
 * and one Row per origin. The snake_case JSON names map through @SerializedName, and fields not
 * declared here are dropped.
 */
package com.vellarex.drivertracking.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class DistanceAPIResponse {
    private String status;
    @SerializedName("destination_addresses")
    private List<String> destinationAddresses;
    private List<Row> rows;

    public String getStatus() {
        return status;
    }

    public List<String> getDestinationAddresses() {
        return destinationAddresses;
    }

    public List<Row> getRows() {
        return rows;
    }

    /**
     * Row i, element j is the trip from origin i to destination j, in the order the request lists
     * them.
     */
    public static class Row {
        private List<Element> elements;

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {
        private TextValue distance;
        /**
         * Google sends duration_in_traffic only for some requests, so this is null when the reply
         * leaves it out.
         */
        @SerializedName("duration_in_traffic")
        private TextValue durationInTraffic;

        public TextValue getDistance() {
            return distance;
        }

        public TextValue getDurationInTraffic() {
            return durationInTraffic;
        }
    }

    /**
     * A distance in metres or a duration in seconds, with the text Google shows for it.
     */
    public static class TextValue {
        private String text;
        private int value;

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }
}
