/*
 * Holds one filter entry's thumbnail drawable id and display name, both fixed at construction.
 */
package com.prinovik.holiphotoframe;

public class Filter {

    int imgFilterID;
    String filterName;

    public Filter(int imgFilterID, String filterName) {

        this.imgFilterID = imgFilterID;
        this.filterName = filterName;

    }

    public int getImgFilterID() {
        return imgFilterID;
    }

    public String getFilterName() {
        return filterName;
    }

}
