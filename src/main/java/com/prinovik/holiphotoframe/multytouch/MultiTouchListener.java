package com.prinovik.holiphotoframe.multytouch;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that moves the touched view with one finger (translation) and, with two
 * fingers, also zooms it by the change in finger distance and rotates it by the change in the
 * angle between the fingers. Finger positions are read in screen coordinates, so they do not
 * shift as the view itself moves, scales or turns.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 10f;

    /** Number of fingers (1 or 2) the values in last were measured with; 0 when none are down. */
    private int count;
    /** Focus x, focus y, finger distance and finger angle (degrees) at the previous event. */
    private final float[] last = new float[4];
    private final float[] now = new float[4];

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                count = measure(event, -1, last);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted finger still appears in this event, so it is left out.
                count = measure(event, event.getActionIndex(), last);
                break;
            case MotionEvent.ACTION_MOVE:
                int n = measure(event, -1, now);
                if (n == count) {
                    view.setTranslationX(view.getTranslationX() + now[0] - last[0]);
                    view.setTranslationY(view.getTranslationY() + now[1] - last[1]);
                    if (n == 2) {
                        if (last[2] > 0) {
                            float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * now[2] / last[2]));
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                        float turn = now[3] - last[3];
                        if (turn > 180) {
                            turn -= 360;
                        } else if (turn < -180) {
                            turn += 360;
                        }
                        view.setRotation(view.getRotation() + turn);
                    }
                }
                count = n;
                System.arraycopy(now, 0, last, 0, 4);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                count = 0;
                break;
        }
        return true;
    }

    /**
     * Fills out with the focus, distance and angle of the first two fingers other than skip, and
     * returns how many fingers were used.
     */
    private static int measure(MotionEvent event, int skip, float[] out) {
        int[] index = new int[2];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i != skip) {
                index[n++] = i;
            }
        }
        if (n == 0) {
            return 0;
        }
        float x0 = rawX(event, index[0]);
        float y0 = rawY(event, index[0]);
        if (n == 1) {
            out[0] = x0;
            out[1] = y0;
            out[2] = 0;
            out[3] = 0;
            return 1;
        }
        float dx = rawX(event, index[1]) - x0;
        float dy = rawY(event, index[1]) - y0;
        out[0] = x0 + dx / 2;
        out[1] = y0 + dy / 2;
        out[2] = (float) Math.hypot(dx, dy);
        out[3] = (float) Math.toDegrees(Math.atan2(dy, dx));
        return 2;
    }

    private static float rawX(MotionEvent event, int i) {
        return Build.VERSION.SDK_INT >= 29 ? event.getRawX(i) : event.getX(i) + event.getRawX() - event.getX();
    }

    private static float rawY(MotionEvent event, int i) {
        return Build.VERSION.SDK_INT >= 29 ? event.getRawY(i) : event.getY(i) + event.getRawY() - event.getY();
    }
}
