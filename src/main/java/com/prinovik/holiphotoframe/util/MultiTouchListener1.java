package com.prinovik.holiphotoframe.util;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinovik.holiphotoframe.BlendActivity;
import com.prinovik.holiphotoframe.Helper;

/**
 * Moves a blend layer with one finger and scales and rotates it with two. Touching a layer also
 * selects it: it becomes the layer the delete menu removes and the one the blend bars act on.
 * A layer is a RelativeLayout holding the invisible full picture, then its visible faded copy.
 */
public class MultiTouchListener1 implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.2f, MAX_SCALE = 8f;
    /** Centre x, y of the fingers in the parent's frame, their distance (0 for one finger) and angle. */
    private float[] last;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Points are taken in the parent's frame, which does not move while the view does.
        MotionEvent ev = MotionEvent.obtain(event);
        ev.transform(view.getMatrix());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                select((RelativeLayout) view);
                last = measure(ev, -1);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                last = measure(ev, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                last = measure(ev, ev.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                float[] now = measure(ev, -1);
                if (now[2] > 0 && last[2] > 0) {
                    float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * now[2] / last[2]));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(view.getRotation() + now[3] - last[3]);
                }
                view.setTranslationX(view.getTranslationX() + now[0] - last[0]);
                view.setTranslationY(view.getTranslationY() + now[1] - last[1]);
                last = now;
                break;
        }
        ev.recycle();
        return true;
    }

    private static void select(RelativeLayout layer) {
        Helper.removerl = layer;
        BlendActivity.selectedImageView = (ImageView) layer.getChildAt(1);
        BlendActivity.effectBitmap = ((BitmapDrawable) ((ImageView) layer.getChildAt(0)).getDrawable()).getBitmap();
        // The blur bar turns itself off while no layer was touched; a touch makes it usable again.
        BlendActivity.opacitySeekbar.setEnabled(true);
    }

    /** Measures the first two pointers, leaving out the one at index skip (the one lifting). */
    private static float[] measure(MotionEvent ev, int skip) {
        int a = -1, b = -1;
        for (int i = 0; i < ev.getPointerCount() && b < 0; i++) {
            if (i == skip) continue;
            if (a < 0) a = i;
            else b = i;
        }
        if (b < 0) {
            return new float[]{ev.getX(a), ev.getY(a), 0, 0};
        }
        float dx = ev.getX(b) - ev.getX(a);
        float dy = ev.getY(b) - ev.getY(a);
        return new float[]{(ev.getX(a) + ev.getX(b)) / 2, (ev.getY(a) + ev.getY(b)) / 2,
                (float) Math.hypot(dx, dy), (float) Math.toDegrees(Math.atan2(dy, dx))};
    }
}
