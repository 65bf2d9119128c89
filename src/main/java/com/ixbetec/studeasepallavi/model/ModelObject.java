/*
 * Describes one pager item for ImageAdapter: image is a drawable resource id passed to
 * setImageResource, and title and location are the texts set on the item's title and location
 * views.
 */
package com.ixbetec.studeasepallavi.model;

public class ModelObject {
    public int image;
    public String title;
    public String location;

    public ModelObject(int image, String title, String location) {
        this.image = image;
        this.title = title;
        this.location = location;
    }

    public int getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
