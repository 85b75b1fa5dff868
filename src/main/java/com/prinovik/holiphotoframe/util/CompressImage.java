package com.prinovik.holiphotoframe.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Bitmap helpers for the blend screen: fitting a picture to a box, fading its edges out, and
 * finding the file behind a picked image.
 */
public class CompressImage {

    /** Scales the bitmap to the largest size that fits within maxWidth × maxHeight, keeping its aspect. */
    public static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        float ratio = Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
        int w = Math.max(1, Math.round(image.getWidth() * ratio));
        int h = Math.max(1, Math.round(image.getHeight() * ratio));
        return Bitmap.createScaledBitmap(image, w, h, true);
    }

    /**
     * Returns a copy whose alpha falls off linearly towards every edge over the given number of
     * pixels: a pixel d pixels in from an edge keeps (d + 1) / (px + 1) of its alpha, and the
     * factors of the horizontal and vertical edges multiply.
     */
    public static Bitmap sideBlur(Bitmap source, int px) {
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        out.setHasAlpha(true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            float fy = ramp(Math.min(y, h - 1 - y), px);
            for (int x = 0; x < w; x++) {
                float f = fy * ramp(Math.min(x, w - 1 - x), px);
                if (f < 1f) {
                    int c = pixels[y * w + x];
                    int a = Math.round((c >>> 24) * f);
                    pixels[y * w + x] = (a << 24) | (c & 0x00FFFFFF);
                }
            }
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static float ramp(int distance, int px) {
        return Math.min(1f, (distance + 1f) / (px + 1f));
    }

    /** The file path of a picked image: MediaStore's DATA column for content Uris, else the Uri's path. */
    public static String getPath(Uri uri, Context context) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }
}
