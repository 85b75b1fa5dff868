package com.prinovik.holiphotoframe;

/** The blend screen's "erase" entry: the same finger eraser as Cut_Activity on StartActivity.mImage. */
public class Activity_Edit_Eraser extends Cut_Activity {
}
