/*
 * Checks stickers and text on the three editors: picture stickers from the gallery strip, typed
 * text through AddTextActivity, and the blend screen's text panel and sticker grid. open points
 * Helper.bmp and StartActivity.mImage at a grey 60 x 40 bitmap before building an editor. click
 * and tap idle the main looper so that posted work runs before any check. Saved and captured
 * pictures are scanned for the exact colours in HANDLES, and stickers reads StickerView's private
 * list through reflection. tapWord and tapOnScreen touch a view at its place in the window, so a
 * view that is hidden or off screen fails the test instead of being clicked directly.
 */
package com.prinovik.holiphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.prinovik.holiphotoframe.fragment.Fragment_Text;
import com.prinovik.holiphotoframe.stickerview.DrawableSticker;
import com.prinovik.holiphotoframe.stickerview.Sticker;
import com.prinovik.holiphotoframe.stickerview.StickerView;
import com.prinovik.holiphotoframe.stickerview.TextSticker;
import com.prinovik.holiphotoframe.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picture stickers on all three editors, typed text on the frame editors, and the blend screen's text and sticker panels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersAndTextTest {

    /**
     * Exact handle icon colours; the first, red, is the delete icon. assertNoHandles fails on any
     * pixel equal to one of them.
     */
    private static final int[] HANDLES = {Color.rgb(220, 40, 40), Color.rgb(40, 160, 60), Color.rgb(40, 90, 220)};

    private static <T extends Activity> T open(Class<T> editor) {
        // Both statics get the same bitmap, so an editor reading either one sees this photo; the
        // grey fill keeps it opaque and unlike any handle colour.
        Helper.bmp = StartActivity.mImage = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Helper.bmp.eraseColor(Color.rgb(90, 90, 90));
        return Robolectric.buildActivity(editor).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // result.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void stickerGalleryAddsStickersAndTheSaveHoldsThemWithoutHandles() {
        Class<?>[] editors = {EditFrameActivity.class, EditFrameActivity_Square.class, BlendActivity.class};
        // The two frame editors share the iv_sticker id; the blend editor uses stickerbtn.
        int[] buttons = {R.id.iv_sticker, R.id.iv_sticker, R.id.stickerbtn};
        for (int i = 0; i < 3; i++) {
            Activity editor = open(editors[i].asSubclass(Activity.class));
            click(editor, buttons[i]);
            assertEquals(View.VISIBLE, visibility(editor, R.id.rlstickers));
            Gallery gallery = editor.findViewById(R.id.stickergallery);
            // performItemClick with a null view still fires the gallery's item listener, once for
            // position 0 and once for position 1.
            gallery.performItemClick(null, 0, 0);
            gallery.performItemClick(null, 1, 1);
            idle();
            assertEquals(2, ((ViewGroup) editor.findViewById(R.id.sticker_layout)).getChildCount());
            // Only the blend pass closes the panel and saves through the on-screen words, reading
            // the saved path from the started intent's INT_STOREPATH extra. The square pass checks
            // only the sticker count.
            if (i == 2) {
                tapWord(editor, "Close");
                assertEquals(View.GONE, visibility(editor, R.id.rlstickers));
                tapWord(editor, "Save");
                assertNoHandles(BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getStringExtra(Const.INT_STOREPATH)));
            } else if (i == 0) {
                click(editor, R.id.iv_done);
                // The frame editor's save is read back from Helper.FinalImagePath.
                Bitmap saved = BitmapFactory.decodeFile(Helper.FinalImagePath);
                // Both stickers lie centred; the last one, s2, is on top.
                assertEquals(TestGallery.center(BitmapFactory.decodeResource(editor.getResources(), R.drawable.s2)),
                        TestGallery.center(saved));
                assertNoHandles(saved);
            }
        }
    }

    private static void assertNoHandles(Bitmap saved) {
        // Each pixel is compared with each of the three handle colours, so a single stray handle
        // pixel fails the test.
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                for (int handle : HANDLES) assertNotEquals(handle, saved.getPixel(x, y));
            }
        }
    }

    @Test
    public void typedTextsBecomeStickersOnTheEditorThePhotoWasPickedFor() {
        Class<?>[] editors = {EditFrameActivity.class, EditFrameActivity_Square.class};
        for (int i = 0; i < 2; i++) {
            // photoselect is set per pass, 1 then 2, matching the editor opened in that pass.
            Helper.photoselect = i + 1;
            Activity editor = open(editors[i].asSubclass(Activity.class));
            // Three texts are added but the empty one yields no sticker, hence two children
            // afterwards; AddTextActivity must finish in every case, empty text included.
            for (String text : new String[]{"Happy", "Holi", ""}) {
                click(editor, R.id.iv_text);
                Intent started = shadowOf(editor).getNextStartedActivity();
                assertEquals(AddTextActivity.class.getName(), started.getComponent().getClassName());
                // AddTextActivity is built from the exact started intent, so whatever extras the
                // editor put on it reach it.
                AddTextActivity add = Robolectric.buildActivity(AddTextActivity.class, started).setup().get();
                ((EditText) add.findViewById(R.id.edtText)).setText(text);
                click(add, R.id.btnDone);
                assertTrue(add.isFinishing());
            }
            assertEquals(2, ((ViewGroup) editor.findViewById(R.id.sticker_layout)).getChildCount());
        }
    }

    @Test
    public void newBlendTextTakesThePickedStyleAndIsDrawnOverThePicture() throws Exception {
        BlendActivity blend = open(BlendActivity.class);
        EditText edit = blend.findViewById(R.id.addTxtEditText);
        // Stale text and a low opacity are planted to show that opening the panel resets the field
        // to empty and the opacity to 100.
        edit.setText("stale");
        Fragment_Text.opacityTxtProgress = 10;
        click(blend, R.id.textbtn);
        assertEquals(View.VISIBLE, visibility(blend, R.id.textFullLayout));
        assertEquals("", edit.getText().toString());
        assertEquals(100, Fragment_Text.opacityTxtProgress);
        // The tabs and the page they show lie inside the window.
        tapOnScreen(blend, ((SmartTabLayout) blend.findViewById(R.id.viewpagertextsticker)).getTabAt(1));
        assertEquals(1, ((ViewPager) blend.findViewById(R.id.viewPagerTextSticker)).getCurrentItem());
        assertInWindow(blend, blend.findViewById(R.id.viewPagerTextSticker));
        // Done with an empty field adds no sticker but still closes the panel.
        done(blend);
        assertEquals(0, stickers(blend).size());
        assertEquals(View.GONE, visibility(blend, R.id.textFullLayout));

        click(blend, R.id.textbtn);
        edit.setText("Holi");
        // The option indexes follow the panel layouts: the fourth font option is expected to give
        // SERIF and swatch 2 of colour row 1 red. Row 3's swatch is picked too, and the text
        // colour must still end up red.
        page(blend, 1).getChildAt(3).performClick();
        ViewGroup colours = page(blend, 2);
        row(colours, 1).getChildAt(2).performClick();
        row(colours, 3).getChildAt(8).performClick();
        ((SeekBar) page(blend, 3).getChildAt(1)).setProgress(40);
        // The capture taken before Done lets the test show that the new text changed the picture's
        // centre pixel.
        Bitmap before = capture(blend);
        tapWord(blend, "Done");

        TextSticker sticker = (TextSticker) stickers(blend).get(0);
        assertEquals(1, stickers(blend).size());
        assertEquals("Holi", sticker.getText());
        assertSame(Typeface.SERIF, sticker.getTypeface());
        assertEquals(Color.RED, sticker.getTextColor());
        assertEquals(102, sticker.getAlpha());
        assertNotEquals(TestGallery.center(before), TestGallery.center(capture(blend)));
        assertEquals(View.GONE, visibility(blend, R.id.textFullLayout));
    }

    @Test
    public void doubleTappedTextIsEditedInPlaceUntilDeleted() throws Exception {
        BlendActivity blend = open(BlendActivity.class);
        EditText edit = blend.findViewById(R.id.addTxtEditText);
        View view = blend.findViewById(R.id.sticker_view);
        click(blend, R.id.textbtn);
        edit.setText("One");
        done(blend);
        // Kept so that later checks can prove an edit reuses this same sticker object.
        Sticker sticker = stickers(blend).get(0);
        // A tap beside the sticker, then the text button, starts a new text; closing it empty leaves the sticker.
        tap(view, 0, 5, 5);
        click(blend, R.id.textbtn);
        done(blend);

        // Two taps 100 ms apart at the view centre, where the sticker lies, form a double tap that
        // reopens the panel filled with the sticker's text.
        tap(view, 1000, view.getWidth() / 2f, view.getHeight() / 2f);
        tap(view, 1100, view.getWidth() / 2f, view.getHeight() / 2f);
        assertEquals(View.VISIBLE, visibility(blend, R.id.textFullLayout));
        assertEquals("One", edit.getText().toString());
        edit.setText("Two");
        done(blend);
        assertEquals(1, stickers(blend).size());
        // Done after a double tap edits in place: still one sticker, the same object, now holding
        // the new text.
        assertSame(sticker, stickers(blend).get(0));
        assertEquals("Two", ((TextSticker) sticker).getText());

        // The delete icon is the red one at the sticker's top left corner.
        Bitmap shot = capture(blend);
        // The delete icon's centre is taken as the mean position of every pixel that exactly
        // matches HANDLES[0].
        float x = 0, y = 0, n = 0;
        for (int i = 0; i < shot.getWidth(); i++) {
            for (int j = 0; j < shot.getHeight(); j++) {
                if (shot.getPixel(i, j) == HANDLES[0]) {
                    x += i;
                    y += j;
                    n++;
                }
            }
        }
        tap(view, 2000, x / n, y / n);
        assertEquals(0, stickers(blend).size());
        // Opening the panel and pressing Done after the delete gives one sticker that is a
        // different object, so the deleted one is not brought back.
        click(blend, R.id.textbtn);
        done(blend);
        assertEquals(1, stickers(blend).size());
        assertNotSame(sticker, stickers(blend).get(0));
    }

    @Test
    public void stickerPanelCountsTicksAndAddsTheTickedStickers() throws Exception {
        // AsyncTasks run inline on the calling thread, so the grid's loading completes inside
        // fillStickerData and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BlendActivity blend = open(BlendActivity.class);
        TextView count = blend.findViewById(R.id.stickerCount);
        blend.fillStickerData();
        idle();
        assertEquals(View.VISIBLE, visibility(blend, R.id.stickerFullLayout));
        RecyclerView grid = grid(blend);
        // The first pager page is expected to hold 392 stickers, so 391 is the last index.
        assertEquals(392, grid.getAdapter().getItemCount());
        // Ticks toggle: 0 and 1 make the count 2, ticking 1 again drops it to 1, and 391 brings it
        // back to two ticked items, which Add turns into two drawable stickers.
        tick(grid, 0);
        tick(grid, 1);
        assertEquals("2", count.getText().toString());
        tick(grid, 1);
        assertEquals("1", count.getText().toString());
        tick(grid, 391);
        tapWord(blend, "Add");
        assertEquals(View.GONE, visibility(blend, R.id.stickerFullLayout));
        assertEquals(2, stickers(blend).size());
        for (Sticker sticker : stickers(blend)) assertTrue(sticker instanceof DrawableSticker);

        // Reopening starts a new count, so one tick reads 1; Cancel then closes the panel and
        // keeps the two stickers already added.
        blend.fillStickerData();
        idle();
        tick(grid(blend), 5);
        assertEquals("1", count.getText().toString());
        tapWord(blend, "Cancel");
        assertEquals(View.GONE, visibility(blend, R.id.stickerFullLayout));
        assertEquals(2, stickers(blend).size());
    }

    private static void done(BlendActivity blend) {
        // The Done action is called directly with a null view, and idling lets its posted work
        // finish.
        blend.addTextSticker(null);
        idle();
    }

    /** The option list of a text panel page, after turning the pager to it. */
    private static ViewGroup page(BlendActivity blend, int position) {
        ViewPager pager = blend.findViewById(R.id.viewPagerTextSticker);
        // Turning the pager first ensures the page's fragment has a view before getView is read.
        pager.setCurrentItem(position);
        idle();
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position).getView().findViewById(R.id.textOptions);
    }

    /** The swatches of the scrolling row at the given place in a page. */
    private static ViewGroup row(ViewGroup options, int index) {
        // Each option row's first child holds its swatches.
        return (ViewGroup) ((ViewGroup) options.getChildAt(index)).getChildAt(0);
    }

    private static RecyclerView grid(BlendActivity blend) {
        ViewPager pager = blend.findViewById(R.id.viewpager);
        // Page 0 of the sticker pager's view is the RecyclerView itself.
        return (RecyclerView) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0).getView();
    }

    private static void tick(RecyclerView grid, int position) {
        // Scrolling and idling binds the row, so a far position such as 391 has a view holder to
        // click.
        grid.scrollToPosition(position);
        idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Bitmap capture(BlendActivity blend) {
        View layout = blend.findViewById(R.id.captureLayout);
        // The bitmap has the capture layout's size and shows what is drawn on screen, handles
        // included.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Taps the one view that shows this word, where it lies in the window, as a finger would. */
    static void tapWord(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may carry the word; the word serves as the failure message when none or
        // several match.
        assertEquals(word, 1, found.size());
        tapOnScreen(activity, found.get(0));
    }

    private static void tapOnScreen(Activity activity, View target) {
        int[] at = assertInWindow(activity, target);
        // Taps the centre of the target, offset by its place in the window, and dispatches to the
        // decor view so normal touch routing chooses the receiver.
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        tap(activity.getWindow().getDecorView(), SystemClock.uptimeMillis(), x, y);
    }

    private static int[] assertInWindow(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        // The view must be shown, have non-zero height and lie fully inside the decor view's
        // bounds.
        assertTrue(view.isShown() && view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= window.getHeight()
                && at[0] >= 0 && at[0] + view.getWidth() <= window.getWidth());
        return at;
    }

    private static void tap(View view, long time, float x, float y) {
        // Down and up at one point 10 ms apart with no move read as a tap; the caller's time
        // spaces successive taps.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @SuppressWarnings("unchecked")
    private static List<Sticker> stickers(BlendActivity blend) throws Exception {
        // Reflection reads StickerView's private stickers field, and the live list it returns
        // reflects later adds and deletes.
        Field field = StickerView.class.getDeclaredField("stickers");
        field.setAccessible(true);
        return (List<Sticker>) field.get(blend.findViewById(R.id.sticker_view));
    }
}
