/*
 * Request body for one feedback entry from a user: a title, a description and a rating, the rating
 * sent as a string rather than a number.
 */
package com.vellarex.drivertracking.model;

public class FeedbackReqPojo {
    private String userId;
    private String title;
    private String description;
    private String rating;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
