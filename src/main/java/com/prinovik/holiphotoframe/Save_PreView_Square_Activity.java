package com.prinovik.holiphotoframe;

/** Preview and share of a square frame editor save (path in Helper.FinalImagePath). */
public class Save_PreView_Square_Activity extends ShareActivity {
}
