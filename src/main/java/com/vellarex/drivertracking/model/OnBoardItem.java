package com.vellarex.drivertracking.model;

/**
 * One onboarding page: an image resource and string resources for its title and two lines.
 */
public class OnBoardItem {
    private int imageID;
    private int title;
    private int description1;
    private int description2;

    public OnBoardItem(int imageID, int title, int description1, int description2) {
        this.imageID = imageID;
        this.title = title;
        this.description1 = description1;
        this.description2 = description2;
    }

    public int getImageID() {
        return imageID;
    }

    public int getTitle() {
        return title;
    }

    public int getDescription1() {
        return description1;
    }

    public int getDescription2() {
        return description2;
    }
}
