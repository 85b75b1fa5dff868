/*
 * Holds app-wide mutable state in static fields: bitmaps, URIs, an output path, several integer
 * indices, a layout and a typeface. It also defines constant strings for the save folder, share
 * text, store links and font file names. Any class can read or overwrite these fields, so their
 * values depend on the order of writes.
 */
package com.prinovik.holiphotoframe;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.RelativeLayout;

public class Helper {

    public static Bitmap bmp,bmpSavedPicture;
    public static Uri uri,uristart;
    public static String FinalImagePath;
    public static int a, frame, blendpos,photoselect;
    public static RelativeLayout removerl;
    public static  Typeface txtface;
    /**
     * Gives the folder name used for edited images, the text offered when sharing, and two store
     * page links.
     */
    public static String  Edit_Folder_name="Holi Photo Frame",
            share_string = "Hey! Check Out Holi Photo Frame;holi Photo Frames, you can add a holi frames to your favorite photos of the friends and family, any picture will be perfect!",
            account_string = "https://play.google.com/store/apps/developer?id=Example+Studio",
            package_name = "https://play.google.com/store/apps/details?id=com.example.holiphotoframe";
    /**
     * Both font fields name the same font asset file.
     */
    public static  String FontStyle = "AvenirLTStd-Roman.otf",FontStylsh = "AvenirLTStd-Roman.otf";
}
