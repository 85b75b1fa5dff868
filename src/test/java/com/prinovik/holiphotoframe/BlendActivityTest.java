/*
 * Robolectric tests drive the blend screen, its crop and cut steps, and the CompressImage helpers
 * through views, menu items and synthetic touches, then check the pixels that result. Before each
 * build, open() writes a 200 x 100 red and blue photo into StartActivity.mImage and Helper.bmp and
 * resets the other static fields the screen reads, so one test's choices do not carry into the
 * next. Glide loads pictures off the main thread, so loaded() polls and idles the main looper
 * until a view's drawable changes. Glide is torn down after every test.
 */
package com.prinovik.holiphotoframe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prinovik.holiphotoframe.util.CompressImage;
import com.prinovik.holiphotoframe.util.Const;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The blend screen's jobs, driven through its views and menu with a 200 x 100 photo, red on the left, blue on the right. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendActivityTest {

    /**
     * Glide keeps a process-wide singleton with caches and threads. Tearing it down after each
     * test lets the next test start from a fresh instance tied to its own application.
     */
    @After
    public void forgetGlide() {
        Glide.tearDown();
    }

    @Test
    public void opensWithThePhotoAsAFadedLayerOnBackgroundA1() throws Exception {
        BlendActivity blend = open();
        RelativeLayout layers = blend.findViewById(R.id.relSave);
        // Only the one photo seeded by open() is on the canvas, so it is the single layer.
        assertEquals(1, layers.getChildCount());
        RelativeLayout layer = layer(blend, 0);
        ImageView full = (ImageView) layer.getChildAt(0), faded = (ImageView) layer.getChildAt(1);
        // Each layer holds the full picture at child 0 and a faded copy at child 1. At first only
        // the faded copy is visible, drawn at image alpha 125.
        assertEquals(View.INVISIBLE, full.getVisibility());
        assertEquals(View.VISIBLE, faded.getVisibility());
        assertEquals(125, faded.getImageAlpha());
        int screenWidth = blend.getResources().getDisplayMetrics().widthPixels;
        // The 200 x 100 photo is scaled to the screen width and keeps its 2:1 ratio, so its height
        // is half the width.
        assertEquals(screenWidth, shown(full).getWidth());
        assertEquals(screenWidth / 2, shown(full).getHeight());
        // The faded copy's edges are faded out: its corner is fully transparent while its centre
        // stays opaque.
        assertEquals(0, Color.alpha(shown(faded).getPixel(0, 0)));
        assertEquals(255, Color.alpha(TestGallery.center(shown(faded))));

        // Passing null makes loaded() wait for the first picture Glide sets. Comparing centre
        // colours holds even if Glide rescales the art.
        assertEquals(colorOf(R.drawable.a1), TestGallery.center(loaded(blend.findViewById(R.id.frameImage), null)));
        // Tile 1 shows a1, the background open() selects, so it alone carries the visible stroke.
        assertEquals(R.drawable.stroke_visible, tileBorder(blend, 1));
        assertEquals(R.drawable.stroke_invisible, tileBorder(blend, 2));
    }

    @Test
    public void backgroundTilesShowTheirPictureAndTileZeroPicksOne() throws Exception {
        BlendActivity blend = open();
        ImageView frame = blend.findViewById(R.id.frameImage);
        // The first picture must be in place before the tap, so the later loaded() call can tell
        // when Glide replaces it.
        loaded(frame, null);
        tile(blend, 3).performClick();
        // Passing the current drawable makes loaded() wait until tile 3's picture replaces a1's.
        assertEquals(colorOf(R.drawable.a3), TestGallery.center(loaded(frame, frame.getDrawable())));
        assertEquals(R.drawable.stroke_invisible, tileBorder(blend, 1));
        assertEquals(R.drawable.stroke_visible, tileBorder(blend, 3));

        tile(blend, 0).performClick();
        // Tile 0 does not show a background. It sets Helper.frame to 2 and waits for a picked
        // photo.
        assertEquals(2, Helper.frame);
        TestGallery.pick(blend, TestGallery.photo(50, 30, Color.GREEN));
        // No wait is needed here: the picked photo is set as the frame image directly, not through
        // Glide.
        assertEquals(Color.GREEN, TestGallery.center(shown(frame)));
        assertEquals(R.drawable.stroke_visible, tileBorder(blend, 0));
    }

    @Test
    public void photoIsPickedCroppedCutAndAddedAsALayer() throws Exception {
        BlendActivity blend = open();
        blend.findViewById(R.id.photoLayout).performClick();
        TestGallery.pick(blend, TestGallery.photo(80, 60, Color.GREEN));
        // Picking a photo sends it to UCrop first. peek leaves the intent in the queue.
        assertEquals(UCropActivity.class.getName(), shadowOf(blend).peekNextStartedActivity().getComponent().getClassName());
        TestGallery.crop(blend, Color.YELLOW);

        ShadowActivity.IntentForResult cut = shadowOf(blend).getNextStartedActivityForResult();
        assertEquals(Cut_Activity.class.getName(), cut.intent.getComponent().getClassName());
        // The cut screen is started for a result with request code 5, which later routes its
        // result back to the layer code.
        assertEquals(5, cut.requestCode);
        // The cropped picture is handed over through the static StartActivity.mImage.
        assertEquals(Color.YELLOW, TestGallery.center(StartActivity.mImage));

        Cut_Activity cutter = Robolectric.buildActivity(Cut_Activity.class, cut.intent).setup().get();
        View eraser = cutter.findViewById(R.id.eraseView);
        // One horizontal stroke at mid-height, from 10% to 90% of the eraser's width, clears the
        // centre and leaves the corners.
        int w = eraser.getWidth(), y = eraser.getHeight() / 2;
        touch(eraser, MotionEvent.ACTION_DOWN, w / 10f, y);
        touch(eraser, MotionEvent.ACTION_MOVE, w * 0.9f, y);
        touch(eraser, MotionEvent.ACTION_UP, w * 0.9f, y);
        cutter.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cutter).getResultCode());
        assertTrue(cutter.isFinishing());
        // Done writes the erased picture back into StartActivity.mImage: its centre is now
        // transparent while the corner keeps the crop colour.
        assertEquals(0, Color.alpha(TestGallery.center(StartActivity.mImage)));
        assertEquals(Color.YELLOW, StartActivity.mImage.getPixel(0, 0));

        // Returning RESULT_OK for the cut intent makes the blend screen add the erased picture as
        // a second layer.
        shadowOf(blend).receiveResult(cut.intent, Activity.RESULT_OK, null);
        assertEquals(2, ((RelativeLayout) blend.findViewById(R.id.relSave)).getChildCount());
        Bitmap added = shown((ImageView) layer(blend, 1).getChildAt(0));
        assertEquals(0, Color.alpha(TestGallery.center(added)));
        assertEquals(Color.YELLOW, added.getPixel(0, 0));
    }

    @Test
    public void blendBarsActOnTheTouchedLayer() throws Exception {
        BlendActivity blend = open();
        blend.findViewById(R.id.blendLayout).performClick();
        assertTrue(blend.findViewById(R.id.seekbarDisplay).isShown());
        SeekBar border = blend.findViewById(R.id.borderSeekbar), blur = blend.findViewById(R.id.opacitySeekbar);
        blur.setProgress(30);
        // No layer is selected yet, so moving the blur bar only shows this toast and disables the
        // bar.
        assertEquals("Please touch on image first.", ShadowToast.getTextOfLatestToast());
        assertFalse(blur.isEnabled());

        RelativeLayout layer = layer(blend, 0);
        // A touch selects the layer. The layer is kept in Helper.removerl, its faded image in
        // BlendActivity.selectedImageView, and the blur bar is enabled again.
        touch(layer, MotionEvent.ACTION_DOWN, 10, 10);
        ImageView faded = (ImageView) layer.getChildAt(1);
        assertSame(layer, Helper.removerl);
        assertSame(faded, BlendActivity.selectedImageView);
        assertTrue(blur.isEnabled());

        border.setProgress(55);
        // The border bar's progress 55 comes out as image alpha 200 on the selected faded image.
        assertEquals(200, faded.getImageAlpha());
        // The photo is 320 x 160 on screen: its edges first fade over 26 px, then over 10.
        int y = shown(faded).getHeight() / 2;
        // x = 15 lies inside the first 26-pixel fade, so it is still partly transparent.
        assertTrue(Color.alpha(shown(faded).getPixel(15, y)) < 255);
        blur.setProgress(10);
        // Blur 10 narrows the fade to 10 pixels. x = 15 is now opaque, while x = 5 stays faded.
        assertEquals(255, Color.alpha(shown(faded).getPixel(15, y)));
        assertTrue(Color.alpha(shown(faded).getPixel(5, y)) < 255);
        // The chosen blur width is kept in the content description. Progress 0 is stored as 1, so
        // the width never reaches zero.
        assertEquals("10", faded.getContentDescription());
        blur.setProgress(0);
        assertEquals("1", faded.getContentDescription());
    }

    @Test
    public void flipAddsAMirroredLayerThenAnUnmirroredOne() throws Exception {
        BlendActivity blend = open();
        View flip = blend.findViewById(R.id.flipLayout);
        // Each press of flip adds a new layer rather than changing the old one. The mirroring
        // alternates: the first copy is mirrored (blue left, red right), the second is plain
        // again.
        flip.performClick();
        Bitmap mirrored = shown((ImageView) layer(blend, 1).getChildAt(0));
        assertEquals(Color.BLUE, mirrored.getPixel(10, 10));
        assertEquals(Color.RED, mirrored.getPixel(mirrored.getWidth() - 10, 10));
        flip.performClick();
        Bitmap plain = shown((ImageView) layer(blend, 2).getChildAt(0));
        assertEquals(Color.RED, plain.getPixel(10, 10));
        assertEquals(Color.BLUE, plain.getPixel(plain.getWidth() - 10, 10));
    }

    @Test
    public void overlayIsChosenFromTwentyAndItsBarSetsItsAlpha() throws Exception {
        BlendActivity blend = open();
        blend.findViewById(R.id.btnOverlay).performClick();
        // Idling lets the overlay strip bind its items so that view holders exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(blend.findViewById(R.id.overlayll).isShown());
        RecyclerView list = blend.findViewById(R.id.recyclerView_overlay);
        assertEquals(20, list.getAdapter().getItemCount());
        // Positions start at 0, so the item at position 2 loads back_3.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ImageView overlay = blend.findViewById(R.id.imageViewOverlay);
        assertEquals(colorOf(R.drawable.back_3), TestGallery.center(loaded(overlay, null)));
        // A newly chosen overlay starts at image alpha 127. The bar then sets the alpha to its
        // progress, as 200 shows.
        assertEquals(127, overlay.getImageAlpha());
        ((SeekBar) blend.findViewById(R.id.seekOverlay)).setProgress(200);
        assertEquals(200, overlay.getImageAlpha());
    }

    @Test
    public void menuCopiesDeletesErasesAndSaves() throws Exception {
        BlendActivity blend = open();
        RelativeLayout layers = blend.findViewById(R.id.relSave);
        // Copy duplicates the layer. Touching layer 0 selects it, so delete removes the original
        // and leaves the copy at index 0.
        shadowOf(blend).clickMenuItem(R.id.menu_copy);
        assertEquals(2, layers.getChildCount());
        RelativeLayout copy = layer(blend, 1);
        touch(layer(blend, 0), MotionEvent.ACTION_DOWN, 10, 10);
        shadowOf(blend).clickMenuItem(R.id.menu_delete);
        assertEquals(1, layers.getChildCount());
        assertSame(copy, layers.getChildAt(0));

        shadowOf(blend).clickMenuItem(R.id.menu_erase);
        assertEquals(Activity_Edit_Eraser.class.getName(), shadowOf(blend).getNextStartedActivity().getComponent().getClassName());

        // A plain file where the save folder should be stops the folder from being created. Saving
        // then fails with a toast and starts nothing.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Holi Photo Frame");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        shadowOf(blend).clickMenuItem(R.id.menu_done);
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(blend).getNextStartedActivity());

        assertTrue(folder.delete());
        // With the blocking file deleted, saving succeeds. The picture is named blend plus digits
        // under DCIM/Holi Photo Frame, is as wide as captureLayout, and is announced to the media
        // scanner before ShareActivity opens on it.
        shadowOf(blend).clickMenuItem(R.id.menu_done);
        Intent share = shadowOf(blend).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra(Const.INT_STOREPATH));
        assertTrue(saved.getPath(), saved.getPath().matches(".*/DCIM/Holi Photo Frame/blend\\d+\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(blend.findViewById(R.id.captureLayout).getWidth(), picture.getWidth());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        ShareActivity shown = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // The share screen previews the same file, so its image has the saved width.
        assertEquals(picture.getWidth(), shown(shown.findViewById(R.id.imgPreview)).getWidth());
    }

    @Test
    public void backAsksBeforeLeaving() {
        BlendActivity blend = open();
        // The negative button runs first, so the activity is still alive for the second pass. Each
        // pass opens the dialog again through the home item, and only the positive button finishes
        // the screen.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            shadowOf(blend).clickMenuItem(android.R.id.home);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Are you sure you want to exit without save changes?",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, blend.isFinishing());
        }
    }

    @Test
    public void cropActivityCropsThePathIntoTheSharedPhoto() throws Exception {
        // The photo's path arrives in the Const.imgList extra and is passed to UCrop as a file
        // Uri. The crop result replaces StartActivity.mImage, and the screen finishes with
        // RESULT_OK.
        File photo = TestGallery.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "tocrop.png"), 90, 90, Color.RED);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra(Const.imgList, photo.getPath())).setup().get();
        Intent ucrop = shadowOf(crop).peekNextStartedActivity();
        assertEquals(Uri.fromFile(photo), ucrop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        TestGallery.crop(crop, Color.BLUE);
        assertEquals(Color.BLUE, TestGallery.center(StartActivity.mImage));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void resizeFitsBothBoundsAndSideBlurFadesOnlyTheEdgesOfACopy() {
        // Scale is the smaller of the two bound ratios: 200 x 100 into 320 x 470 uses min(1.6,
        // 4.7) = 1.6, giving 320 x 160. 400 x 1000 uses min(0.8, 0.47) = 0.47, giving 188 x 470.
        Bitmap wide = CompressImage.resize(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 320, 470);
        assertEquals(320, wide.getWidth());
        assertEquals(160, wide.getHeight());
        Bitmap tall = CompressImage.resize(Bitmap.createBitmap(400, 1000, Bitmap.Config.ARGB_8888), 320, 470);
        assertEquals(188, tall.getWidth());
        assertEquals(470, tall.getHeight());

        Bitmap solid = Bitmap.createBitmap(41, 41, Bitmap.Config.ARGB_8888);
        solid.eraseColor(Color.RED);
        Bitmap faded = CompressImage.sideBlur(solid, 10);
        // A fade of 10 pixels on a 41-pixel square gives alphas rising 23, 139, 255 from each
        // edge, the same along rows and columns, with the middle left opaque.
        int[] expected = {23, 139, 255, 255, 255, 139, 23};
        int[] xs = {0, 5, 10, 20, 30, 35, 40};
        for (int i = 0; i < xs.length; i++) {
            assertEquals("x " + xs[i], expected[i], Color.alpha(faded.getPixel(xs[i], 20)));
            assertEquals("y " + xs[i], expected[i], Color.alpha(faded.getPixel(20, xs[i])));
        }
        // The corner is faded from both sides, so it drops to 2, below either edge alone. The
        // source bitmap keeps its red, so sideBlur works on a copy.
        assertEquals(2, Color.alpha(faded.getPixel(0, 0)));
        assertEquals(Color.RED, solid.getPixel(0, 0));
    }

    @Test
    public void layerFollowsOneFingerAndTurnsAndScalesWithTwo() {
        RelativeLayout layer = layer(open(), 0);
        // Points are given in the layer's own frame, which moves with it.
        touch(layer, MotionEvent.ACTION_DOWN, 10, 10);
        touch(layer, MotionEvent.ACTION_MOVE, 40, 30);
        // Moving the finger from (10, 10) to (40, 30) shifts the layer by (30, 20).
        assertEquals(30, layer.getTranslationX(), 0.01);
        assertEquals(20, layer.getTranslationY(), 0.01);
        // The second finger goes down with the pair 100 pixels apart along the x axis.
        fingers(layer, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0);
        // The fingers move to 200 pixels apart along a vertical line. That doubles the scale and
        // turns the layer 90 degrees, while the translation stays where one finger left it.
        fingers(layer, MotionEvent.ACTION_MOVE, 50, -100, 50, 100);
        assertEquals(2, layer.getScaleX(), 0.01);
        assertEquals(2, layer.getScaleY(), 0.01);
        assertEquals(90, layer.getRotation(), 0.01);
        assertEquals(30, layer.getTranslationX(), 0.01);
    }

    private static BlendActivity open() {
        // Columns 0 to 99 are red and 100 to 199 blue, so mirroring and the image centre can be
        // checked by colour.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        int[] red = new int[100 * 100];
        Arrays.fill(red, Color.RED);
        photo.setPixels(red, 0, 100, 0, 0, 100, 100);
        StartActivity.mImage = Helper.bmp = photo;
        Helper.photoselect = 3;
        Helper.frame = 0;
        Helper.blendpos = 0;
        // Every static the screen reads is reset here, so a background, frame choice or effect
        // from an earlier test cannot leak in. Idling then runs the work posted during setup.
        BlendActivity.effectBitmap = null;
        BlendActivity blend = Robolectric.buildActivity(BlendActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return blend;
    }

    private static RelativeLayout layer(Activity blend, int index) {
        return (RelativeLayout) ((RelativeLayout) blend.findViewById(R.id.relSave)).getChildAt(index);
    }

    /**
     * Views here hold BitmapDrawables. Any other drawable fails the cast.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int colorOf(int drawable) {
        return TestGallery.center(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable));
    }

    /** Waits for Glide to replace the view's drawable, and returns the new picture. */
    private static Bitmap loaded(ImageView view, Drawable before) throws InterruptedException {
        for (int i = 0; i < 500 && view.getDrawable() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shown(view);
    }

    private static View tile(Activity blend, int position) {
        // Idling first lets the tile list bind, so the view holder for the position exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tiles = blend.findViewById(R.id.recyclerView);
        return tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView);
    }

    private static int tileBorder(Activity blend, int position) {
        // The stroke drawable is the background of the tile image's parent, identified by the
        // resource it was created from.
        return shadowOf(((View) tile(blend, position).getParent()).getBackground()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event whose down time and event time are both now. It is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Builds one two-finger event with pointer ids 0 and 1 at (x0, y0) and (x1, y1). Precision is
     * 1 and the other flags are 0.
     */
    private static void fingers(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        float[] xy = {x0, y0, x1, y1};
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
