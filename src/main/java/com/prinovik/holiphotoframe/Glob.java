/*
 * Holds a public sticker id and a private size set at construction.
 */
package com.prinovik.holiphotoframe;

public class Glob {

    public int stickerId;
    private final int size;

    public Glob(int sticker, int size) {
        this.stickerId = sticker;
        this.size = size;
    }
}
