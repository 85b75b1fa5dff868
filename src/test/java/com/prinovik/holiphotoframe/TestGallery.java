/*
 * Stands in for the gallery app and for UCrop's screen in Robolectric tests. photo writes a
 * solid-colour PNG into the cache, records it in the static photos list, and returns a content Uri
 * under the external images path whose last segment is the file's index. Both query and the
 * content resolver's stream supplier map that Uri back to the file. pick and crop take the
 * activity's last started intent and answer it with RESULT_OK, as the real screens would. The
 * provider is registered under the media authority once per application instance.
 */
package com.prinovik.holiphotoframe;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test double for the gallery app and UCrop's screen: photos are real PNG files served under
 * content://media Uris, and results come back to the activity as Android hands them over.
 */
public class TestGallery extends ContentProvider {

    /**
     * A photo's index in this list is its Uri's last path segment; entries belong to the current
     * application only.
     */
    private static final List<File> photos = new ArrayList<>();
    private static Object servedFor;

    /** A solid-colour PNG photo, picked through a content Uri as the gallery app returns it. */
    public static Uri photo(int width, int height, int color) throws IOException {
        // Robolectric creates a new application for each test, so a changed application clears the
        // list and registers the provider again; within one test, photos keep their indexes.
        if (servedFor != RuntimeEnvironment.getApplication()) {
            servedFor = RuntimeEnvironment.getApplication();
            photos.clear();
            Robolectric.setupContentProvider(TestGallery.class, "media");
        }
        // Files are named by their coming index: photo0.png, then photo1.png, and so on.
        File file = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + photos.size() + ".png"), width, height, color);
        photos.add(file);
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photos.size() - 1));
        // Each open reads the file afresh; the supplier cannot throw a checked exception, so a
        // missing file surfaces as IllegalStateException.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    static File write(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so every pixel keeps the exact
            // colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the gallery pick the activity started last with the given photo. */
    public static void pick(Activity activity, Uri photo) {
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The last started intent must be a pick, so callers answer right after the click that
        // started it.
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** Answers the UCrop screen the activity started last: the crop is a photo of the given colour. */
    public static void crop(Activity activity, int color) throws IOException {
        Intent ucrop = shadowOf(activity).getNextStartedActivity();
        Uri output = ucrop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop result is written as a 60 x 40 file at the output Uri's path, the place the app
        // asked UCrop to write.
        write(new File(output.getPath()), 60, 40, color);
        shadowOf(activity).receiveResult(ucrop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    static int center(Bitmap bitmap) {
        // Integer division picks the middle pixel, e.g. (15, 10) in a 30 x 20 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Only the DATA column is served, holding the file path; a non-numeric or unknown last
        // segment throws.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{photos.get(Integer.parseInt(uri.getLastPathSegment())).getPath()});
        return cursor;
    }


    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: insert returns null, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
