package com.prinovik.holiphotoframe.util;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinovik.holiphotoframe.BlendActivity;
import com.prinovik.holiphotoframe.Helper;
import com.prinovik.holiphotoframe.multytouch.MultiTouchListener;

/**
 * Moves, zooms and turns a blend layer like MultiTouchListener. Touching a layer also selects
 * it: it becomes the layer the delete menu removes and the one the blend bars act on. A layer is
 * a RelativeLayout holding the invisible full picture, then its visible faded copy.
 */
public class MultiTouchListener1 extends MultiTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            RelativeLayout layer = (RelativeLayout) view;
            Helper.removerl = layer;
            BlendActivity.selectedImageView = (ImageView) layer.getChildAt(1);
            BlendActivity.effectBitmap = ((BitmapDrawable) ((ImageView) layer.getChildAt(0)).getDrawable()).getBitmap();
            // The blur bar turns itself off while no layer was touched; a touch makes it usable again.
            BlendActivity.opacitySeekbar.setEnabled(true);
        }
        return super.onTouch(view, event);
    }
}
