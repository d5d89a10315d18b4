/*
 * Reply of Google's Directions service as Gson maps it: a status and the routes found, each with
 * its waypoint order and legs.
 */
package com.vellarex.drivertracking.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class OptimizeRouteRespPojo {
    private String status;
    private List<Route> routes;

    public String getStatus() {
        return status;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public static class Route {
        /**
         * Indexes of the request's waypoints in visiting order; for example [2, 0, 1] means the
         * third waypoint is visited first, then the first, then the second.
         */
        @SerializedName("waypoint_order")
        private List<Integer> waypointOrder;
        private List<Leg> legs;

        public List<Integer> getWaypointOrder() {
            return waypointOrder;
        }

        public List<Leg> getLegs() {
            return legs;
        }
    }

    /**
     * One leg between consecutive stops; only its duration text is kept.
     */
    public static class Leg {
        private Duration duration;

        public Duration getDuration() {
            return duration;
        }
    }

    public static class Duration {
        private String text;

        public String getText() {
            return text;
        }
    }
}
