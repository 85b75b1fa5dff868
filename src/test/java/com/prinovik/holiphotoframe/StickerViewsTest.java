/*
 * Exercises the touch handling of two sticker views, sticker.StickerLayout and
 * stickerview.StickerView. Each view is sized to 400 x 400 and fed synthetic press, move and
 * release sequences. StickerLayout is checked through its child count as a drag, a preview and two
 * taps on the remove handle act on it. StickerView reports through an operation listener that
 * appends event names to the events list, which each test compares as a string.
 */
package com.prinovik.holiphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.prinovik.holiphotoframe.stickerview.DrawableSticker;
import com.prinovik.holiphotoframe.stickerview.Sticker;
import com.prinovik.holiphotoframe.stickerview.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sticker.StickerLayout;

/** Touch rules of the two sticker views, driven by MotionEvents on 400 x 400 views holding a 100 x 100 sticker. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so the list starts empty; the listener built in
     * stickerView appends to it in call order.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void stickerLayoutMovesAndRemovesWithHandles() {
        StickerLayout layout = new StickerLayout(context, null);
        layout.setZoomRes(R.mipmap.ic_resize);
        layout.setRemoveRes(R.mipmap.ic_remove);
        layout.setRotateRes(R.mipmap.ic_rotate1);
        // Sizing again after the add measures and places the new child before any touch reaches
        // it.
        size(layout);
        layout.addSticker(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        size(layout);
        // The sticker spans 150..250; dragging it right by 50 puts its remove handle at (200, 150).
        gesture(layout, 0, 200, 200, 250, 200);
        // getPreview is called only for its effect here: the next step relies on it having hidden
        // the handles.
        layout.getPreview();
        // With the handles hidden, a touch there lands on the sticker and shows them again.
        gesture(layout, 1000, 200, 150, 200, 150);
        // The first tap only brings the handles back, so the sticker remains; the second tap on
        // the same point hits the remove handle.
        assertEquals(1, layout.getChildCount());
        gesture(layout, 2000, 200, 150, 200, 150);
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void stickerViewDragThenDoubleTap() {
        StickerView view = stickerView();
        // The drag at time 0 moves the sticker 60 to the right, so its centre is (260, 200). The
        // tap at 1000 lands there, and a second tap 100 ms later also counts as a double tap,
        // giving clicked, clicked, doubleTapped after dragged.
        gesture(view, 0, 200, 200, 260, 200);
        gesture(view, 1000, 260, 200, 260, 200);
        gesture(view, 1100, 260, 200, 260, 200);
        assertEquals("[dragged, clicked, clicked, doubleTapped]", events.toString());
    }

    @Test
    public void lockedStickerViewIgnoresTouchesUntilUnlocked() {
        StickerView view = stickerView();
        // While locked, even a press on the delete icon produces no callback.
        view.setLocked(true);
        gesture(view, 0, 150, 150, 150, 150);
        assertEquals("[]", events.toString());
        view.setLocked(false);
        // The delete icon sits on the top left corner of the current sticker.
        gesture(view, 1000, 150, 150, 150, 150);
        assertEquals("[deleted]", events.toString());
        // With the only sticker deleted, a press at the centre finds nothing to handle, so
        // dispatchTouchEvent returns false.
        assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(2000, 2000, MotionEvent.ACTION_DOWN, 200, 200, 0)));
    }

    private StickerView stickerView() {
        StickerView view = new StickerView(context, null);
        size(view);
        // The 100 x 100 sticker is expected to sit centred, spanning 150..250 on both axes, which
        // puts its top left corner at (150, 150).
        view.addSticker(new DrawableSticker(new BitmapDrawable(context.getResources(),
                Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))));
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                events.add("clicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                events.add("deleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                events.add("dragged");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                events.add("zoomed");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                events.add("flipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                events.add("doubleTapped");
            }
        });
        return view;
    }

    private static void size(View view) {
        // EXACTLY 400 fixes the size whatever the layout params say, and layout at the origin
        // makes event coordinates equal view coordinates.
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 400, 400);
    }

    /** Presses at (x1, y1), moves to (x2, y2) and lifts, starting at the given time in ms. */
    private static void gesture(View view, long time, float x1, float y1, float x2, float y2) {
        // All three events share downTime time while event times step by 10 ms; the gap between
        // gestures, 1000 or 100 ms, decides whether two taps pair into a double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
