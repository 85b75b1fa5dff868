package com.prinovik.holiphotoframe;

/** Preview and share of a frame editor save (path in Helper.FinalImagePath). */
public class Save_PreViewActivity extends ShareActivity {
}
