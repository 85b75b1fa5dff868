/*
 * Parameterized Robolectric tests run each scenario once per frame editor: a plain one and a
 * square one, each paired with its frame art prefix and its preview screen. start() paints a
 * two-colour photo into the static Helper.bmp and builds the editor into the activity field. The
 * helper methods tap, read and touch that activity. The tests cover choosing frames, filters, the
 * contrast, opacity and tint bars, gestures, re-picking through the camera button, saving with
 * sharing, and the bounds of DataBinder's filter table.
 */
package com.prinovik.holiphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Both frame editors (one run each: editor, its frame art, its preview), driven as a user would. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorsTest {

    /**
     * The two halves differ in red and blue, so mirroring and contrast show up as clear colour
     * changes.
     */
    private static final int LEFT = Color.rgb(200, 100, 50), RIGHT = Color.rgb(50, 100, 200);

    /**
     * Each row gives the editor, the mipmap name prefix of its frame art, and the preview screen
     * it opens after saving. The class name labels each run.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> editors() {
        return Arrays.asList(new Object[][]{
                {EditFrameActivity.class, "holi_", Save_PreViewActivity.class},
                {EditFrameActivity_Square.class, "holi_s", Save_PreView_Square_Activity.class}});
    }

    private final Class<? extends Activity> editor, preview;
    private final String frames;
    /**
     * Set by start(), which every test calls first. The helper methods read it.
     */
    private Activity activity;

    public FrameEditorsTest(Class<? extends Activity> editor, String frames, Class<? extends Activity> preview) {
        this.editor = editor;
        this.frames = frames;
        this.preview = preview;
    }

    /** Opens the editor on a 60x40 photo whose left half is LEFT and right half RIGHT. */
    private void start() {
        Helper.bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Helper.bmp.eraseColor(LEFT);
        // Columns 30 to 59 become RIGHT, so the left half, 0 to 29, stays LEFT.
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 40; y++) Helper.bmp.setPixel(x, y, RIGHT);
        }
        activity = Robolectric.buildActivity(editor).setup().get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Idling runs any work the click posted before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private Bitmap shown(int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private Bitmap frame(int n) {
        // Resolves a frame by name in mipmap, for example prefix holi_s with 7 gives holi_s7 for
        // the square editor.
        int res = activity.getResources().getIdentifier(frames + n, "mipmap", activity.getPackageName());
        return BitmapFactory.decodeResource(activity.getResources(), res);
    }

    @Test
    public void framesButtonShowsTheListAndEachFrameLiesOverThePhotoThenBackLeaves() {
        start();
        // The editor opens with frame 1 already laid over the photo.
        assertTrue(shown(R.id.iv_frm).sameAs(frame(1)));
        tap(R.id.iv_gallery);
        assertEquals(View.VISIBLE, visibility(R.id.llFrameList));
        for (int n = 1; n <= 20; n++) {
            // The list buttons have ids frame1 to frame20, and each one shows the frame art with
            // the same number.
            tap(activity.getResources().getIdentifier("frame" + n, "id", activity.getPackageName()));
            assertTrue("frame " + n, shown(R.id.iv_frm).sameAs(frame(n)));
        }
        StickersAndTextTest.tapWord(activity, "Close");
        assertEquals(View.GONE, visibility(R.id.llFrameList));
        // The gallery button toggles the list: one tap shows it and the next hides it.
        tap(R.id.iv_gallery);
        assertEquals(View.VISIBLE, visibility(R.id.llFrameList));
        tap(R.id.iv_gallery);
        assertEquals(View.GONE, visibility(R.id.llFrameList));
        StickersAndTextTest.tapWord(activity, "Back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filterThumbnailBordersItselfAndShowsThePhotoThroughTheFilter() {
        start();
        tap(R.id.effect1);
        assertEquals(View.VISIBLE, visibility(R.id.effectll));
        RecyclerView strip = activity.findViewById(R.id.rvselect);
        // The first thumbnail starts with its border shown. Tapping another moves the border to
        // it.
        assertEquals(View.VISIBLE, border(strip, 0));
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, border(strip, 2));
        assertEquals(View.INVISIBLE, border(strip, 0));
        Bitmap filtered = shown(R.id.piciv);
        // For this photo, the filter at position 2 produces a new bitmap whose pixels match the
        // original exactly.
        assertNotSame(Helper.bmp, filtered);
        assertTrue(filtered.sameAs(Helper.bmp));
        tap(R.id.effect1);
        assertEquals(View.GONE, visibility(R.id.effectll));
    }

    private static int border(RecyclerView strip, int position) {
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.border).getVisibility();
    }

    @Test
    public void barsSetContrastOpacityAndTintTheChosenFrameFromScratch() {
        start();
        tap(R.id.iv_contrast);
        assertEquals(View.VISIBLE, visibility(R.id.llSeekBright));
        seek(R.id.seekBarContrast, 100);
        // contrast 1: each channel becomes 2 * c - 127.5, clamped
        assertNear(Color.rgb(255, 72, 0), shown(R.id.piciv).getPixel(10, 20));
        // With contrast 1, each channel becomes 2c - 127.5, clamped. LEFT (200, 100, 50) becomes
        // 272.5, 72.5 and -27.5, which give (255, 72, 0). RIGHT (50, 100, 200) gives (0, 72, 255).
        assertNear(Color.rgb(0, 72, 255), shown(R.id.piciv).getPixel(50, 20));

        tap(R.id.iv_opacity);
        assertEquals(View.VISIBLE, visibility(R.id.llSeekOpacity));
        seek(R.id.seekBarOpacity, 51);
        // Opacity progress 51 gives a view alpha of 51 / 255 = 0.2.
        assertEquals(0.2f, activity.findViewById(R.id.piciv).getAlpha(), 1e-6f);

        tap(R.id.iv_gallery);
        tap(R.id.frame7);
        tap(R.id.iv_colorfilter);
        assertEquals(View.VISIBLE, visibility(R.id.llSeekColor));
        // Tint 0 leaves frame 7 as drawn.
        seek(R.id.seekBarColor, 0);
        assertTrue(shown(R.id.iv_frm).sameAs(frame(7)));
        seek(R.id.seekBarColor, 150);
        Bitmap once = shown(R.id.iv_frm);
        assertFalse(once.sameAs(frame(7)));
        // Going to 90 and back to 150 gives the same result as 150 did the first time, so the tint
        // is worked out from the original art, not from the previous tint.
        seek(R.id.seekBarColor, 90);
        seek(R.id.seekBarColor, 150);
        assertTrue(shown(R.id.iv_frm).sameAs(once));
    }

    private void seek(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    /**
     * Alpha must match exactly. Each colour channel may be off by 1, allowing for the rounding of
     * values such as 72.5.
     */
    private static void assertNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(message, Color.alpha(expected), Color.alpha(actual));
        assertEquals(message, Color.red(expected), Color.red(actual), 1);
        assertEquals(message, Color.green(expected), Color.green(actual), 1);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 1);
    }

    @Test
    public void fingersMoveAndZoomThePhotoFlipMirrorsItAndRotateTurnsIt() {
        start();
        ImageView photo = activity.findViewById(R.id.piciv);
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 30, 50);
        touch(photo, MotionEvent.ACTION_UP, 30, 50);
        // Dragging from (10, 10) to (30, 50) moves the photo by (20, 40).
        assertEquals(20, photo.getTranslationX(), 0.01);
        assertEquals(40, photo.getTranslationY(), 0.01);
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // The fingers start 20 pixels apart and move to 40 apart, which doubles the scale.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 120, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 90, 100, 130, 100);
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(2, photo.getScaleY(), 0.01);

        tap(R.id.iv_flip);
        // Flip mirrors the shown bitmap, so RIGHT is now on the left. A second flip shows
        // Helper.bmp itself again rather than a copy.
        assertEquals(RIGHT, shown(R.id.piciv).getPixel(10, 20));
        assertEquals(LEFT, shown(R.id.piciv).getPixel(50, 20));
        tap(R.id.iv_flip);
        assertSame(Helper.bmp, shown(R.id.piciv));
        tap(R.id.iv_rotate);
        tap(R.id.iv_rotate);
        // Two presses of rotate give 180 degrees, so each press adds 90.
        assertEquals(180, photo.getRotation(), 0.01);
    }

    /** One touch event with a finger at each x, y pair, in the view's own coordinates. */
    private static void touch(View view, int action, float... xy) {
        // Takes one pointer per x, y pair, so an odd last value is ignored. Pointer ids are 0 to n
        // - 1, all marked as fingers, with times of 0. The event is not recycled.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void cameraButtonPicksAndCropsANewPhotoAndReopensTheEditor() throws Exception {
        start();
        tap(R.id.iv_camera);
        Uri picked = TestGallery.photo(30, 20, Color.GREEN);
        TestGallery.pick(activity, picked);
        // The picked photo's Uri is passed to UCrop as its input.
        assertEquals(picked, shadowOf(activity).peekNextStartedActivity().getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        TestGallery.crop(activity, Color.YELLOW);

        // After the crop, Helper.bmp holds a yellow picture 60 pixels wide. The editor is started
        // again as a new instance and the current one finishes.
        assertEquals(60, Helper.bmp.getWidth());
        assertEquals(Color.YELLOW, TestGallery.center(Helper.bmp));
        assertEquals(editor.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesTheComposedPictureAndItsPreviewSharesIt() throws Exception {
        // Host quirks: Robolectric keeps DCIM outside external storage (on a device it lies inside),
        // and FileProvider caches the roots it found in the first test's folders.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // A plain file where the save folder should be makes saving fail: a toast, no next screen
        // and no scan broadcast.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Holi Photo Frame");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        start();
        StickersAndTextTest.tapWord(activity, "Save");
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        assertTrue(folder.delete());
        // With the file deleted, saving succeeds and records the path in Helper.FinalImagePath.
        StickersAndTextTest.tapWord(activity, "Save");
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        File saved = new File(Helper.FinalImagePath);
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.getName(), saved.getName().matches("Holi\\d+\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        Bitmap frame = frame(1);
        int w = picture.getWidth(), h = picture.getHeight();
        // The photo halves are checked at a quarter and three quarters of the width. At the left
        // edge, the saved pixel equals frame 1's pixel at mid-height, so the frame is drawn over
        // the photo.
        assertEquals(LEFT, picture.getPixel(w / 4, h / 2));
        assertEquals(RIGHT, picture.getPixel(w * 3 / 4, h / 2));
        assertEquals(frame.getPixel(0, frame.getHeight() / 2), picture.getPixel(0, h / 2));

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan for the saved file is the last broadcast sent.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(preview.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Activity previewed = Robolectric.buildActivity(preview, next).setup().get();
        // Share opens a chooser around ACTION_SEND. Its stream is a Uri under the app's
        // FileProvider authority, and it reads back as the same picture.
        previewed.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(previewed).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.prinovik.holiphotoframe.provider", image.getAuthority());
        try (InputStream in = previewed.getContentResolver().openInputStream(image)) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(picture));
        }
    }

    @Test
    public void everyThumbnailOfTheStripHasAFilterAndNoIndexBeyondIt() {
        start();
        int count = ((RecyclerView) activity.findViewById(R.id.rvselect)).getAdapter().getItemCount();
        // The strip shows 21 thumbnails. Every index 0 to 20 has a filter, while 21 and -1 return
        // null.
        assertEquals(21, count);
        for (int i = 0; i < count; i++) {
            assertNotNull("filter " + i, DataBinder.applyFilter(activity, i));
        }
        assertNull(DataBinder.applyFilter(activity, count));
        assertNull(DataBinder.applyFilter(activity, -1));
    }
}
