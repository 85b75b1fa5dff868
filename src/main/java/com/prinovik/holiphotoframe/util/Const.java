package com.prinovik.holiphotoframe.util;

import com.prinovik.holiphotoframe.R;
import com.prinovik.holiphotoframe.model.StickerData;

import java.util.ArrayList;

/**
 * Intent extra keys, tab colour resource ids and the shared sticker picker state.
 */
public class Const {

    /** Extra holding the path of a saved picture. */
    public static final String INT_STOREPATH = "store_path";
    /** Extra holding the file path of a picture to crop. */
    public static final String imgList = "img_list";

    public static final int selectedColor = R.color.selectedColor;
    public static final int normalColorwhite = R.color.normalColorwhite;

    /** The stickers offered by the picker, s0 to s391. */
    public static ArrayList<StickerData> stickerList = new ArrayList<>();
    /** How many stickers are picked. */
    public static int stickerValue;
}
