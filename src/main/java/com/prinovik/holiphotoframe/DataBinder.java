/*
 * Maps a filter index to a ready-to-use GPUImage filter for the given activity. Indices 0 to 7
 * build a plain pass-through filter or one of the shader-based IF filters, each given the activity
 * as its Context. Indices 8 to 20 build a lookup filter whose colour table is a drawable decoded
 * from the activity's resources. No filter is cached, so every call builds a new filter object
 * and, for lookup cases, decodes a new bitmap.
 */
package com.prinovik.holiphotoframe;

import android.app.Activity;
import android.graphics.BitmapFactory;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class DataBinder {

    /**
     * Returns a new filter for each valid position from 0 to 20 and null for anything else,
     * including negative values. Callers must check for null before handing the result to a
     * renderer.
     */
    public static GPUImageFilter applyFilter(Activity activity, int position) {
        switch (position) {
            // Position 0 uses the base GPUImageFilter, which draws the image unchanged.
            case 0:
                return new GPUImageFilter();
            // Positions 1 to 7 pass the activity as a Context so each filter can load its own
            // texture drawables.
            case 1:
                return new IF1977Filter(activity);
            case 2:
                return new IFBrannanFilter(activity);
            case 3:
                return new IFEarlybirdFilter(activity);
            case 4:
                return new IFInkwellFilter(activity);
            case 5:
                return new IFSierraFilter(activity);
            case 6:
                return new IFToasterFilter(activity);
            case 7:
                return new IFXprollFilter(activity);
            // From position 8 on, only the drawable differs between cases. For example, position
            // 10 decodes R.drawable.pf6 and sets it as the lookup table. Because the numbering of
            // the pf drawables has gaps, a new case must name its drawable explicitly.
            case 8:
                GPUImageLookupFilter lookupFilter8 = new GPUImageLookupFilter();
                lookupFilter8.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf2));
                return lookupFilter8;
            case 9:
                GPUImageLookupFilter lookupFilter9 = new GPUImageLookupFilter();
                lookupFilter9.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf3));
                return lookupFilter9;
            case 10:
                GPUImageLookupFilter lookupFilter10 = new GPUImageLookupFilter();
                lookupFilter10.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf6));
                return lookupFilter10;
            case 11:
                GPUImageLookupFilter lookupFilter11 = new GPUImageLookupFilter();
                lookupFilter11.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf8));
                return lookupFilter11;
            case 12:
                GPUImageLookupFilter lookupFilter12 = new GPUImageLookupFilter();
                lookupFilter12.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf10));
                return lookupFilter12;
            case 13:
                GPUImageLookupFilter lookupFilter13 = new GPUImageLookupFilter();
                lookupFilter13.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf11));
                return lookupFilter13;
            case 14:
                GPUImageLookupFilter lookupFilter14 = new GPUImageLookupFilter();
                lookupFilter14.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf12));
                return lookupFilter14;
            case 15:
                GPUImageLookupFilter lookupFilter15 = new GPUImageLookupFilter();
                lookupFilter15.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf14));
                return lookupFilter15;
            case 16:
                GPUImageLookupFilter lookupFilter16 = new GPUImageLookupFilter();
                lookupFilter16.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf17));
                return lookupFilter16;
            case 17:
                GPUImageLookupFilter lookupFilter17 = new GPUImageLookupFilter();
                lookupFilter17.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf18));
                return lookupFilter17;
            case 18:
                GPUImageLookupFilter lookupFilter18 = new GPUImageLookupFilter();
                lookupFilter18.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf24));
                return lookupFilter18;
            case 19:
                GPUImageLookupFilter lookupFilter19 = new GPUImageLookupFilter();
                lookupFilter19.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf28));
                return lookupFilter19;
            case 20:
                GPUImageLookupFilter lookupFilter20 = new GPUImageLookupFilter();
                lookupFilter20.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf32));
                return lookupFilter20;
        }
        // Reached only when no case matches, so an index past 20 gets no filter.
        return null;
    }

}
