package com.prinovik.holiphotoframe.multytouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, and with two fingers also zooms it by the change in
 * their distance and turns it by the change in their angle.
 */
public class MultiTouchListener implements View.OnTouchListener {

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
